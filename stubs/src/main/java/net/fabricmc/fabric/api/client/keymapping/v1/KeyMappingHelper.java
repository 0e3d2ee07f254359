// Stand-in for Fabric API: the key mappings that mods registered.
package net.fabricmc.fabric.api.client.keymapping.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;

public final class KeyMappingHelper {
	private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

	private KeyMappingHelper() {
	}

	public static KeyMapping registerKeyMapping(KeyMapping mapping) {
		if (MAPPINGS.stream().anyMatch(existing -> existing.getName().equals(mapping.getName()))) {
			throw new IllegalArgumentException("Key mapping registered twice: " + mapping.getName());
		}
		MAPPINGS.add(mapping);
		return mapping;
	}

	public static List<KeyMapping> registered() {
		return List.copyOf(MAPPINGS);
	}
}
