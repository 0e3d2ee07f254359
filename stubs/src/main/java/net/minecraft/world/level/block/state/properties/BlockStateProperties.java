// Stand-in for the host (Minecraft 26.2): shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
	public static final EnumProperty<Direction> HORIZONTAL_FACING = EnumProperty.create("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
	public static final BooleanProperty LIT = BooleanProperty.create("lit");
	public static final BooleanProperty OPEN = BooleanProperty.create("open");

	private BlockStateProperties() {
	}
}
