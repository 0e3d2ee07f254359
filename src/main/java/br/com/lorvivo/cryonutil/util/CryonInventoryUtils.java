/*
 * Puts an item stack into a player's inventory with the hotbar preferred. It first tops up hotbar
 * stacks of the same item and components, then fills empty hotbar slots, and finally hands any
 * remainder to the player's general inventory. The passed stack is shrunk as it is placed.
 */
package br.com.lorvivo.cryonutil.util;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Inventory helpers.
 */
public final class CryonInventoryUtils {
    private CryonInventoryUtils() {
    }

    public static boolean insertHotbarFirst(Player player, ItemStack stack) {
        if (stack.isEmpty()) {
            return true;
        }
        Inventory inventory = player.getInventory();
        // First pass: merge into matching hotbar stacks. For example, 40 items with a slot holding
        // 50 of 64 moves 14 and leaves 26.
        for (int slot = 0; slot < Inventory.getSelectionSize() && !stack.isEmpty(); slot++) {
            ItemStack target = inventory.getItem(slot);
            if (target.isEmpty() || !ItemStack.isSameItemSameComponents(target, stack)) {
                continue;
            }
            int limit = target.getMaxStackSize();
            int move = Math.min(stack.getCount(), Math.max(0, limit - target.getCount()));
            if (move > 0) {
                target.grow(move);
                stack.shrink(move);
            }
        }
        // Second pass: the first empty hotbar slot takes a copy of everything left, and the count
        // is zeroed so the loop stops.
        for (int slot = 0; slot < Inventory.getSelectionSize() && !stack.isEmpty(); slot++) {
            if (inventory.getItem(slot).isEmpty()) {
                inventory.setItem(slot, stack.copy());
                stack.setCount(0);
            }
        }
        if (!stack.isEmpty()) {
            player.addItem(stack);
        }
        inventory.setChanged();
        // Returns true when nothing is left in the stack, including input that was empty from the
        // start; after addItem this reflects whatever that call did not place.
        return stack.isEmpty();
    }
}
