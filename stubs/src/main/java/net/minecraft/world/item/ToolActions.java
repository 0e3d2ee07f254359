// Stand-in for the host (Minecraft 26.2): the block conversion shared by the axe, shovel and hoe.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

final class ToolActions {
	private ToolActions() {
	}

	/**
	 * Turns a known block into its converted block and costs the used stack one durability;
	 * anything else passes. needsAirAbove keeps a covered block as it is.
	 */
	static InteractionResult convert(UseOnContext context, Map<Block, Block> conversions, boolean needsAirAbove) {
		Level level = context.getLevel();
		BlockPos pos = context.getClickedPos();
		Block converted = conversions.get(level.getBlockState(pos).getBlock());
		// This stub does not check the clicked face; the game's shovel and hoe do nothing on a
		// bottom face.
		if (converted == null || needsAirAbove && !level.getBlockState(pos.above()).isAir()) {
			return InteractionResult.PASS;
		}
		level.setBlock(pos, converted.defaultBlockState(), Block.UPDATE_ALL);
		if (context.getPlayer() != null) {
			context.getItemInHand().hurtAndBreak(1, context.getPlayer(), context.getHand());
		}
		return InteractionResult.SUCCESS;
	}
}
