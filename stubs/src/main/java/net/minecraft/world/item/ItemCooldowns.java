// Stand-in for the host (Minecraft 26.2): a player's item cooldowns, run down by ticks.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
	private final Map<Item, Integer> endTicks = new HashMap<>();
	private int tickCount;

	public boolean isOnCooldown(ItemStack stack) {
		return endTicks.getOrDefault(stack.getItem(), 0) > tickCount;
	}

	public void addCooldown(ItemStack stack, int ticks) {
		endTicks.put(stack.getItem(), tickCount + ticks);
	}

	public void tick() {
		tickCount++;
		endTicks.values().removeIf(end -> end <= tickCount);
	}
}
