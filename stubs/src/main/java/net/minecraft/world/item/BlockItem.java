// Stand-in for the host (Minecraft 26.2): the item of a block; using it places the block.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, Properties properties) {
		super(properties);
		this.block = block;
		BY_BLOCK.put(block, this);
	}

	public Block getBlock() {
		return block;
	}

	/**
	 * Places the block's state for this placement and uses up one item unless the player is in
	 * creative.
	 */
	@Override
	public InteractionResult useOn(UseOnContext context) {
		BlockPlaceContext place = new BlockPlaceContext(context);
		BlockState state = place.canPlace() ? block.getStateForPlacement(place) : null;
		// This stub plays no sound and runs no placement callback, unlike the game's BlockItem.
		if (state == null || !context.getLevel().setBlock(place.getClickedPos(), state, Block.UPDATE_ALL)) {
			return InteractionResult.FAIL;
		}
		if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
			context.getItemInHand().shrink(1);
		}
		return InteractionResult.SUCCESS;
	}
}
