// Stand-in for the host (Minecraft 26.2): a kind of menu; the client builds its side from it.
package net.minecraft.world.inventory;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;

public final class MenuType<T extends AbstractContainerMenu> {
	public static final MenuType<CraftingMenu> CRAFTING = Registry.register(
		BuiltInRegistries.MENU, Identifier.withDefaultNamespace("crafting"), new MenuType<>(CraftingMenu::new, FeatureFlagSet.of()));

	private final MenuSupplier<T> constructor;

	/**
	 * The feature flags are dropped here, unlike Minecraft, where a menu type keeps them as
	 * required features.
	 */
	public MenuType(MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
		this.constructor = constructor;
	}

	public T create(int containerId, Inventory inventory) {
		return constructor.create(containerId, inventory);
	}

	public interface MenuSupplier<T extends AbstractContainerMenu> {
		T create(int containerId, Inventory inventory);
	}
}
