// Stand-in for the host (Minecraft 26.2): why an entity was created.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
	TRIGGERED,
	COMMAND
}
