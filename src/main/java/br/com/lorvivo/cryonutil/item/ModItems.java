/*
 * Creates and registers the mod's items in the built-in item registry under the "cryonutil"
 * namespace, all at class initialization. Each item gets a ResourceKey, and register puts that key
 * on its properties before the factory builds the item, then registers the result. Static fields
 * run in textual order, so the keys, the block tag and the materials must stay above the items
 * that use them. initialize has an empty body: calling it loads the class, which runs every
 * registration.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.level.block.Block;

public final class ModItems {
	/**
	 * Keys come first because register and the item fields read them during the same static
	 * initialization.
	 */
	public static final ResourceKey<Item> CRYON_MULTITOOL_ID = itemKey("cryon_multitool");
	public static final ResourceKey<Item> CRYON_MOVE_ID = itemKey("cryon_move");
	public static final ResourceKey<Item> CRYON_FLAME_SWORD_ID = itemKey("cryon_flame_sword");
	public static final ResourceKey<Item> CRYON_CHAIN_SWORD_ID = itemKey("cryon_chain_sword");
	public static final ResourceKey<Item> CRYON_CLONE_SWORD_ID = itemKey("cryon_clone_sword");
	public static final ResourceKey<Item> CRYON_HUNTER_SWORD_ID = itemKey("cryon_hunter_sword");
	public static final ResourceKey<Item> CRYON_WEATHER_SWORD_ID = itemKey("cryon_weather_sword");
	public static final ResourceKey<Item> CRYON_MAGNET_ID = itemKey("cryon_magnet");
	public static final ResourceKey<Item> CRYON_PORTABLE_CRAFT_ID = itemKey("cryon_portable_craft");
	public static final ResourceKey<Item> CRYON_VISUAL_ALERT_ID = itemKey("cryon_visual_alert");
	public static final ResourceKey<Item> CRYON_DIRECTION_INDICATOR_ID = itemKey("cryon_direction_indicator");
	public static final ResourceKey<Item> CRYON_DANGER_BRACELET_ID = itemKey("cryon_danger_bracelet");
	public static final ResourceKey<Item> CRYON_ARTIFACT_BRUSH_ID = itemKey("cryon_artifact_brush");

	/**
	 * Block tag handed to the multitool as the set of blocks it is suited to mine; its members are
	 * not defined in this class.
	 */
	public static final TagKey<Block> CRYON_MULTITOOL_MINEABLE = TagKey.create(
		Registries.BLOCK,
		Identifier.fromNamespaceAndPath("cryonutil", "cryon_multitool_mineable")
	);

	/**
	 * Arguments in order: incorrect-for-drops tag at Netherite tier, 6000 durability, mining speed
	 * 12, attack damage bonus 4, enchantability 22, and Netherite materials as the repair tag.
	 */
	public static final ToolMaterial CRYON_MULTITOOL_MATERIAL = new ToolMaterial(
		BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
		6000,
		12.0F,
		4.0F,
		22,
		ItemTags.NETHERITE_TOOL_MATERIALS
	);

	/**
	 * Same tier and repair tag as the multitool, with more durability (9000) and lower speed and
	 * damage bonus.
	 */
	public static final ToolMaterial CRYON_MOVE_MATERIAL = new ToolMaterial(
		BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
		9000,
		11.0F,
		3.0F,
		22,
		ItemTags.NETHERITE_TOOL_MATERIALS
	);

	/**
	 * Shared by all five swords through swordProperties; each sword differs only by damage and
	 * speed.
	 */
	public static final ToolMaterial CRYON_SWORD_MATERIAL = new ToolMaterial(
		BlockTags.INCORRECT_FOR_NETHERITE_TOOL,
		3200,
		9.0F,
		4.0F,
		22,
		ItemTags.NETHERITE_TOOL_MATERIALS
	);

	/**
	 * Uses the custom mineable tag rather than a vanilla tool tag, with 5 attack damage and -2.6
	 * attack speed.
	 */
	public static final Item CRYON_MULTITOOL = register(
		CRYON_MULTITOOL_ID,
		CryonMultiToolItem::new,
		new Item.Properties()
			.tool(
				CRYON_MULTITOOL_MATERIAL,
				CRYON_MULTITOOL_MINEABLE,
				5.0F,
				-2.6F,
				0.0F
			)
	);

	public static final Item CRYON_MOVE = register(
		CRYON_MOVE_ID,
		CryonMoveItem::new,
		new Item.Properties()
			.pickaxe(CRYON_MOVE_MATERIAL, 4.0F, -2.7F)
	);

	/**
	 * Each sword passes only its damage and attack speed; material, fire resistance and Rare
	 * rarity come from swordProperties.
	 */
	public static final Item CRYON_FLAME_SWORD = register(CRYON_FLAME_SWORD_ID, CryonFlameSwordItem::new, swordProperties(6.0F, -2.4F));
	public static final Item CRYON_CHAIN_SWORD = register(CRYON_CHAIN_SWORD_ID, CryonChainSwordItem::new, swordProperties(5.0F, -2.4F));
	public static final Item CRYON_CLONE_SWORD = register(CRYON_CLONE_SWORD_ID, CryonCloneSwordItem::new, swordProperties(5.0F, -2.5F));
	public static final Item CRYON_HUNTER_SWORD = register(CRYON_HUNTER_SWORD_ID, CryonHunterSwordItem::new, swordProperties(5.0F, -2.3F));
	public static final Item CRYON_WEATHER_SWORD = register(CRYON_WEATHER_SWORD_ID, CryonWeatherSwordItem::new, swordProperties(5.0F, -2.4F));

	/**
	 * Stacks to 1 with 1200 durability.
	 */
	public static final Item CRYON_MAGNET = register(
		CRYON_MAGNET_ID,
		CryonMagnetItem::new,
		new Item.Properties()
			.stacksTo(1)
			.durability(1200)
			.rarity(Rarity.RARE)
	);

	public static final Item CRYON_PORTABLE_CRAFT = register(
		CRYON_PORTABLE_CRAFT_ID,
		CryonPortableCraftItem::new,
		new Item.Properties()
			.stacksTo(1)
			.rarity(Rarity.UNCOMMON)
	);

	/**
	 * The three accessibility toggles share one class and differ by a state name and an enabled
	 * and disabled message key; a lambda is used because the constructor needs these extra
	 * arguments.
	 */
	public static final Item CRYON_VISUAL_ALERT = register(
		CRYON_VISUAL_ALERT_ID,
		properties -> new CryonToggleAccessibilityItem(
			properties,
			"visual_alert_active",
			"message.cryonutil.visual_alert_enabled",
			"message.cryonutil.visual_alert_disabled"
		),
		new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
	);

	public static final Item CRYON_DIRECTION_INDICATOR = register(
		CRYON_DIRECTION_INDICATOR_ID,
		properties -> new CryonToggleAccessibilityItem(
			properties,
			"direction_indicator_active",
			"message.cryonutil.direction_enabled",
			"message.cryonutil.direction_disabled"
		),
		new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)
	);

	public static final Item CRYON_DANGER_BRACELET = register(
		CRYON_DANGER_BRACELET_ID,
		properties -> new CryonToggleAccessibilityItem(
			properties,
			"danger_bracelet_active",
			"message.cryonutil.danger_enabled",
			"message.cryonutil.danger_disabled"
		),
		new Item.Properties().stacksTo(1).rarity(Rarity.RARE)
	);

	public static final Item CRYON_ARTIFACT_BRUSH = register(
		CRYON_ARTIFACT_BRUSH_ID,
		CryonArtifactBrushItem::new,
		new Item.Properties().durability(512).rarity(Rarity.UNCOMMON)
	);

	/**
	 * Holds only static fields, so no instances are made.
	 */
	private ModItems() {
	}

	/**
	 * Speed is negative, so it lowers the base attack speed; for example -2.4 for the flame sword.
	 */
	private static Item.Properties swordProperties(float damage, float speed) {
		return new Item.Properties()
			.sword(CRYON_SWORD_MATERIAL, damage, speed)
			.fireResistant()
			.rarity(Rarity.RARE);
	}

	private static ResourceKey<Item> itemKey(String path) {
		return ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("cryonutil", path));
	}

	private static Item register(ResourceKey<Item> key, Function<Item.Properties, Item> factory, Item.Properties properties) {
		// The key is set on the properties before the factory runs, because the Item constructor
		// reads it. useItemDescriptionPrefix takes the translation key from that id.
		Item item = factory.apply(properties.setId(key).useItemDescriptionPrefix());
		return Registry.register(BuiltInRegistries.ITEM, key, item);
	}

	/**
	 * The body is empty on purpose: calling it forces the static fields above to run and register
	 * the items.
	 */
	public static void initialize() {
	}
}
