// Stand-in for the host (Minecraft 26.2): the key of an entry in a given registry.
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {
	public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
		return new ResourceKey<>(registryKey.identifier(), id);
	}

	public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
		return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
	}
}
