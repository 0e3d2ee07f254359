/*
 * Makes a sword that, when a hit lands on the server, sets the target burning and sprays flame
 * particles around it.
 */
package br.com.lorvivo.cryonutil.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Sword whose hits set the target on fire.
 */
public final class CryonFlameSwordItem extends Item {
    /**
     * 80 ticks is 4 seconds at the game's 20 ticks per second.
     */
    private static final int FIRE_TICKS = 80;

    public CryonFlameSwordItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        // Fire and particles are applied only on the server.
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }

        target.igniteForTicks(FIRE_TICKS);
        // Twelve flames at 55% of the target's height, spread 0.3, 0.4 and 0.3 blocks, with speed
        // 0.03.
        level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
                target.getZ(), 12, 0.3D, 0.4D, 0.3D, 0.03D);
    }
}
