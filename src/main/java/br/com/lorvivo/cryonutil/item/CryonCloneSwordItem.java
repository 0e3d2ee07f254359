/*
 * On the server, using the sword strikes up to three nearby hostile mobs at once. Beside each one
 * it spawns a frozen, short-lived vex holding a copy of the sword as a visual clone. Targets are
 * gathered and sorted first. The cooldown and three points of durability damage come only after at
 * least one target was struck, so a use that finds nothing costs neither.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

public final class CryonCloneSwordItem extends Item {
    private static final double RANGE = 10.0D;
    /**
     * 240 ticks, which is 12 seconds at the standard 20 ticks per second.
     */
    private static final int COOLDOWN_TICKS = 8 * 30;

    public CryonCloneSwordItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The client only reports success; every effect happens on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }

        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.PASS;
        }

        // A use during cooldown only shows a message and returns SUCCESS.
        if (player.getCooldowns().isOnCooldown(stack)) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.clone_cooldown"));
            return InteractionResult.SUCCESS;
        }

        final List<LivingEntity> targets = serverLevel.getEntities(EntityTypeTest.forClass(LivingEntity.class),
                player.getBoundingBox().inflate(RANGE),
                entity -> entity != player && entity.isAlive() && entity instanceof Enemy && !player.isAlliedTo(entity));
        // Nearest first, so with more than three candidates the three closest to the player are
        // chosen.
        targets.sort(Comparator.comparingDouble(player::distanceToSqr));

        if (targets.isEmpty()) {
            player.sendOverlayMessage(Component.translatable("message.cryonutil.clone_no_target"));
            return InteractionResult.SUCCESS;
        }

        final int cloneCount = Math.min(3, targets.size());
        for (int index = 0; index < cloneCount; index++) {
            final LivingEntity target = targets.get(index);
            // Spreads clones evenly by index. With three clones the angles are 0, 120 and 240
            // degrees, and each clone sits 1.4 blocks out horizontally and 0.4 blocks up from its
            // target.
            final double angle = Math.PI * 2.0D * index / cloneCount;
            final Vex clone = EntityTypes.VEX.create(serverLevel, EntitySpawnReason.TRIGGERED);
            if (clone != null) {
                clone.setPos(target.getX() + Math.cos(angle) * 1.4D, target.getY() + 0.4D, target.getZ() + Math.sin(angle) * 1.4D);
                // The vex is made inert and fragile: no AI or gravity, 1 health, silent, glowing,
                // never dropping its held copy, and ended by its 20-tick limited life.
                clone.setNoAi(true);
                clone.setNoGravity(true);
                clone.setHealth(1.0F);
                clone.setSilent(true);
                clone.setGlowingTag(true);
                clone.setCustomName(Component.translatable("entity.cryonutil.cryon_clone"));
                clone.setItemSlot(EquipmentSlot.MAINHAND, stack.copy());
                clone.setDropChance(EquipmentSlot.MAINHAND, 0.0F);
                clone.setLimitedLife(20);
                serverLevel.addFreshEntity(clone);
            }

            // The 5 damage is dealt directly to the target whether or not the vex could be
            // created.
            target.hurtServer(serverLevel, stack.getDamageSource(player), 5.0F);
            serverLevel.sendParticles(ParticleTypes.PORTAL, target.getX(), target.getY() + target.getBbHeight() * 0.55D,
                    target.getZ(), 18, 0.45D, 0.50D, 0.45D, 0.08D);
        }

        player.getCooldowns().addCooldown(stack, COOLDOWN_TICKS);
        stack.hurtAndBreak(3, player, hand);
        player.sendOverlayMessage(Component.translatable("message.cryonutil.clone_summoned", cloneCount));
        return InteractionResult.SUCCESS;
    }
}
