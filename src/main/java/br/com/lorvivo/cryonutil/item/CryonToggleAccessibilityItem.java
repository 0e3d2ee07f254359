/*
 * Flips a boolean stored under a configurable key in the used stack, through
 * CryonItemData.toggleBoolean. On the server it then shows the enabled or disabled message for the
 * new value. The key and both message keys come from the constructor, so each instance can toggle
 * a different setting.
 */
package br.com.lorvivo.cryonutil.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class CryonToggleAccessibilityItem extends Item {
    private final String dataKey;
    private final String enabledMessage;
    private final String disabledMessage;

    public CryonToggleAccessibilityItem(Properties properties, String dataKey, String enabledMessage, String disabledMessage) {
        super(properties);
        this.dataKey = dataKey;
        this.enabledMessage = enabledMessage;
        this.disabledMessage = disabledMessage;
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The toggle runs on both client and server. The third argument is passed through to
        // CryonItemData.toggleBoolean.
        boolean enabled = CryonItemData.toggleBoolean(stack, this.dataKey, true);

        // Only the server sends the overlay message.
        if (!level.isClientSide()) {
            player.sendOverlayMessage(Component.translatable(enabled ? this.enabledMessage : this.disabledMessage));
        }
        return InteractionResult.SUCCESS;
    }
}
