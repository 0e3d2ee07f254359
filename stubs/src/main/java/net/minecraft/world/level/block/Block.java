// Stand-in for the host (Minecraft 26.2): a block kind, its states, its item and its drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

public class Block extends BlockBehaviour implements ItemLike {
	public static final int UPDATE_ALL = 3;
	public static final int UPDATE_SUPPRESS_DROPS = 32;
	private static final List<BlockState> STATE_IDS = new ArrayList<>();

	protected final StateDefinition<Block, BlockState> stateDefinition;
	private BlockState defaultState;
	Set<TagKey<Block>> tags = Set.of();

	public Block(BlockBehaviour.Properties properties) {
		super(properties);
		StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>();
		createBlockStateDefinition(builder);
		this.stateDefinition = builder.create(values -> new BlockState(this, values));
		this.defaultState = stateDefinition.any();
	}

	@Override
	protected MapCodec<? extends Block> codec() {
		return simpleCodec(Block::new);
	}

	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
	}

	protected final void registerDefaultState(BlockState state) {
		this.defaultState = state;
	}

	public final BlockState defaultBlockState() {
		return defaultState;
	}

	@Nullable
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		return defaultBlockState();
	}

	@Override
	public Item asItem() {
		return Item.byBlock(this);
	}

	public Holder.Reference<Block> builtInRegistryHolder() {
		return new Holder.Reference<>(this, BuiltInRegistries.BLOCK.getKey(this), tags);
	}

	public String getDescriptionId() {
		var id = BuiltInRegistries.BLOCK.getKey(this);
		return "block." + id.getNamespace() + "." + id.getPath();
	}

	public Component getName() {
		return Component.translatable(getDescriptionId());
	}

	/**
	 * A block drops its own item, and a block that needs the right tool drops nothing without it.
	 */
	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
		Item item = state.getBlock().asItem();
		if (new ItemStack(item).isEmpty() || state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)) {
			return List.of();
		}
		return List.of(new ItemStack(item));
	}

	/**
	 * A number for each distinct state, given in the order states are first asked for.
	 */
	public static synchronized int getId(BlockState state) {
		int id = STATE_IDS.indexOf(state);
		if (id < 0) {
			STATE_IDS.add(state);
			id = STATE_IDS.size() - 1;
		}
		return id;
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		if (!stack.isEmpty()) {
			level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
		}
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
