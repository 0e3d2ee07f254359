// Stand-in for the host (Minecraft 26.2): how the server carries out a player's use of a block or
// an item.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
	private final ServerPlayer player;

	public ServerPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	/**
	 * Fabric's use-block callbacks go first. Unless the player sneaks with something in hand, the
	 * block's useItemOn runs, then its useWithoutItem for the main hand where that asked to try with
	 * an empty hand; last the item's useOn.
	 */
	public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
		InteractionResult callback = UseBlockCallback.EVENT.invoker().interact(player, level, hand, hit);
		if (callback != InteractionResult.PASS) {
			return callback;
		}
		// Spectators are not handled here, while in Minecraft they may only open a block's menu.
		BlockState state = level.getBlockState(hit.getBlockPos());
		boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
		if (!player.isSecondaryUseActive() || !handsBusy) {
			InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
			if (result.consumesAction()) {
				return result;
			}
			if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
				result = state.useWithoutItem(level, player, hit);
				if (result.consumesAction()) {
					return result;
				}
			}
		}
		return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().useOn(new UseOnContext(player, hand, hit));
	}

	public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
		return stack.isEmpty() ? InteractionResult.PASS : stack.getItem().use(level, player, hand);
	}

	public boolean destroyBlock(net.minecraft.core.BlockPos pos) {
		return player.level().destroyBlock(pos, !player.isCreative(), player);
	}
}
