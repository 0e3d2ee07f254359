// Stand-in for the host (Minecraft 26.2): where a player's click met a block.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public final class BlockHitResult {
	private final Direction direction;
	private final BlockPos blockPos;

	/**
	 * Location and inside are dropped here; Minecraft keeps both on the hit result.
	 */
	public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos, boolean inside) {
		this.direction = direction;
		this.blockPos = blockPos;
	}

	/**
	 * A click on the middle of the given face.
	 */
	public static BlockHitResult onFace(BlockPos pos, Direction face) {
		Vec3 center = Vec3.atCenterOf(pos);
		return new BlockHitResult(center.add(face.getStepX() * 0.5D, face.getStepY() * 0.5D, face.getStepZ() * 0.5D), face, pos, false);
	}

	public Direction getDirection() {
		return direction;
	}

	public BlockPos getBlockPos() {
		return blockPos;
	}
}
