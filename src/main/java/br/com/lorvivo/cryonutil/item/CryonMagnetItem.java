/*
 * A toggleable magnet: using the item flips an on/off flag stored in its custom data. While the
 * flag is on and the magnet is held in either hand, every fourth server tick it pulls nearby
 * dropped items straight into the holder's inventory. Each item entity it takes from costs one
 * point of durability, and the sweep stops once the magnet breaks.
 */
package br.com.lorvivo.cryonutil.item;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class CryonMagnetItem extends Item {
    private static final String ACTIVE = "cryon_magnet_active";
    private static final double RANGE = 8.0D;

    public CryonMagnetItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // Runs on both client and server, so each side flips its own copy of the flag; only the
        // server sends the status message.
        final boolean active = CryonItemData.toggleBoolean(stack, ACTIVE, false);
        if (!level.isClientSide()) {
            player.sendOverlayMessage(Component.translatable(active ? "message.cryonutil.magnet_enabled" : "message.cryonutil.magnet_disabled"));
        }

        return InteractionResult.SUCCESS;
    }

    @Override
    public void inventoryTick(
            final ItemStack stack,
            final ServerLevel level,
            final Entity entity,
            final EquipmentSlot slot
    ) {
        if (!(entity instanceof Player player)
                || !CryonItemData.getBoolean(stack, ACTIVE, false)
                || level.getGameTime() % 4 != 0
                || slot != EquipmentSlot.MAINHAND && slot != EquipmentSlot.OFFHAND) {
            return;
        }

        final List<ItemEntity> items = level.getEntities(EntityTypes.ITEM, player.getBoundingBox().inflate(RANGE),
                item -> item.isAlive() && !item.getItem().isEmpty());
        for (final ItemEntity itemEntity : items) {
            final ItemStack worldStack = itemEntity.getItem();
            // addItem works on a copy, and the drop in its count is what the inventory took. With
            // 10 on the ground and room for 7, the copy keeps 3, accepted is 7, and 3 stay on the
            // ground.
            final ItemStack transfer = worldStack.copy();
            player.addItem(transfer);
            final int accepted = worldStack.getCount() - transfer.getCount();
            // When nothing fits, that entity is left alone and costs no durability.
            if (accepted <= 0) {
                continue;
            }
            worldStack.shrink(accepted);
            if (worldStack.isEmpty()) {
                itemEntity.discard();
            } else {
                // Writing the shrunk stack back updates the entity's stored item.
                itemEntity.setItem(worldStack);
            }
            stack.hurtAndBreak(1, player, slot);
            level.sendParticles(ParticleTypes.ENCHANT, itemEntity.getX(), itemEntity.getY() + 0.2D, itemEntity.getZ(),
                    4, 0.08D, 0.08D, 0.08D, 0.02D);
            if (stack.isEmpty()) {
                break;
            }
        }
    }
}
