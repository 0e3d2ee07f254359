// Stand-in for the host (Minecraft 26.2): a value together with the tags it was given.
package net.minecraft.core;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
	T value();

	boolean is(TagKey<T> tag);

	static <T> Holder<T> direct(T value) {
		return new Reference<>(value, null, Set.of());
	}

	/**
	 * A registered value's holder: it is in a tag given to it directly, or in a tag that a data
	 * file builds from its id or its tags.
	 */
	final class Reference<T> implements Holder<T> {
		private final T value;
		private final Identifier id;
		private final Set<TagKey<T>> tags;

		public Reference(T value, Identifier id, Set<TagKey<T>> tags) {
			this.value = value;
			this.id = id;
			this.tags = tags;
		}

		@Override
		public T value() {
			return value;
		}

		@Override
		public boolean is(TagKey<T> tag) {
			return tags.contains(tag) || tag.fileContains(id, tags);
		}
	}
}
