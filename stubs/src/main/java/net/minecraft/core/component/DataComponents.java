// Stand-in for the host (Minecraft 26.2): the data components that the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;

public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");

	private DataComponents() {
	}
}
