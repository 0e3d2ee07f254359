// Stand-in for the host (Minecraft 26.2): how rare an item reads.
package net.minecraft.world.item;

public enum Rarity {
	COMMON,
	UNCOMMON,
	RARE,
	EPIC
}
