// Stand-in for the host (Minecraft 26.2): the particle types that the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
	public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
	public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");
	public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
	public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
	public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
	public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
	public static final SimpleParticleType PORTAL = new SimpleParticleType("portal");
	public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");
	public static final SimpleParticleType SPLASH = new SimpleParticleType("splash");
	public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("item");

	private ParticleTypes() {
	}
}
