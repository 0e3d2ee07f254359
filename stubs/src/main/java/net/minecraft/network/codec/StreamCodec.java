// Stand-in for the host (Minecraft 26.2): encodes a value to a buffer and decodes it back.
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * Only composites of one, two and five fields are offered in this stub, while Minecraft's
 * StreamCodec also has composite overloads for the other field counts.
 */
public interface StreamCodec<B, V> {
	V decode(B buffer);

	void encode(B buffer, V value);

	static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
		return new StreamCodec<>() {
			@Override
			public V decode(B buffer) {
				return decoder.apply(buffer);
			}

			@Override
			public void encode(B buffer, V value) {
				encoder.accept(buffer, value);
			}
		};
	}

	static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1, Function<T1, C> factory) {
		return of((buffer, value) -> codec1.encode(buffer, getter1.apply(value)), buffer -> factory.apply(codec1.decode(buffer)));
	}

	static <B, C, T1, T2> StreamCodec<B, C> composite(
		StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
		StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
		Function2<T1, T2, C> factory
	) {
		return of((buffer, value) -> {
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
		}, buffer -> factory.apply(codec1.decode(buffer), codec2.decode(buffer)));
	}

	static <B, C, T1, T2, T3, T4, T5> StreamCodec<B, C> composite(
		StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
		StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
		StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
		StreamCodec<? super B, T4> codec4, Function<C, T4> getter4,
		StreamCodec<? super B, T5> codec5, Function<C, T5> getter5,
		Function5<T1, T2, T3, T4, T5, C> factory
	) {
		return of((buffer, value) -> {
			codec1.encode(buffer, getter1.apply(value));
			codec2.encode(buffer, getter2.apply(value));
			codec3.encode(buffer, getter3.apply(value));
			codec4.encode(buffer, getter4.apply(value));
			codec5.encode(buffer, getter5.apply(value));
		}, buffer -> factory.apply(codec1.decode(buffer), codec2.decode(buffer), codec3.decode(buffer), codec4.decode(buffer), codec5.decode(buffer)));
	}

	interface Function2<T1, T2, R> {
		R apply(T1 first, T2 second);
	}

	interface Function5<T1, T2, T3, T4, T5, R> {
		R apply(T1 first, T2 second, T3 third, T4 fourth, T5 fifth);
	}
}
