// Stand-in for the host (Minecraft 26.2): a text that is either literal or a translation key with
// arguments; getString() reads it through the loaded lang files.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.List;

import net.minecraft.locale.Language;

public final class Component {
	private final String text;
	private final boolean translatable;
	private final List<Object> args;

	private Component(String text, boolean translatable, Object[] args) {
		this.text = text;
		this.translatable = translatable;
		this.args = Arrays.asList(args);
	}

	public static Component literal(String text) {
		return new Component(text, false, new Object[0]);
	}

	public static Component translatable(String key, Object... args) {
		return new Component(key, true, args);
	}

	public static Component empty() {
		return literal("");
	}

	public String getKey() {
		return text;
	}

	public List<Object> getArgs() {
		return args;
	}

	/**
	 * A key missing from every lang file reads as the key itself; arguments fill %s and %n$s.
	 */
	public String getString() {
		if (!translatable) {
			return text;
		}
		String pattern = Language.getInstance().getOrDefault(text, text);
		Object[] values = args.stream().map(arg -> arg instanceof Component component ? component.getString() : String.valueOf(arg)).toArray();
		try {
			// String.format takes any format here, where the game's texts accept only %s, %n$s and
			// %%.
			return String.format(pattern, values);
		} catch (IllegalFormatException exception) {
			return pattern;
		}
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Component component && component.text.equals(text) && component.translatable == translatable && component.args.equals(args);
	}

	@Override
	public int hashCode() {
		return text.hashCode() * 31 + args.hashCode();
	}

	@Override
	public String toString() {
		return getString();
	}
}
