// Stand-in for the host (Minecraft 26.2): where an entity wears or holds an item.
package net.minecraft.world.entity;

public enum EquipmentSlot {
	MAINHAND,
	OFFHAND,
	FEET,
	LEGS,
	CHEST,
	HEAD
}
