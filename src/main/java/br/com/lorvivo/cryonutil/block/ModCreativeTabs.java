/*
 * Builds one creative inventory tab for the mod and registers it under a cryonutil-namespaced key
 * when initialize is called. The tab's icon is a DRIMX stack. Its contents list blocks from
 * ModBlocks and items from ModItems in the order written, so those must be registered before the
 * tab is filled.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.CryonUtil;
import br.com.lorvivo.cryonutil.item.ModItems;

import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class ModCreativeTabs {
	/**
	 * Places the tab in the creative tab registry as cryonutil:cryonutil_tab.
	 */
	public static final ResourceKey<CreativeModeTab> CRYONUTIL_TAB_KEY = ResourceKey.create(
			BuiltInRegistries.CREATIVE_MODE_TAB.key(),
			Identifier.fromNamespaceAndPath(CryonUtil.MOD_ID, "cryonutil_tab")
	);

	/**
	 * The icon and contents are given as lambdas, so their stacks are made when the tab needs
	 * them, not when this class loads.
	 */
	public static final CreativeModeTab CRYONUTIL_TAB = FabricCreativeModeTab.builder()
			.icon(() -> new ItemStack(ModBlocks.DRIMX))
			.title(Component.translatable("creativeTab.cryonutil"))
			.displayItems((parameters, output) -> {
				// This order is the display order, so the subtitle panel and door flash blocks
				// appear among the items rather than beside the other blocks.
				output.accept(ModBlocks.DRIMX);
				output.accept(ModBlocks.CRYON_LANTERN_FOLLOW);
				output.accept(ModBlocks.CRYON_QUIK);
				output.accept(ModBlocks.CRYON_SECURITY);
				output.accept(ModBlocks.CRYON_STACK);
				output.accept(ModBlocks.CRYON_TRASH);
				output.accept(ModBlocks.CRYON_REQUEST);
				output.accept(ModBlocks.CRYON_TREE);
				output.accept(ModBlocks.CRYON_SCANNER);
				output.accept(ModBlocks.CRYON_REPAIR_STATION);
				output.accept(ModBlocks.CRYON_XP_TANK);
				output.accept(ModItems.CRYON_MULTITOOL);
				output.accept(ModItems.CRYON_MOVE);
				output.accept(ModItems.CRYON_FLAME_SWORD);
				output.accept(ModItems.CRYON_CHAIN_SWORD);
				output.accept(ModItems.CRYON_CLONE_SWORD);
				output.accept(ModItems.CRYON_HUNTER_SWORD);
				output.accept(ModItems.CRYON_WEATHER_SWORD);
				output.accept(ModItems.CRYON_MAGNET);
				output.accept(ModItems.CRYON_PORTABLE_CRAFT);
				output.accept(ModBlocks.CRYON_SUBTITLE_PANEL);
				output.accept(ModBlocks.CRYON_DOOR_FLASH);
				output.accept(ModItems.CRYON_VISUAL_ALERT);
				output.accept(ModItems.CRYON_DIRECTION_INDICATOR);
				output.accept(ModItems.CRYON_DANGER_BRACELET);
				output.accept(ModItems.CRYON_ARTIFACT_BRUSH);
			})
			.build();

	private ModCreativeTabs() {
	}

	public static void initialize() {
		// Registration runs only here, not at class load, so the tab exists only after CryonUtil
		// calls initialize.
		Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, CRYONUTIL_TAB_KEY, CRYONUTIL_TAB);
	}
}
