// Stand-in for the host (Minecraft 26.2): a shovel makes a path from grass with air above.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class ShovelItem extends Item {
	public ShovelItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// Only grass becomes a path in this stub; the game's shovel flattens more blocks.
		return ToolActions.convert(context, Map.of(Blocks.GRASS_BLOCK, Blocks.DIRT_PATH), true);
	}
}
