/*
 * A block that carries a CryonTreeBlockEntity and an ACTIVE flag that starts false. It has no use
 * handler, no scheduled tick and no ticker, so nothing in this class ever changes ACTIVE.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonTreeBlockEntity;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public final class CryonTreeBlock extends BaseEntityBlock {
	public static final MapCodec<CryonTreeBlock> CODEC = simpleCodec(CryonTreeBlock::new);
	/**
	 * A property of its own named "active", separate from the other blocks' ACTIVE fields.
	 */
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	public CryonTreeBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Tree blocks start with ACTIVE false.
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

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		// Each placed block gets a fresh block entity, which holds no data of its own.
		return new CryonTreeBlockEntity(pos, state);
	}
}
