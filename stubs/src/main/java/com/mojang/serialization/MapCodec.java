// Stand-in for the host's serialization library: decodes an input into a value.
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
	private final Function<Object, A> decoder;

	private MapCodec(Function<Object, A> decoder) {
		this.decoder = decoder;
	}

	public static <A> MapCodec<A> of(Function<Object, A> decoder) {
		return new MapCodec<>(decoder);
	}

	/**
	 * Returns the value itself; the real MapCodec decodes through DynamicOps into a DataResult.
	 */
	public A decode(Object input) {
		return decoder.apply(input);
	}
}
