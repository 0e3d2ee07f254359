// Stand-in for the host (Minecraft 26.2): the numbers a tool tier gives its tools.
package net.minecraft.world.item;

import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public record ToolMaterial(
	TagKey<Block> incorrectBlocksForDrops,
	int durability,
	float speed,
	float attackDamageBonus,
	int enchantmentValue,
	TagKey<Item> repairItems
) {
	/**
	 * Only iron and netherite here; Minecraft also has wood, stone, diamond.
	 */
	public static final ToolMaterial IRON = new ToolMaterial(BlockTags.INCORRECT_FOR_IRON_TOOL, 250, 6.0F, 2.0F, 14, ItemTags.IRON_TOOL_MATERIALS);
	public static final ToolMaterial NETHERITE = new ToolMaterial(BlockTags.INCORRECT_FOR_NETHERITE_TOOL, 2031, 9.0F, 4.0F, 15, ItemTags.NETHERITE_TOOL_MATERIALS);
}
