// Stand-in for the host (Minecraft 26.2): wall-clock milliseconds from a monotonic clock.
package net.minecraft.util;

public final class Util {
	private Util() {
	}

	public static long getMillis() {
		return System.nanoTime() / 1_000_000L;
	}
}
