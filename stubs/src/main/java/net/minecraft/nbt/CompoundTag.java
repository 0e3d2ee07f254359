// Stand-in for the host (Minecraft 26.2): a named tree of saved values.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CompoundTag {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public void putBoolean(String key, boolean value) {
		values.put(key, value);
	}

	public void putInt(String key, int value) {
		values.put(key, value);
	}

	public void putLong(String key, long value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public void put(String key, CompoundTag value) {
		values.put(key, value);
	}

	public void putList(String key, List<CompoundTag> value) {
		values.put(key, List.copyOf(value));
	}

	/**
	 * Each getter here reads only the exact type its put method stored; the game's tag converts
	 * between numeric types, so getIntOr on a stored long or getBooleanOr on a stored int reads
	 * the value there but gives the fallback here.
	 */
	public boolean getBooleanOr(String key, boolean fallback) {
		return values.get(key) instanceof Boolean value ? value : fallback;
	}

	public int getIntOr(String key, int fallback) {
		return values.get(key) instanceof Integer value ? value : fallback;
	}

	public long getLongOr(String key, long fallback) {
		return values.get(key) instanceof Long value ? value : fallback;
	}

	public String getStringOr(String key, String fallback) {
		return values.get(key) instanceof String value ? value : fallback;
	}

	public CompoundTag getCompoundOrEmpty(String key) {
		return values.get(key) instanceof CompoundTag value ? value : new CompoundTag();
	}

	@SuppressWarnings("unchecked")
	public List<CompoundTag> getListOrEmpty(String key) {
		return values.get(key) instanceof List<?> value ? (List<CompoundTag>) value : List.of();
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	public void remove(String key) {
		values.remove(key);
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/**
	 * Deep copy: nested tags and lists are copied too, the rest is immutable.
	 */
	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		values.forEach((key, value) -> {
			if (value instanceof CompoundTag tag) {
				copy.values.put(key, tag.copy());
			} else if (value instanceof List<?> list) {
				List<CompoundTag> copiedList = new ArrayList<>();
				list.forEach(entry -> copiedList.add(((CompoundTag) entry).copy()));
				copy.values.put(key, copiedList);
			} else {
				copy.values.put(key, value);
			}
		});
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CompoundTag tag && tag.values.equals(values);
	}

	@Override
	public int hashCode() {
		return values.hashCode();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
