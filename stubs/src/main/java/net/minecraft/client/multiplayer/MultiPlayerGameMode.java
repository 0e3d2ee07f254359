// Stand-in for the host (Minecraft 26.2): the client's requests to the server about its player.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;

public class MultiPlayerGameMode {
	private final ServerPlayer player;

	public MultiPlayerGameMode(ServerPlayer player) {
		this.player = player;
	}

	/**
	 * A screen button: the server's open menu with that id handles the button.
	 */
	public void handleInventoryButtonClick(int containerId, int buttonId) {
		// Calls the server menu directly, where the game sends a packet.
		if (player.containerMenu != null && player.containerMenu.containerId == containerId && player.containerMenu.stillValid(player)) {
			player.containerMenu.clickMenuButton(player, buttonId);
		}
	}
}
