/*
 * On server-side melee hits, deals a second, separate hit of bonus damage when the target's entity
 * type carries one of four vanilla tags, and shows crit particles when it does.
 */
package br.com.lorvivo.cryonutil.item;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class CryonHunterSwordItem extends Item {
    public CryonHunterSwordItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(final ItemStack stack, final LivingEntity target, final LivingEntity attacker) {
        if (!(attacker.level() instanceof ServerLevel level)) {
            return;
        }

        float bonus = 0.0F;
        // Tags are checked in a fixed order and only the first match counts, so a type tagged both
        // undead and aquatic gets 4, not 3. Types in none of the tags get no extra hit.
        final Holder.Reference<EntityType<?>> type = target.getType().builtInRegistryHolder();
        if (type.is(EntityTypeTags.UNDEAD)) {
            bonus = 4.0F;
        } else if (type.is(EntityTypeTags.ARTHROPOD)) {
            bonus = 3.5F;
        } else if (type.is(EntityTypeTags.AQUATIC)) {
            bonus = 3.0F;
        } else if (type.is(EntityTypeTags.RAIDERS)) {
            bonus = 2.5F;
        }

        if (bonus > 0.0F) {
            target.hurtServer(level, stack.getDamageSource(attacker), bonus);
            level.sendParticles(ParticleTypes.CRIT, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
                    target.getZ(), 12, 0.28D, 0.35D, 0.28D, 0.05D);
        }
    }
}
