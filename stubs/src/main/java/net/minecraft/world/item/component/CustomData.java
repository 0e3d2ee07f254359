// Stand-in for the host (Minecraft 26.2): free-form saved data on an item stack.
package net.minecraft.world.item.component;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

public final class CustomData {
	public static final CustomData EMPTY = new CustomData(new CompoundTag());

	private final CompoundTag tag;

	private CustomData(CompoundTag tag) {
		this.tag = tag;
	}

	public static CustomData of(CompoundTag tag) {
		return new CustomData(tag.copy());
	}

	/**
	 * Edits a copy of the stack's data and sets the result; empty data removes the component.
	 */
	public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> updater) {
		CompoundTag copy = stack.getOrDefault(type, EMPTY).copyTag();
		updater.accept(copy);
		stack.set(type, copy.isEmpty() ? null : new CustomData(copy));
	}

	public CompoundTag copyTag() {
		return tag.copy();
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CustomData data && data.tag.equals(tag);
	}

	@Override
	public int hashCode() {
		return tag.hashCode();
	}
}
