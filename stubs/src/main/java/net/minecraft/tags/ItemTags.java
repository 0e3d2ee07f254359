// Stand-in for the host (Minecraft 26.2): the item tags that the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
	public static final TagKey<Item> NETHERITE_TOOL_MATERIALS = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("netherite_tool_materials"));
	public static final TagKey<Item> IRON_TOOL_MATERIALS = TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace("iron_tool_materials"));

	private ItemTags() {
	}
}
