// Stand-in for the host (Minecraft 26.2): the experimental features something needs.
package net.minecraft.world.flag;

import java.util.Set;

public record FeatureFlagSet(Set<String> flags) {
	public static FeatureFlagSet of() {
		return new FeatureFlagSet(Set.of());
	}
}
