// Stand-in for the host (Minecraft 26.2): an axe strips the logs it knows, else passes.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class AxeItem extends Item {
	public AxeItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// This stub strips only oak logs; the game's axe strips every log kind.
		return ToolActions.convert(context, Map.of(Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG), false);
	}
}
