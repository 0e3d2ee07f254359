// Stand-in for the host (Minecraft 26.2): picks the entities of a class or type out of a level.
package net.minecraft.world.level.entity;

import org.jetbrains.annotations.Nullable;

public interface EntityTypeTest<B, T extends B> {
	@Nullable
	T tryCast(B entity);

	static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> type) {
		return entity -> type.isInstance(entity) ? type.cast(entity) : null;
	}
}
