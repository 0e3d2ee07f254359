/*
 * A facing machine with two right-click actions on the server. A sneaking click cycles its
 * CryonStackBlockEntity's CryonStackMode and names the new mode to the player as an overlay
 * message. A normal click toggles the machine between running for the clicking server player and
 * stopped. A ticker that exists only on the server calls CryonStackBlockEntity.tick.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonStackBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class CryonStackBlock extends CryonFacingMachineBlock {
	/**
	 * The codec rebuilds the block from its properties alone.
	 */
	public static final MapCodec<CryonStackBlock> CODEC = simpleCodec(CryonStackBlock::new);

	public CryonStackBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	/**
	 * Sneaking switches between compacting and decompacting; otherwise an idle machine starts
	 * for the player and a running one stops.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Both actions need the server side, a server player, and a CryonStackBlockEntity at pos.
		// Otherwise the click only reports success.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CryonStackBlockEntity machine) {
			if (player.isShiftKeyDown()) {
				// cycleMode returns the mode it has just switched to.
				CryonStackMode mode = machine.cycleMode();
				// Only COMPACT gets the compact message. Any other mode is shown with the
				// decompact key.
				player.sendOverlayMessage(Component.translatable(mode == CryonStackMode.COMPACT ? "message.cryonutil.stack_mode_compact" : "message.cryonutil.stack_mode_decompact"));
				// Returning early keeps a sneaking click from also starting or stopping the
				// machine.
				return InteractionResult.SUCCESS;
			}
			// The block entity's isActive decides the toggle, not the ACTIVE property of the
			// state.
			if (machine.isActive()) {
				machine.stop();
			} else {
				machine.activate(serverPlayer);
			}
		}
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CryonStackBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// No ticker on the client. createTickerHelper returns null unless type is CRYON_STACK.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.CRYON_STACK, CryonStackBlockEntity::tick);
	}
}
