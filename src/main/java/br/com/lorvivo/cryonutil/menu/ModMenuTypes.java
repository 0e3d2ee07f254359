/*
 * Registers the mod's three menu types in the built-in menu registry under the "cryonutil"
 * namespace when the class loads; the empty initialize only forces that load.
 */
package br.com.lorvivo.cryonutil.menu;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class ModMenuTypes {
	public static final MenuType<DrimxMenu> DRIMX = register("drimx", DrimxMenu::new);
	public static final MenuType<CryonRequestMenu> CRYON_REQUEST = register("cryon_request", CryonRequestMenu::new);
	public static final MenuType<CryonScannerMenu> CRYON_SCANNER = register("cryon_scanner", CryonScannerMenu::new);

	private ModMenuTypes() {
	}

	/**
	 * An empty FeatureFlagSet means the type needs no feature flag; the supplier is the
	 * two-argument menu constructor.
	 */
	private static <T extends AbstractContainerMenu> MenuType<T> register(String name, MenuType.MenuSupplier<T> supplier) {
		return Registry.register(
			BuiltInRegistries.MENU,
			Identifier.fromNamespaceAndPath("cryonutil", name),
			new MenuType<>(supplier, FeatureFlagSet.of())
		);
	}

	public static void initialize() {
	}
}
