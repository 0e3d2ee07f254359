// Stand-in for the host's input layer: the kinds of input a key mapping binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
	private InputConstants() {
	}

	public enum Type {
		KEYSYM,
		SCANCODE,
		MOUSE
	}
}
