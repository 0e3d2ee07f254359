// Stand-in for the host (Minecraft 26.2): a named key binding that counts its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.resources.Identifier;

public class KeyMapping {
	private static final List<KeyMapping> ALL = new ArrayList<>();

	private final String name;
	private final InputConstants.Type type;
	private final int key;
	private final Category category;
	private int clickCount;

	public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
		this.name = name;
		this.type = type;
		this.key = key;
		this.category = category;
		ALL.add(this);
	}

	/**
	 * A press of a keyboard key counts a click on every mapping bound to it.
	 */
	public static void click(int key) {
		// Takes a bare key code and counts clicks only on keyboard mappings, whereas the game's
		// click takes an InputConstants.Key, which can also name a mouse button.
		ALL.stream().filter(mapping -> mapping.type == InputConstants.Type.KEYSYM && mapping.key == key).forEach(mapping -> mapping.clickCount++);
	}

	public boolean consumeClick() {
		if (clickCount == 0) {
			return false;
		}
		clickCount--;
		return true;
	}

	public String getName() {
		return name;
	}

	public Category getCategory() {
		return category;
	}

	public record Category(Identifier id) {
		private static final List<Category> CATEGORIES = new ArrayList<>();

		public static Category register(Identifier id) {
			Category category = new Category(id);
			if (CATEGORIES.contains(category)) {
				throw new IllegalArgumentException("Category registered twice: " + id);
			}
			CATEGORIES.add(category);
			return category;
		}
	}
}
