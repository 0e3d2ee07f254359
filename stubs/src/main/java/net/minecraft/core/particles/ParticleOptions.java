// Stand-in for the host (Minecraft 26.2): what a level is asked to show as particles.
package net.minecraft.core.particles;

public interface ParticleOptions {
	ParticleType<?> getType();
}
