package br.com.lorvivo.cryonutil.item;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class CryonPortableCraftItem extends Item {
    public CryonPortableCraftItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Recipes are awarded again on every use; the message appears only when at least one
        // recipe was new.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            // Unlocks in the player's recipe book every recipe the server knows.
            int unlockedRecipes = serverPlayer.awardRecipes(serverPlayer.level().getServer().getRecipeManager().getRecipes());
            if (unlockedRecipes > 0) {
                serverPlayer.sendOverlayMessage(Component.translatable(
                        "message.cryonutil.portable_craft_recipes_unlocked",
                        unlockedRecipes
                ));
            }

            // Opens a normal 3×3 grid at the player's position, so the result updates and the grid
            // goes back to the player on close. No crafting table stands there, so the menu is kept
            // valid wherever the player goes.
            serverPlayer.openMenu(new SimpleMenuProvider(
                    (containerId, inventory, ignored) -> new CraftingMenu(containerId, inventory, ContainerLevelAccess.create(level, serverPlayer.blockPosition())) {
                        @Override
                        public boolean stillValid(Player player) {
                            return true;
                        }
                    },
                    Component.translatable("screen.cryonutil.portable_craft")
            ));
        }
        // Reports success on both sides even when no server player is found, so the hand animation
        // always plays.
        return InteractionResult.SUCCESS;
    }
}
