// Stand-in for the host (Minecraft 26.2): a recipe known to the server, by its id; a crafting
// recipe here is shapeless: its ingredients, one item each in any grid slots, make its result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record RecipeHolder(Identifier id, List<Item> ingredients, ItemStack result) {
	/**
	 * A recipe with no ingredients, which crafts nothing.
	 */
	public RecipeHolder(Identifier id) {
		this(id, List.of(), ItemStack.EMPTY);
	}
}
