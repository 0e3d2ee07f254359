/*
 * Reads and writes single typed values in an item stack's custom data component, keyed by string.
 * Getters read a copy of the stored tag and return the caller's fallback when the component or key
 * is absent. Setters go through CustomData.update so the component is rewritten on the stack.
 */
package br.com.lorvivo.cryonutil.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

public final class CryonItemData {
    private CryonItemData() {
    }

    private static CompoundTag tag(final ItemStack stack) {
        // A stack with no custom data yields an empty tag, so every getter then returns its
        // fallback. Because it is a copy, changes to the returned tag never reach the stack.
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }

    public static boolean getBoolean(final ItemStack stack, final String key, final boolean fallback) {
        return tag(stack).getBooleanOr(key, fallback);
    }

    /**
     * Writes the negation of the current value and returns it: with the key absent and fallback
     * false, it stores true and returns true.
     */
    public static boolean toggleBoolean(final ItemStack stack, final String key, final boolean fallback) {
        final boolean next = !getBoolean(stack, key, fallback);
        putBoolean(stack, key, next);
        return next;
    }

    public static void putBoolean(final ItemStack stack, final String key, final boolean value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putBoolean(key, value));
    }

    public static int getInt(final ItemStack stack, final String key, final int fallback) {
        return tag(stack).getIntOr(key, fallback);
    }

    public static void putInt(final ItemStack stack, final String key, final int value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putInt(key, value));
    }

    public static long getLong(final ItemStack stack, final String key, final long fallback) {
        return tag(stack).getLongOr(key, fallback);
    }

    public static void putLong(final ItemStack stack, final String key, final long value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putLong(key, value));
    }

    public static String getString(final ItemStack stack, final String key, final String fallback) {
        return tag(stack).getStringOr(key, fallback);
    }

    public static void putString(final ItemStack stack, final String key, final String value) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, nbt -> nbt.putString(key, value));
    }
}
