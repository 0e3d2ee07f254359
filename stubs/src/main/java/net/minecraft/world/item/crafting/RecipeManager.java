// Stand-in for the host (Minecraft 26.2): the recipes the server was given.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
	private final List<RecipeHolder> recipes = new ArrayList<>();

	public void add(RecipeHolder recipe) {
		recipes.add(recipe);
	}

	public Collection<RecipeHolder> getRecipes() {
		return List.copyOf(recipes);
	}

	/**
	 * The first recipe whose ingredients are exactly the items in the grid's filled slots.
	 */
	public Optional<RecipeHolder> getCraftingRecipe(List<ItemStack> grid) {
		Map<Item, Long> items = grid.stream().filter(stack -> !stack.isEmpty())
			.collect(Collectors.groupingBy(ItemStack::getItem, Collectors.counting()));
		return recipes.stream()
			.filter(recipe -> !recipe.ingredients().isEmpty()
				&& recipe.ingredients().stream().collect(Collectors.groupingBy(Function.identity(), Collectors.counting())).equals(items))
			.findFirst();
	}
}
