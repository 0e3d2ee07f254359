// Stand-in for the host (Minecraft 26.2): the type of one data component of an item stack.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
