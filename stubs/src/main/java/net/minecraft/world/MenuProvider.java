// Stand-in for the host (Minecraft 26.2): what a player's openMenu asks for a menu and a title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

import org.jetbrains.annotations.Nullable;

public interface MenuProvider {
	@Nullable
	AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player);

	Component getDisplayName();
}
