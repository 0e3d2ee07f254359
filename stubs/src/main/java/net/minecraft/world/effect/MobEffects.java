// Stand-in for the host (Minecraft 26.2): the status effects that the mod applies.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
	public static final Holder<MobEffect> GLOWING = Holder.direct(new MobEffect("glowing"));
	public static final Holder<MobEffect> SLOWNESS = Holder.direct(new MobEffect("slowness"));

	private MobEffects() {
	}
}
