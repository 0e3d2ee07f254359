/*
 * A facing machine whose right-click opens its CryonRequestBlockEntity as a menu for the clicking
 * server player. Unlike the toggle machines, using it never starts or stops anything. A ticker
 * that exists only on the server calls CryonRequestBlockEntity.tick. FACING and ACTIVE come from
 * CryonFacingMachineBlock.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonRequestBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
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

public final class CryonRequestBlock extends CryonFacingMachineBlock {
	/**
	 * The codec rebuilds the block from its properties alone.
	 */
	public static final MapCodec<CryonRequestBlock> CODEC = simpleCodec(CryonRequestBlock::new);

	public CryonRequestBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	/**
	 * Opens the request menu.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The menu opens only on the server, for a server player, and only when the block entity
		// at pos is a CryonRequestBlockEntity.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CryonRequestBlockEntity machine) {
			// openMenu is given the block entity itself, so that block entity is what supplies the
			// menu.
			serverPlayer.openMenu(machine);
		}
		// The click counts as handled on both sides and on every path.
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CryonRequestBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Ticks only on the server. The helper returns null for any type other than CRYON_REQUEST.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.CRYON_REQUEST, CryonRequestBlockEntity::tick);
	}
}
