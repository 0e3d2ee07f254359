/*
 * A facing machine that, unlike its parent, faces the way the player is looking when placed.
 * Right-clicking an idle machine on the server opens its DrimxBlockEntity as a menu.
 * Right-clicking a running machine stops it. This click never starts the machine. A ticker that
 * exists only on the server calls DrimxBlockEntity.tick.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.DrimxBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class DrimxBlock extends CryonFacingMachineBlock {
	/**
	 * The codec rebuilds the block from its properties alone.
	 */
	public static final MapCodec<DrimxBlock> CODEC = simpleCodec(DrimxBlock::new);

	public DrimxBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	/**
	 * Faces the way the player looks, so the machine digs away from the player.
	 */
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// There is no getOpposite here. A player facing east places the machine with FACING east,
		// where the parent class would give west.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
	}

	/**
	 * An idle machine opens its size menu; a running one stops.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// The click acts only on the server, for a server player, and when the block entity at pos
		// is a DrimxBlockEntity.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof DrimxBlockEntity drimx) {
			// The running check comes from the block entity, not from the ACTIVE property.
			if (drimx.isActive()) {
				drimx.stop();
			} else {
				// An idle machine only gets its menu opened here. The block entity itself is the
				// menu provider.
				serverPlayer.openMenu(drimx);
			}
		}
		// Success is returned on both sides and on every path.
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new DrimxBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Ticks only on the server. The helper returns null for any type other than DRIMX.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.DRIMX, DrimxBlockEntity::tick);
	}
}
