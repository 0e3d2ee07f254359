/*
 * Adds a chained strike to melee hits: on the server, each hit finds up to three other hostile
 * living entities near the struck target and deals them shrinking extra damage, with a spark
 * effect on each.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class CryonChainSwordItem extends Item {
    private static final double RANGE = 6.0D;

    public CryonChainSwordItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }

        // Candidates lie within 6 blocks of the target's bounding box. The target, the attacker,
        // dead entities, non-Enemy mobs and anything allied to the attacker are excluded.
        final List<LivingEntity> nearby = level.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                target.getBoundingBox().inflate(RANGE),
                entity -> entity != target && entity != attacker && entity.isAlive() && entity instanceof Enemy && !attacker.isAlliedTo(entity));
        // Sorting by squared distance to the target puts the closest first, so with five
        // candidates only the nearest three are hit.
        nearby.sort(Comparator.comparingDouble(target::distanceToSqr));
        final int count = Math.min(3, nearby.size());
        for (int i = 0; i < count; i++) {
            final LivingEntity chained = nearby.get(i);
            // Damage falls by one per link: 4, 3, then 2.
            final float damage = 4.0F - i;
            chained.hurtServer(level, stack.getDamageSource(attacker), damage);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, chained.getX(), chained.getY() + chained.getBbHeight() * 0.55D,
                    chained.getZ(), 10, 0.25D, 0.30D, 0.25D, 0.03D);
        }
    }
}
