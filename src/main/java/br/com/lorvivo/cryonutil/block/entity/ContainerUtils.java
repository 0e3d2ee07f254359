/*
 * Works out whether an item stack fits into a Container, and inserts it, in two passes. The first
 * pass tops up non-empty slots that hold the same item with the same components. The second pass
 * fills empty slots. canFit runs these passes on a copy and leaves the container untouched, while
 * insert changes both the container and the given stack. Both cap each slot at the smaller of the
 * item's own max stack size and the container's limit for that item.
 */
package br.com.lorvivo.cryonutil.block.entity;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

final class ContainerUtils {
    private ContainerUtils() {
    }

    static boolean canFit(Container container, ItemStack incoming) {
        if (incoming.isEmpty()) {
            return true;
        }

        // Shrinking a copy simulates the placement without changing the caller's stack.
        ItemStack simulated = incoming.copy();
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!container.canPlaceItem(slot, simulated) || existing.isEmpty()) {
                continue;
            }
            if (ItemStack.isSameItemSameComponents(existing, simulated)) {
                int slotLimit = Math.min(existing.getMaxStackSize(), container.getMaxStackSize(existing));
                // Math.max(0, ...) stops a slot that is already over its limit from giving a
                // negative count. For example, a slot holding 60 with a limit of 64 and 10
                // incoming accepts min(10, 4) = 4, which leaves 6 for later slots.
                int accepted = Math.min(simulated.getCount(), Math.max(0, slotLimit - existing.getCount()));
                simulated.shrink(accepted);
                if (simulated.isEmpty()) {
                    return true;
                }
            }
        }

        // Each empty slot takes up to a full slot limit. With a limit of 64, 100 items use 64 in
        // the first empty slot and 36 in the second.
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty() && container.canPlaceItem(slot, simulated)) {
                int slotLimit = Math.min(simulated.getMaxStackSize(), container.getMaxStackSize(simulated));
                simulated.shrink(Math.min(simulated.getCount(), slotLimit));
                if (simulated.isEmpty()) {
                    return true;
                }
            }
        }
        // Every shrink above is followed by an empty check that returns, so reaching this line
        // means items are left and the result is false.
        return simulated.isEmpty();
    }

    /**
     * Shrinks the passed stack in place and returns it as the leftover, or ItemStack.EMPTY once
     * everything is placed, so callers must use the returned value.
     */
    static ItemStack insert(Container container, ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }

        // Records whether any slot was modified, so a partial insert still marks the container
        // changed once at the end.
        boolean changed = false;
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack existing = container.getItem(slot);
            if (!container.canPlaceItem(slot, stack) || existing.isEmpty()) {
                continue;
            }
            if (ItemStack.isSameItemSameComponents(existing, stack)) {
                int slotLimit = Math.min(existing.getMaxStackSize(), container.getMaxStackSize(existing));
                int accepted = Math.min(stack.getCount(), Math.max(0, slotLimit - existing.getCount()));
                if (accepted > 0) {
                    // Grows the container's own stack object directly, without setItem, so
                    // setChanged is what signals the change.
                    existing.grow(accepted);
                    stack.shrink(accepted);
                    changed = true;
                    if (stack.isEmpty()) {
                        container.setChanged();
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            if (container.getItem(slot).isEmpty() && container.canPlaceItem(slot, stack)) {
                int slotLimit = Math.min(stack.getMaxStackSize(), container.getMaxStackSize(stack));
                int accepted = Math.min(stack.getCount(), slotLimit);
                if (accepted > 0) {
                    // The container gets its own stack instance, separate from the caller's stack,
                    // which is shrunk next.
                    ItemStack placed = stack.copy();
                    placed.setCount(accepted);
                    container.setItem(slot, placed);
                    stack.shrink(accepted);
                    changed = true;
                    if (stack.isEmpty()) {
                        container.setChanged();
                        return ItemStack.EMPTY;
                    }
                }
            }
        }

        // When nothing fits, the container is left unmarked.
        if (changed) {
            container.setChanged();
        }
        return stack;
    }
}
