// Stand-in for the host (Minecraft 26.2): an orb worth some experience points.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
	private final int value;

	public ExperienceOrb(Level level, double x, double y, double z, int value) {
		super(EntityTypes.EXPERIENCE_ORB, level);
		setPos(x, y, z);
		this.value = value;
	}

	/**
	 * One orb carries the whole amount.
	 */
	public static void award(ServerLevel level, Vec3 pos, int amount) {
		if (amount > 0) {
			level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, amount));
		}
	}

	public int getValue() {
		return value;
	}
}
