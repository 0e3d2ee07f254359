// Stand-in for the host (Minecraft 26.2): a particle with no options of its own.
package net.minecraft.core.particles;

public final class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
	public SimpleParticleType(String name) {
		super(name);
	}

	@Override
	public SimpleParticleType getType() {
		return this;
	}
}
