// Stand-in for the host (Minecraft 26.2): how far the frame is into the current tick.
package net.minecraft.client;

public interface DeltaTracker {
	DeltaTracker ONE = runsNormally -> 1.0F;

	float getGameTimeDeltaPartialTick(boolean runsNormally);
}
