// Stand-in for the host (Minecraft 26.2): the recipes the server was given.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RecipeManager {
	private final List<RecipeHolder> recipes = new ArrayList<>();

	public void add(RecipeHolder recipe) {
		recipes.add(recipe);
	}

	public Collection<RecipeHolder> getRecipes() {
		return List.copyOf(recipes);
	}
}
