// Stand-in for the host (Minecraft 26.2): the server: its levels, players and recipes.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;

public class MinecraftServer {
	private final PlayerList playerList = new PlayerList();
	private final RecipeManager recipeManager = new RecipeManager();
	private final List<ServerLevel> levels = new ArrayList<>();

	public PlayerList getPlayerList() {
		return playerList;
	}

	public RecipeManager getRecipeManager() {
		return recipeManager;
	}

	public void addLevel(ServerLevel level) {
		levels.add(level);
	}

	/**
	 * Only ticks each added level, in the order added; Minecraft's tickServer does much more.
	 */
	public void tickServer() {
		levels.forEach(ServerLevel::tick);
	}
}
