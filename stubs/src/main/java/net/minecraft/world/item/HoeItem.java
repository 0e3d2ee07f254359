// Stand-in for the host (Minecraft 26.2): a hoe tills grass or dirt with air above.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;

public class HoeItem extends Item {
	public HoeItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// This stub tills only grass and dirt; the game's hoe converts more blocks.
		return ToolActions.convert(context, Map.of(Blocks.GRASS_BLOCK, Blocks.FARMLAND, Blocks.DIRT, Blocks.FARMLAND), true);
	}
}
