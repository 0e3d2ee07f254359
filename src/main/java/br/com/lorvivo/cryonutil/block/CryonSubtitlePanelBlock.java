/*
 * A plain block with no block entity. A right-click on the server flips its ACTIVE state, and the
 * new state is then stored in the world. Nothing in this class reads the flag.
 */
package br.com.lorvivo.cryonutil.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Panel that, while active, shows the accessibility alerts to nearby players without any item.
 */
public final class CryonSubtitlePanelBlock extends Block {
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	public CryonSubtitlePanelBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// Panels start with ACTIVE false.
		registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(ACTIVE);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		// Only the server writes the new state. UPDATE_ALL notifies neighbours and sends the
		// change to clients.
		if (!level.isClientSide()) {
			// The flip is worked out from the state passed in, so each click inverts the flag
			// once.
			level.setBlock(pos, state.setValue(ACTIVE, !state.getValue(ACTIVE)), Block.UPDATE_ALL);
		}
		// Reports success on both sides.
		return InteractionResult.SUCCESS;
	}
}
