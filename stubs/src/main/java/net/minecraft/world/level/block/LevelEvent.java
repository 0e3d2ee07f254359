// Stand-in for the host (Minecraft 26.2): ids of the world events a level sends to its clients.
package net.minecraft.world.level.block;

public final class LevelEvent {
	public static final int PARTICLES_DESTROY_BLOCK = 2001;

	private LevelEvent() {
	}
}
