// Stand-in for the host (Minecraft 26.2): the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
	private final List<ServerPlayer> players = new ArrayList<>();

	/**
	 * Joins the player to the server and into its level.
	 */
	public void placeNewPlayer(ServerPlayer player) {
		players.add(player);
		player.level().addFreshEntity(player);
	}

	/**
	 * The player leaves the server and its level.
	 */
	public void remove(ServerPlayer player) {
		players.remove(player);
		player.discard();
	}

	@Nullable
	public ServerPlayer getPlayer(UUID uuid) {
		return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
	}

	public List<ServerPlayer> getPlayers() {
		return players;
	}
}
