// Stand-in for the host (Minecraft 26.2): a brush; used on a block by a player it starts brushing.
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class BrushItem extends Item {
	public BrushItem(Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResult useOn(UseOnContext context) {
		// This stub never starts using the brush, unlike the game's brush.
		return context.getPlayer() == null ? InteractionResult.PASS : InteractionResult.CONSUME;
	}
}
