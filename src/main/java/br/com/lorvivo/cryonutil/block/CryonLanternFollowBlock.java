/*
 * Lets a player start or stop a lantern by right-clicking it. The click toggles the lantern's
 * block entity between following the clicking server player and idle, and the block entity's own
 * isActive decides which way it goes. A ticker that exists only on the server calls
 * CryonLanternFollowBlockEntity.tick each tick. The ACTIVE block-state flag starts false, and
 * nothing in this class changes it.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonLanternFollowBlockEntity;
import br.com.lorvivo.cryonutil.block.entity.ModBlockEntities;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Built on BaseEntityBlock so that each placed lantern has its own CryonLanternFollowBlockEntity
 * to hold its follow state.
 */
public final class CryonLanternFollowBlock extends BaseEntityBlock {
	public static final MapCodec<CryonLanternFollowBlock> CODEC = simpleCodec(CryonLanternFollowBlock::new);
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	public CryonLanternFollowBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Placed lanterns start with ACTIVE false.
		registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ACTIVE);
	}

	/**
	 * An idle lantern starts following the player; a following one stops.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// All three checks must pass. On the client, with a player that is not a server player, or
		// with a missing or different block entity, the click does nothing but still reports
		// success.
		if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CryonLanternFollowBlockEntity lantern) {
			// The toggle reads the block entity's state, not the ACTIVE property of the state
			// passed in.
			if (lantern.isActive()) {
				lantern.stop();
			} else {
				lantern.activate(serverPlayer);
			}
		}
		// SUCCESS is returned on both sides and on every path, so the click always counts as
		// handled.
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CryonLanternFollowBlockEntity(pos, state);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Returns no ticker on the client, so the follow logic runs only on the server.
		// createTickerHelper gives null when type is not CRYON_LANTERN_FOLLOW.
		return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.CRYON_LANTERN_FOLLOW, CryonLanternFollowBlockEntity::tick);
	}
}
