/*
 * Makes a sword whose effect follows the server level's weather. A melee hit and a right-click
 * burst both go through applyWeatherPower, which tests thunder, then rain, then falls back to
 * clear weather. A hit gets the weaker values. The burst gets the stronger values on each enemy
 * within 6 blocks, then starts a 200-tick cooldown, wears the stack by the number of targets and
 * shows a message for the current weather. The client side only reports success, and all effects
 * run on the server.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class CryonWeatherSwordItem extends Item {
	/**
	 * Cooldown is tracked per item through the player's cooldowns: 200 ticks is ten seconds at the
	 * usual 20 ticks per second.
	 */
	private static final int COOLDOWN_TICKS = 200;

	public CryonWeatherSwordItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
		// On the client the level is not a ServerLevel, so a hit there does nothing and the server
		// applies the effect.
		if (!(attacker.level() instanceof ServerLevel serverLevel)) {
			return;
		}

		applyWeatherPower(serverLevel, stack, attacker, target, false);
	}

	@Override
	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// The client returns SUCCESS so the use is acknowledged while the server does the work.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}

		if (!(level instanceof ServerLevel serverLevel)) {
			return InteractionResult.PASS;
		}

		// While on cooldown the player only gets a message; no effect, durability cost or new
		// cooldown is applied.
		if (player.getCooldowns().isOnCooldown(stack)) {
			player.sendOverlayMessage(Component.translatable("message.cryonutil.weather_cooldown"));
			return InteractionResult.SUCCESS;
		}

		// The box is the player's bounding box grown by 6 blocks on every side; the filter drops
		// the player, dead entities, non-Enemy mobs and anything allied to the player.
		List<LivingEntity> targets = serverLevel.getEntities(
			EntityTypeTest.forClass(LivingEntity.class),
			player.getBoundingBox().inflate(6.0D),
			entity -> entity != player && entity.isAlive() && entity instanceof Enemy && !player.isAlliedTo(entity)
		);

		for (LivingEntity target : targets) {
			applyWeatherPower(serverLevel, stack, player, target, true);
		}

		player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
		// Durability cost equals the target count, with a floor of 1: 0 targets costs 1 point and
		// 4 targets cost 4.
		stack.hurtAndBreak(Math.max(1, targets.size()), player, hand);
		// The message key follows the same weather order as the effects, and the target count is
		// passed as its argument.
		player.sendOverlayMessage(Component.translatable(weatherMessage(serverLevel), targets.size()));

		return InteractionResult.SUCCESS;
	}

	// Thunder damages and marks the target, rain slows it, clear weather sets it on fire.
	private static void applyWeatherPower(ServerLevel level, ItemStack stack, LivingEntity attacker, LivingEntity target, boolean burst) {
		// Thunder is tested first, so a thundering level never reaches the rain branch. Thunder
		// deals 5 damage on a burst and 3 on a hit, and adds 80 ticks of Glowing.
		if (level.isThundering()) {
			target.hurtServer(level, stack.getDamageSource(attacker), burst ? 5.0F : 3.0F);
			target.addEffect(new MobEffectInstance(MobEffects.GLOWING, 80, 0), attacker);
			level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
				target.getZ(), 14, 0.35D, 0.45D, 0.35D, 0.05D);
			return;
		}

		if (level.isRaining()) {
			// A burst gives 120 ticks of Slowness at amplifier 2; a hit gives 80 ticks at
			// amplifier 1.
			target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, burst ? 120 : 80, burst ? 2 : 1), attacker);
			level.sendParticles(ParticleTypes.SPLASH, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
				target.getZ(), 12, 0.35D, 0.45D, 0.35D, 0.08D);
			return;
		}

		// With neither thunder nor rain, a burst burns the target for 80 ticks and a hit for 50.
		target.igniteForTicks(burst ? 80 : 50);
		level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
			target.getZ(), 12, 0.3D, 0.4D, 0.3D, 0.03D);
	}

	/**
	 * Keeps the same thunder, then rain, then clear order as applyWeatherPower, so the message
	 * matches the effect applied.
	 */
	private static String weatherMessage(ServerLevel level) {
		if (level.isThundering()) {
			return "message.cryonutil.weather_thunder";
		}
		if (level.isRaining()) {
			return "message.cryonutil.weather_rain";
		}

		return "message.cryonutil.weather_clear";
	}
}
