// Stand-in for the host (Minecraft 26.2): the level and position a menu was opened at, if any; a
// menu runs its work on the world through it, and with no position that work does not run.
package net.minecraft.world.inventory;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ContainerLevelAccess {
	ContainerLevelAccess NULL = new ContainerLevelAccess() {
		@Override
		public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> function) {
			return Optional.empty();
		}
	};

	static ContainerLevelAccess create(Level level, BlockPos pos) {
		return new ContainerLevelAccess() {
			@Override
			public <T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> function) {
				return Optional.ofNullable(function.apply(level, pos));
			}
		};
	}

	<T> Optional<T> evaluate(BiFunction<Level, BlockPos, T> function);

	default <T> T evaluate(BiFunction<Level, BlockPos, T> function, T defaultValue) {
		return evaluate(function).orElse(defaultValue);
	}

	default void execute(BiConsumer<Level, BlockPos> function) {
		evaluate((level, pos) -> {
			function.accept(level, pos);
			return null;
		});
	}
}
