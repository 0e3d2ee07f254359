package br.com.lorvivo.cryonutil.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/**
 * A machine with a horizontal FACING and an ACTIVE flag, idle when placed.
 */
public abstract class CryonFacingMachineBlock extends BaseEntityBlock {
	public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
	/**
	 * Created here, not taken from vanilla, and added for every subclass by
	 * createBlockStateDefinition below.
	 */
	public static final BooleanProperty ACTIVE = BooleanProperty.create("active");

	protected CryonFacingMachineBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// NORTH is only the default; getStateForPlacement sets FACING from the placing player.
		registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(ACTIVE, false));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, ACTIVE);
	}

	/**
	 * Faces the player, as a furnace does, so that behind is the side away from the player.
	 */
	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// DrimxBlock overrides this without getOpposite, so it faces away from the player instead.
		return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}
}
