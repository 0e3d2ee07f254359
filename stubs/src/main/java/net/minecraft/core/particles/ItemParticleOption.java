// Stand-in for the host (Minecraft 26.2): an item particle showing a given item.
package net.minecraft.core.particles;

import net.minecraft.world.level.ItemLike;

public record ItemParticleOption(ParticleType<ItemParticleOption> type, ItemLike item) implements ParticleOptions {
	@Override
	public ParticleType<ItemParticleOption> getType() {
		return type;
	}
}
