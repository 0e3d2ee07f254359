// Stand-in for the host (Minecraft 26.2): a player's 36 main slots (0-8 the hotbar), 4 armour
// slots and the offhand slot 40.
package net.minecraft.world.entity.player;

import java.util.function.Predicate;

import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
	public static final int SLOT_OFFHAND = 40;
	private static final int MAIN_SIZE = 36;

	public final Player player;
	private final NonNullList<ItemStack> items = NonNullList.withSize(41, ItemStack.EMPTY);
	private int selected;

	public Inventory(Player player) {
		this.player = player;
	}

	public static int getSelectionSize() {
		return 9;
	}

	public int getSelectedSlot() {
		return selected;
	}

	public void setSelectedSlot(int selected) {
		this.selected = selected;
	}

	public ItemStack getSelectedItem() {
		return items.get(selected);
	}

	public Component getDisplayName() {
		return Component.translatable("container.inventory");
	}

	@Override
	public int getContainerSize() {
		return items.size();
	}

	@Override
	public boolean isEmpty() {
		return items.stream().allMatch(ItemStack::isEmpty);
	}

	@Override
	public ItemStack getItem(int slot) {
		return items.get(slot);
	}

	@Override
	public ItemStack removeItem(int slot, int amount) {
		return ContainerHelper.removeItem(items, slot, amount);
	}

	@Override
	public ItemStack removeItemNoUpdate(int slot) {
		return ContainerHelper.takeItem(items, slot);
	}

	@Override
	public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
	}

	/**
	 * No change count is kept here, unlike the game.
	 */
	@Override
	public void setChanged() {
	}

	@Override
	public boolean stillValid(Player player) {
		// No distance check here, unlike the game.
		return player.isAlive();
	}

	@Override
	public void clearContent() {
		items.replaceAll(ignored -> ItemStack.EMPTY);
	}

	/**
	 * The first main slot holding the same item with the same components, or -1.
	 */
	public int findSlotMatchingItem(ItemStack stack) {
		for (int slot = 0; slot < MAIN_SIZE; slot++) {
			if (!items.get(slot).isEmpty() && ItemStack.isSameItemSameComponents(items.get(slot), stack)) {
				return slot;
			}
		}
		return -1;
	}

	public boolean contains(Predicate<ItemStack> predicate) {
		return items.stream().anyMatch(stack -> !stack.isEmpty() && predicate.test(stack));
	}

	/**
	 * Tops up matching main stacks, then fills empty main slots; the given stack is shrunk by what
	 * went in. Returns whether all of it went in.
	 */
	public boolean add(ItemStack stack) {
		// The selected and offhand stacks get no priority when topping up, unlike the game.
		for (boolean intoEmpty : new boolean[] {false, true}) {
			for (int slot = 0; slot < MAIN_SIZE && !stack.isEmpty(); slot++) {
				ItemStack existing = items.get(slot);
				if (intoEmpty != existing.isEmpty() || !intoEmpty && !ItemStack.isSameItemSameComponents(existing, stack)) {
					continue;
				}
				int moved = Math.min(stack.getCount(), getMaxStackSize(stack) - existing.getCount());
				if (moved > 0) {
					items.set(slot, intoEmpty ? stack.copyWithCount(moved) : existing.copyWithCount(existing.getCount() + moved));
					stack.shrink(moved);
				}
			}
		}
		return stack.isEmpty();
	}

	/**
	 * Runs each carried item's inventory tick; the selected slot is the main hand.
	 */
	public void tick() {
		for (int slot = 0; slot < items.size(); slot++) {
			EquipmentSlot equipmentSlot = slot == selected ? EquipmentSlot.MAINHAND : slot == SLOT_OFFHAND ? EquipmentSlot.OFFHAND : null;
			items.get(slot).inventoryTick(player.level(), player, equipmentSlot);
		}
	}
}
