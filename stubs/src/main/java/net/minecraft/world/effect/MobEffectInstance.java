// Stand-in for the host (Minecraft 26.2): an effect on an entity for some ticks at some amplifier.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffectInstance {
	private final Holder<MobEffect> effect;
	private int duration;
	private final int amplifier;

	public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
		this.effect = effect;
		this.duration = duration;
		this.amplifier = amplifier;
	}

	public Holder<MobEffect> getEffect() {
		return effect;
	}

	public int getDuration() {
		return duration;
	}

	public int getAmplifier() {
		return amplifier;
	}

	/**
	 * Counts one tick down; true once the effect has run out.
	 */
	public boolean tickDown() {
		return --duration <= 0;
	}
}
