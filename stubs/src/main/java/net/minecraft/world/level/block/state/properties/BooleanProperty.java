// Stand-in for the host (Minecraft 26.2): a true/false block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BooleanProperty extends Property<Boolean> {
	private BooleanProperty(String name) {
		super(name, Boolean.class, List.of(false, true));
	}

	public static BooleanProperty create(String name) {
		return new BooleanProperty(name);
	}
}
