// Stand-in for the host (Minecraft 26.2): the registry access handed to saving code.
package net.minecraft.core;

public interface HolderLookup {
	interface Provider {
		Provider EMPTY = new Provider() {
		};
	}
}
