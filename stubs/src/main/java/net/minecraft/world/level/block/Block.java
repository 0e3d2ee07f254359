// Stand-in for the host (Minecraft 26.2): a block kind, its states, its item and its drops, read
// from its namespace's loot table where one is shipped.
package net.minecraft.world.level.block;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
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

	/**
	 * Builds a new holder on each call; Minecraft returns the one holder made with the block.
	 */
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
	 * A block that needs the right tool drops nothing without it. Otherwise it drops what
	 * data/<namespace>/loot_table/blocks/<path>.json lists; the stand-in's vanilla blocks have no
	 * such file and drop their own item, and another block without one drops nothing.
	 */
	public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, @Nullable BlockEntity blockEntity, @Nullable Entity entity, ItemStack tool) {
		if (state.requiresCorrectToolForDrops() && !tool.isCorrectToolForDrops(state)) {
			return List.of();
		}
		Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
		String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
		try (InputStream stream = Block.class.getClassLoader().getResourceAsStream(path)) {
			if (stream == null) {
				ItemStack own = new ItemStack(state.getBlock().asItem());
				return own.isEmpty() || !id.getNamespace().equals(Identifier.DEFAULT_NAMESPACE) ? List.of() : List.of(own);
			}
			return lootTableDrops(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read loot table " + path, exception);
		}
	}

	/**
	 * Each pool rolls its item entries; nothing explodes in the stand-in, so the survives-explosion
	 * condition always holds.
	 */
	private static List<ItemStack> lootTableDrops(JsonObject table) {
		List<ItemStack> drops = new ArrayList<>();
		for (JsonElement pool : table.getAsJsonArray("pools")) {
			int rolls = pool.getAsJsonObject().has("rolls") ? pool.getAsJsonObject().get("rolls").getAsInt() : 1;
			for (int roll = 0; roll < rolls; roll++) {
				for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
					// Every item entry is added once on each roll, with no weights, conditions or
					// count functions, and rolls must be a plain integer; Minecraft picks one
					// weighted entry per roll.
					if (entry.getAsJsonObject().get("type").getAsString().equals("minecraft:item")) {
						Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.getAsJsonObject().get("name").getAsString()));
						drops.add(new ItemStack(item));
					}
				}
			}
		}
		return drops;
	}

	/**
	 * A number for each distinct state, given in the order states are first asked for.
	 */
	public static synchronized int getId(BlockState state) {
		// Unlike Minecraft, whose state ids are fixed at registration, an id here depends on the
		// order of calls.
		int id = STATE_IDS.indexOf(state);
		if (id < 0) {
			STATE_IDS.add(state);
			id = STATE_IDS.size() - 1;
		}
		return id;
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		// Spawns at the block centre with no random offset, and on a client level too; Minecraft
		// pops items only on a server and scatters them.
		if (!stack.isEmpty()) {
			level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, stack));
		}
	}

	@Override
	public String toString() {
		return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
	}
}
