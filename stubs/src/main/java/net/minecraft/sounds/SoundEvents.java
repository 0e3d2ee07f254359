// Stand-in for the host (Minecraft 26.2): the sounds that the mod and the stand-in blocks play.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
	public static final SoundEvent ANVIL_USE = create("block.anvil.use");
	/**
	 * A direct holder in this stub, not a registered reference as in Minecraft.
	 */
	public static final Holder<SoundEvent> NOTE_BLOCK_PLING = Holder.direct(create("block.note_block.pling"));
	public static final SoundEvent WOODEN_DOOR_OPEN = create("block.wooden_door.open");
	public static final SoundEvent WOODEN_DOOR_CLOSE = create("block.wooden_door.close");
	public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = create("entity.zombie.attack_wooden_door");

	private SoundEvents() {
	}

	private static SoundEvent create(String path) {
		return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(path));
	}
}
