// Stand-in for the host (Minecraft 26.2): spills what a container holds into the level.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public final class Containers {
	private Containers() {
	}

	/**
	 * Each non-empty slot is emptied into an item entity at the position.
	 */
	public static void dropContents(Level level, BlockPos pos, Container container) {
		for (int slot = 0; slot < container.getContainerSize(); slot++) {
			Block.popResource(level, pos, container.removeItemNoUpdate(slot));
		}
	}
}
