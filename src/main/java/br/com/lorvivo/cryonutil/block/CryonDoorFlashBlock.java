/*
 * Gives a block a LIT state whose timing is held by its block entity. The scheduled tick asks the
 * block entity how much glow time is left at the current game time. While some is left, the tick
 * schedules itself again for that many ticks, and only when none is left does it switch LIT off.
 * Nothing in this class sets LIT to true or schedules the first tick.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonDoorFlashBlockEntity;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

/**
 * Lights up for a while whenever a door opens in its level; see CryonDoorFlashNetwork.
 */
public final class CryonDoorFlashBlock extends BaseEntityBlock {
	/**
	 * The block has no constructor arguments beyond its properties, so the codec rebuilds it from
	 * those alone.
	 */
	public static final MapCodec<CryonDoorFlashBlock> CODEC = simpleCodec(CryonDoorFlashBlock::new);
	/**
	 * Uses the shared vanilla LIT property rather than a new property of its own.
	 */
	public static final BooleanProperty LIT = BlockStateProperties.LIT;

	public CryonDoorFlashBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Blocks start dark and stay dark until something sets LIT.
		registerDefaultState(stateDefinition.any().setValue(LIT, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(LIT);
	}

	/**
	 * Scheduled by each flash: while glow time remains the tick comes back when it ends, then the
	 * block goes dark.
	 */
	@Override
	protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		// Without a matching block entity there is no glow time to read, so the tick ends and
		// leaves the state unchanged.
		if (!(level.getBlockEntity(pos) instanceof CryonDoorFlashBlockEntity flash)) {
			return;
		}
		long remaining = flash.remaining(level.getGameTime());
		if (remaining > 0L) {
			// The tick checks again after the wait instead of turning the block off now, so glow
			// time added in between keeps the block lit.
			level.scheduleTick(pos, this, (int) remaining);
		} else if (state.getValue(LIT)) {
			// Checking LIT first avoids a block update when the block is already dark.
			level.setBlock(pos, state.setValue(LIT, false), Block.UPDATE_ALL);
		}
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CryonDoorFlashBlockEntity(pos, state);
	}
}
