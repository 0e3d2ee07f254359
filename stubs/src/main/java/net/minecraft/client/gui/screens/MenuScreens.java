// Stand-in for the host (Minecraft 26.2): which screen shows which menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public final class MenuScreens {
	private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

	private MenuScreens() {
	}

	public static <M extends AbstractContainerMenu, U extends AbstractContainerScreen<M>> void register(MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
		if (SCREENS.putIfAbsent(type, constructor) != null) {
			throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
		}
	}

	public static Map<MenuType<?>, ScreenConstructor<?, ?>> registered() {
		return Map.copyOf(SCREENS);
	}

	/**
	 * Builds the client menu and its screen and shows it; a type with no screen shows nothing.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int containerId, Component title) {
		ScreenConstructor<T, ?> constructor = (ScreenConstructor<T, ?>) SCREENS.get(type);
		if (constructor != null && minecraft.player != null) {
			Inventory inventory = minecraft.player.getInventory();
			// Only the screen is shown here; the game also sets the player's containerMenu to the
			// new screen's menu before showing it.
			minecraft.setScreen(constructor.create(type.create(containerId, inventory), inventory, title));
		}
	}

	public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
		U create(T menu, Inventory inventory, Component title);
	}
}
