// Stand-in for the host (Minecraft 26.2): the vanilla items that the mod and its tests name; block
// items come from the stand-in's Blocks.
package net.minecraft.world.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Blocks;

public final class Items {
	/**
	 * A plain item here, unlike Minecraft, where air is the item of the air block.
	 */
	public static final Item AIR = register("air", Item::new, new Item.Properties());
	public static final Item IRON_INGOT = register("iron_ingot", Item::new, new Item.Properties());
	public static final Item IRON_NUGGET = register("iron_nugget", Item::new, new Item.Properties());
	public static final Item GOLD_INGOT = register("gold_ingot", Item::new, new Item.Properties());
	public static final Item GOLD_NUGGET = register("gold_nugget", Item::new, new Item.Properties());
	public static final Item COPPER_INGOT = register("copper_ingot", Item::new, new Item.Properties());
	public static final Item COAL = register("coal", Item::new, new Item.Properties());
	public static final Item REDSTONE = register("redstone", Item::new, new Item.Properties());
	public static final Item LAPIS_LAZULI = register("lapis_lazuli", Item::new, new Item.Properties());
	public static final Item DIAMOND = register("diamond", Item::new, new Item.Properties());
	public static final Item EMERALD = register("emerald", Item::new, new Item.Properties());
	/**
	 * Not fire resistant here, unlike Minecraft, where netherite ingots and scrap survive fire and
	 * lava.
	 */
	public static final Item NETHERITE_INGOT = register("netherite_ingot", Item::new, new Item.Properties());
	public static final Item NETHERITE_SCRAP = register("netherite_scrap", Item::new, new Item.Properties());
	public static final Item RAW_IRON = register("raw_iron", Item::new, new Item.Properties());
	public static final Item RAW_GOLD = register("raw_gold", Item::new, new Item.Properties());
	public static final Item RAW_COPPER = register("raw_copper", Item::new, new Item.Properties());
	public static final Item WHEAT = register("wheat", Item::new, new Item.Properties());
	public static final Item DRIED_KELP = register("dried_kelp", Item::new, new Item.Properties());
	public static final Item SLIME_BALL = register("slime_ball", Item::new, new Item.Properties());
	public static final Item BONE_MEAL = register("bone_meal", Item::new, new Item.Properties());
	public static final Item QUARTZ = register("quartz", Item::new, new Item.Properties());
	public static final Item GLOWSTONE_DUST = register("glowstone_dust", Item::new, new Item.Properties());
	public static final Item CLAY_BALL = register("clay_ball", Item::new, new Item.Properties());
	public static final Item SNOWBALL = register("snowball", Item::new, new Item.Properties());
	public static final Item BRICK = register("brick", Item::new, new Item.Properties());
	public static final Item NETHER_BRICK = register("nether_brick", Item::new, new Item.Properties());
	public static final Item MELON_SLICE = register("melon_slice", Item::new, new Item.Properties());
	public static final Item ECHO_SHARD = register("echo_shard", Item::new, new Item.Properties());
	public static final Item AMETHYST_SHARD = register("amethyst_shard", Item::new, new Item.Properties());
	public static final Item IRON_BLOCK = Blocks.IRON_BLOCK.asItem();
	public static final Item GOLD_BLOCK = Blocks.GOLD_BLOCK.asItem();
	public static final Item COPPER_BLOCK = Blocks.COPPER_BLOCK.asItem();
	public static final Item COAL_BLOCK = Blocks.COAL_BLOCK.asItem();
	public static final Item REDSTONE_BLOCK = Blocks.REDSTONE_BLOCK.asItem();
	public static final Item LAPIS_BLOCK = Blocks.LAPIS_BLOCK.asItem();
	public static final Item DIAMOND_BLOCK = Blocks.DIAMOND_BLOCK.asItem();
	public static final Item EMERALD_BLOCK = Blocks.EMERALD_BLOCK.asItem();
	public static final Item NETHERITE_BLOCK = Blocks.NETHERITE_BLOCK.asItem();
	public static final Item RAW_IRON_BLOCK = Blocks.RAW_IRON_BLOCK.asItem();
	public static final Item RAW_GOLD_BLOCK = Blocks.RAW_GOLD_BLOCK.asItem();
	public static final Item RAW_COPPER_BLOCK = Blocks.RAW_COPPER_BLOCK.asItem();
	public static final Item HAY_BLOCK = Blocks.HAY_BLOCK.asItem();
	public static final Item DRIED_KELP_BLOCK = Blocks.DRIED_KELP_BLOCK.asItem();
	public static final Item SLIME_BLOCK = Blocks.SLIME_BLOCK.asItem();
	public static final Item BONE_BLOCK = Blocks.BONE_BLOCK.asItem();
	public static final Item QUARTZ_BLOCK = Blocks.QUARTZ_BLOCK.asItem();
	public static final Item GLOWSTONE = Blocks.GLOWSTONE.asItem();
	public static final Item CLAY = Blocks.CLAY.asItem();
	public static final Item SNOW_BLOCK = Blocks.SNOW_BLOCK.asItem();
	public static final Item BRICKS = Blocks.BRICKS.asItem();
	public static final Item NETHER_BRICKS = Blocks.NETHER_BRICKS.asItem();
	public static final Item MELON = Blocks.MELON.asItem();
	public static final Item COBBLESTONE = Blocks.COBBLESTONE.asItem();
	public static final Item STONE = Blocks.STONE.asItem();
	public static final Item DIRT = Blocks.DIRT.asItem();
	public static final Item GRASS_BLOCK = Blocks.GRASS_BLOCK.asItem();
	public static final Item OAK_LOG = Blocks.OAK_LOG.asItem();
	public static final Item CHEST = Blocks.CHEST.asItem();
	public static final Item OAK_DOOR = Blocks.OAK_DOOR.asItem();
	public static final Item DIAMOND_ORE = Blocks.DIAMOND_ORE.asItem();
	/**
	 * Not fire resistant here, unlike Minecraft, where netherite tools survive fire and lava.
	 */
	public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", Item::new, new Item.Properties().pickaxe(ToolMaterial.NETHERITE, 1.0F, -2.8F));
	public static final Item NETHERITE_AXE = register("netherite_axe", AxeItem::new, new Item.Properties().axe(ToolMaterial.NETHERITE, 5.0F, -3.0F));
	public static final Item NETHERITE_SHOVEL = register("netherite_shovel", ShovelItem::new, new Item.Properties().shovel(ToolMaterial.NETHERITE, 1.5F, -3.0F));
	public static final Item NETHERITE_HOE = register("netherite_hoe", HoeItem::new, new Item.Properties().hoe(ToolMaterial.NETHERITE, -4.0F, 0.0F));
	public static final Item IRON_SWORD = register("iron_sword", Item::new, new Item.Properties().sword(ToolMaterial.IRON, 3.0F, -2.4F));
	public static final Item BRUSH = register("brush", BrushItem::new, new Item.Properties().durability(64));

	private Items() {
	}

	private static Item register(String name, Function<Item.Properties, Item> factory, Item.Properties properties) {
		ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
		return Registry.register(BuiltInRegistries.ITEM, key, factory.apply(properties.setId(key)));
	}
}
