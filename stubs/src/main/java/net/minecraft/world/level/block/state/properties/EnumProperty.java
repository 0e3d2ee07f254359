// Stand-in for the host (Minecraft 26.2): a block state property over some values of an enum.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class EnumProperty<T extends Enum<T>> extends Property<T> {
	private EnumProperty(String name, Class<T> valueClass, List<T> values) {
		super(name, valueClass, values);
	}

	@SafeVarargs
	public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, T... values) {
		return new EnumProperty<>(name, valueClass, List.of(values));
	}
}
