// Stand-in for the host (Minecraft 26.2): an in-memory registry of ids to values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
	private final ResourceKey<Registry<T>> key;
	private final Map<Identifier, T> byId = new LinkedHashMap<>();
	private final Map<T, Identifier> byValue = new LinkedHashMap<>();

	public Registry(ResourceKey<Registry<T>> key) {
		this.key = key;
	}

	public ResourceKey<Registry<T>> key() {
		return key;
	}

	/**
	 * A name, or a value, registered twice fails, as in the game.
	 */
	public static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) {
		if (registry.byId.containsKey(id) || registry.byValue.containsKey(value)) {
			throw new IllegalStateException("Duplicate registration in " + registry.key.identifier() + ": " + id);
		}
		registry.byId.put(id, value);
		registry.byValue.put(value, id);
		return value;
	}

	public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
		return register(registry, key.identifier(), value);
	}

	public T getValue(Identifier id) {
		// Unknown ids give null in this stub; the game's item, block and entity type registries
		// give their default entry instead.
		return byId.get(id);
	}

	public Identifier getKey(T value) {
		return byValue.get(value);
	}

	public Optional<T> getOptional(Identifier id) {
		return Optional.ofNullable(byId.get(id));
	}

	public Map<Identifier, T> entries() {
		return Map.copyOf(byId);
	}
}
