// Stand-in for the host (Minecraft 26.2): a kind of particle, named by its id path.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
	private final String name;

	public ParticleType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
