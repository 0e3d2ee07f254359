// Stand-in for the host (Minecraft 26.2): slot list helpers, and saving slots as an "Items" list.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public final class ContainerHelper {
	private ContainerHelper() {
	}

	public static ItemStack removeItem(List<ItemStack> items, int slot, int amount) {
		return slot >= 0 && slot < items.size() && !items.get(slot).isEmpty() && amount > 0 ? items.get(slot).split(amount) : ItemStack.EMPTY;
	}

	public static ItemStack takeItem(List<ItemStack> items, int slot) {
		if (slot < 0 || slot >= items.size()) {
			return ItemStack.EMPTY;
		}
		ItemStack taken = items.get(slot);
		items.set(slot, ItemStack.EMPTY);
		return taken;
	}

	/**
	 * Only non-empty slots are written, each with its slot number.
	 */
	public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
		List<CompoundTag> saved = new ArrayList<>();
		for (int slot = 0; slot < items.size(); slot++) {
			if (!items.get(slot).isEmpty()) {
				CompoundTag tag = items.get(slot).save();
				tag.putInt("Slot", slot);
				saved.add(tag);
			}
		}
		output.putList("Items", saved);
	}

	public static void loadAllItems(ValueInput input, List<ItemStack> items) {
		for (CompoundTag tag : input.getListOrEmpty("Items")) {
			int slot = tag.getIntOr("Slot", -1);
			if (slot >= 0 && slot < items.size()) {
				items.set(slot, ItemStack.parse(tag));
			}
		}
	}
}
