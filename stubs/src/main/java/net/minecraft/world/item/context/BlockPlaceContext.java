// Stand-in for the host (Minecraft 26.2): where a block item would put its block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;

public class BlockPlaceContext extends UseOnContext {
	public BlockPlaceContext(UseOnContext context) {
		super(context.getPlayer(), context.getHand(), net.minecraft.world.phys.BlockHitResult.onFace(context.getClickedPos(), context.getClickedFace()));
	}

	/**
	 * A replaceable block is placed into; anything else is placed against.
	 */
	@Override
	public BlockPos getClickedPos() {
		// The game decides this once, with the item.
		BlockPos clicked = super.getClickedPos();
		return getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
	}

	public boolean canPlace() {
		return getLevel().getBlockState(getClickedPos()).canBeReplaced();
	}
}
