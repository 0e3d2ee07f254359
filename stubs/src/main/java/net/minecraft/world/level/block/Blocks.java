// Stand-in for the host (Minecraft 26.2): the vanilla blocks that the mod names, by field or by
// minecraft: id, each registered with its item and its mineable tag.
package net.minecraft.world.level.block;

import java.util.Set;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public final class Blocks {
	private static final TagKey<Block> PICKAXE = BlockTags.MINEABLE_WITH_PICKAXE;

	public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air(), null);
	/**
	 * Water and lava are plain blocks here, without a fluid and not replaceable; in Minecraft they
	 * are liquid blocks that placement can replace.
	 */
	public static final Block WATER = register("water", Block::new, BlockBehaviour.Properties.of().liquid().strength(100.0F), null);
	public static final Block LAVA = register("lava", Block::new, BlockBehaviour.Properties.of().liquid().strength(100.0F), null);
	public static final Block SHORT_GRASS = register("short_grass", Block::new, BlockBehaviour.Properties.of().replaceable().noCollision(), BlockTags.MINEABLE_WITH_HOE);
	public static final Block STONE = register("stone", Block::new, BlockBehaviour.Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops(), PICKAXE);
	public static final Block COBBLESTONE = register("cobblestone", Block::new, BlockBehaviour.Properties.of().strength(2.0F, 6.0F).requiresCorrectToolForDrops(), PICKAXE);
	public static final Block DIRT = register("dirt", Block::new, BlockBehaviour.Properties.of().strength(0.5F), BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Block GRASS_BLOCK = register("grass_block", Block::new, BlockBehaviour.Properties.of().strength(0.6F), BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Block DIRT_PATH = register("dirt_path", Block::new, BlockBehaviour.Properties.of().strength(0.65F), BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Block FARMLAND = register("farmland", Block::new, BlockBehaviour.Properties.of().strength(0.6F), BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Block OAK_LOG = register("oak_log", Block::new, BlockBehaviour.Properties.of().strength(2.0F), BlockTags.MINEABLE_WITH_AXE);
	public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, BlockBehaviour.Properties.of().strength(2.0F), BlockTags.MINEABLE_WITH_AXE);
	public static final Block OAK_DOOR = register("oak_door", properties -> new DoorBlock(BlockSetType.OAK, properties), BlockBehaviour.Properties.of().strength(3.0F).noOcclusion(), BlockTags.MINEABLE_WITH_AXE);
	public static final Block IRON_DOOR = register("iron_door", properties -> new DoorBlock(BlockSetType.IRON, properties), BlockBehaviour.Properties.of().strength(5.0F).noOcclusion().requiresCorrectToolForDrops(), PICKAXE);
	public static final Block CHEST = register("chest", ChestBlock::new, BlockBehaviour.Properties.of().strength(2.5F), BlockTags.MINEABLE_WITH_AXE);
	/**
	 * A plain block here, so using it opens nothing; Minecraft's crafting table is its own block
	 * class with a crafting menu.
	 */
	public static final Block CRAFTING_TABLE = register("crafting_table", Block::new, BlockBehaviour.Properties.of().strength(2.5F), BlockTags.MINEABLE_WITH_AXE);
	public static final Block BEDROCK = register("bedrock", Block::new, BlockBehaviour.Properties.of().strength(-1.0F, 3600000.0F), null);
	public static final Block BARRIER = register("barrier", Block::new, BlockBehaviour.Properties.of().strength(-1.0F, 3600000.8F), null);
	public static final Block IRON_ORE = pickaxeBlock("iron_ore");
	public static final Block DIAMOND_ORE = pickaxeBlock("diamond_ore");
	public static final Block IRON_BLOCK = pickaxeBlock("iron_block");
	public static final Block GOLD_BLOCK = pickaxeBlock("gold_block");
	public static final Block COPPER_BLOCK = pickaxeBlock("copper_block");
	public static final Block COAL_BLOCK = pickaxeBlock("coal_block");
	public static final Block REDSTONE_BLOCK = pickaxeBlock("redstone_block");
	public static final Block LAPIS_BLOCK = pickaxeBlock("lapis_block");
	public static final Block DIAMOND_BLOCK = pickaxeBlock("diamond_block");
	public static final Block EMERALD_BLOCK = pickaxeBlock("emerald_block");
	public static final Block NETHERITE_BLOCK = pickaxeBlock("netherite_block");
	public static final Block RAW_IRON_BLOCK = pickaxeBlock("raw_iron_block");
	public static final Block RAW_GOLD_BLOCK = pickaxeBlock("raw_gold_block");
	public static final Block RAW_COPPER_BLOCK = pickaxeBlock("raw_copper_block");
	public static final Block HAY_BLOCK = register("hay_block", Block::new, BlockBehaviour.Properties.of().strength(0.5F), BlockTags.MINEABLE_WITH_HOE);
	public static final Block DRIED_KELP_BLOCK = register("dried_kelp_block", Block::new, BlockBehaviour.Properties.of().strength(0.5F), BlockTags.MINEABLE_WITH_HOE);
	public static final Block SLIME_BLOCK = register("slime_block", Block::new, BlockBehaviour.Properties.of(), null);
	public static final Block BONE_BLOCK = pickaxeBlock("bone_block");
	public static final Block QUARTZ_BLOCK = pickaxeBlock("quartz_block");
	public static final Block GLOWSTONE = register("glowstone", Block::new, BlockBehaviour.Properties.of().strength(0.3F), null);
	public static final Block CLAY = register("clay", Block::new, BlockBehaviour.Properties.of().strength(0.6F), BlockTags.MINEABLE_WITH_SHOVEL);
	/**
	 * Drops without a shovel here; Minecraft's snow block requires the correct tool for drops.
	 */
	public static final Block SNOW_BLOCK = register("snow_block", Block::new, BlockBehaviour.Properties.of().strength(0.2F), BlockTags.MINEABLE_WITH_SHOVEL);
	public static final Block BRICKS = pickaxeBlock("bricks");
	public static final Block NETHER_BRICKS = pickaxeBlock("nether_bricks");
	public static final Block MELON = register("melon", Block::new, BlockBehaviour.Properties.of().strength(1.0F), BlockTags.MINEABLE_WITH_AXE);

	static {
		for (String ore : new String[] {"deepslate_iron_ore", "copper_ore", "deepslate_copper_ore", "gold_ore", "deepslate_gold_ore",
			"nether_gold_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore", "redstone_ore", "deepslate_redstone_ore",
			"lapis_ore", "deepslate_lapis_ore", "coal_ore", "deepslate_coal_ore", "nether_quartz_ore", "ancient_debris"}) {
			pickaxeBlock(ore);
		}
	}

	private Blocks() {
	}

	/**
	 * Ores and storage blocks: stone-like, mined with a pickaxe, dropping only for the right tool.
	 */
	private static Block pickaxeBlock(String name) {
		// Every block made here gets hardness 3 and blast resistance 3; in Minecraft many differ,
		// such as netherite block at 50 and 1200, ancient debris at 30 and 1200, and deepslate
		// ores at 4.5 hardness.
		return register(name, Block::new, BlockBehaviour.Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops(), PICKAXE);
	}

	/**
	 * Registers the block under minecraft:name and, unless it is air or a fluid, its block item.
	 */
	private static Block register(String name, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties, TagKey<Block> tag) {
		Identifier id = Identifier.withDefaultNamespace(name);
		Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, id)));
		// Each block gets at most one tag, its mineable tag; Minecraft also puts ores in
		// tool-level tags, such as diamond ore in needs_iron_tool.
		block.tags = tag == null ? Set.of() : Set.of(tag);
		Registry.register(BuiltInRegistries.BLOCK, id, block);
		if (!block.defaultBlockState().isAir() && !block.defaultBlockState().liquid()) {
			ResourceKey<Item> itemKey = ResourceKey.create(Registries.ITEM, id);
			Registry.register(BuiltInRegistries.ITEM, itemKey, new BlockItem(block, new Item.Properties().setId(itemKey).useBlockDescriptionPrefix()));
		}
		return block;
	}
}
