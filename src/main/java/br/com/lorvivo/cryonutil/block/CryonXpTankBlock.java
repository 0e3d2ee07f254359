/*
 * A block with its own block entity that stores experience. On the server, any use deposits an
 * amount of 10 from the player, or withdraws 10 while the player sneaks, whether or not an item is
 * held. The LEVEL state property, 0 to 3, is what ModBlocks turns into light.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonXpTankBlockEntity;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public final class CryonXpTankBlock extends BaseEntityBlock {
	/**
	 * Rebuilds the block from its properties alone, returned through codec() as BaseEntityBlock
	 * requires.
	 */
	public static final MapCodec<CryonXpTankBlock> CODEC = simpleCodec(CryonXpTankBlock::new);
	/**
	 * Four-step fill indicator; new blocks start at 0.
	 */
	public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 3);

	public CryonXpTankBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(stateDefinition.any().setValue(LEVEL, 0));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		// LEVEL must be declared here, or the setValue in the constructor would throw.
		builder.add(LEVEL);
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		return handle(level, pos, player);
	}

	/**
	 * The held item is never checked, so using the tank with an item in hand acts exactly like an
	 * empty hand.
	 */
	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		return handle(level, pos, player);
	}

	private static InteractionResult handle(Level level, BlockPos pos, Player player) {
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}
		// If the block entity at pos is missing or of another type, nothing changes, yet success
		// is still returned.
		if (player instanceof ServerPlayer serverPlayer && level.getBlockEntity(pos) instanceof CryonXpTankBlockEntity tank) {
			if (player.isShiftKeyDown()) tank.withdraw(serverPlayer, 10);
			else tank.deposit(serverPlayer, 10);
		}
		return InteractionResult.SUCCESS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new CryonXpTankBlockEntity(pos, state);
	}
}
