// Stand-in for the host (Minecraft 26.2): a recipe known to the server, by its id.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeHolder(Identifier id) {
}
