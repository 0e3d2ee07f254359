// Stand-in for the host (Minecraft 26.2): an entity with health, effects, equipment and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
	private static final int DEATH_TICKS = 20;

	private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private int deathTime;
	public boolean swinging;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		this.health = getMaxHealth();
	}

	public float getMaxHealth() {
		return getType().getMaxHealth();
	}

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
	}

	public boolean isDeadOrDying() {
		return health <= 0.0F;
	}

	@Override
	public boolean isAlive() {
		return super.isAlive() && !isDeadOrDying();
	}

	/**
	 * Takes the damage from the health; reaching zero dies. A dead entity or a harmless hit takes
	 * nothing and returns false.
	 */
	public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
		if (isDeadOrDying() || amount <= 0.0F) {
			return false;
		}
		// The whole amount comes off health here; unlike Minecraft, there is no armour, resistance
		// or invulnerability time after a hit.
		setHealth(health - amount);
		if (isDeadOrDying()) {
			die(source);
		}
		return true;
	}

	protected void die(DamageSource source) {
		if (level instanceof ServerLevel serverLevel) {
			dropEquipment(serverLevel);
		}
	}

	protected void dropEquipment(ServerLevel level) {
	}

	@Override
	public void kill(ServerLevel level) {
		hurtServer(level, damageSources().genericKill(), Float.MAX_VALUE);
	}

	public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
		// The longer-lasting instance wins whatever its amplifier, and the call always returns
		// true; Minecraft compares amplifiers and can refuse an effect.
		effects.merge(effect.getEffect(), effect, (old, added) -> added.getDuration() > old.getDuration() ? added : old);
		return true;
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return effects.containsKey(effect);
	}

	@Nullable
	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return effects.get(effect);
	}

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public ItemStack getMainHandItem() {
		return getItemBySlot(EquipmentSlot.MAINHAND);
	}

	public ItemStack getOffhandItem() {
		return getItemBySlot(EquipmentSlot.OFFHAND);
	}

	/**
	 * Burning costs one health every 20 ticks, effects run out, and a dead entity is removed 20
	 * ticks after it died.
	 */
	@Override
	public void tick() {
		if (isOnFire() && getRemainingFireTicks() % 20 == 0 && level instanceof ServerLevel serverLevel) {
			hurtServer(serverLevel, damageSources().onFire(), 1.0F);
		}
		super.tick();
		effects.values().removeIf(MobEffectInstance::tickDown);
		if (isDeadOrDying() && ++deathTime >= DEATH_TICKS) {
			discard();
		}
	}
}
