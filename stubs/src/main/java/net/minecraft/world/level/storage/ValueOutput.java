// Stand-in for the host (Minecraft 26.2): where a block entity writes its saved values.
package net.minecraft.world.level.storage;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public final class ValueOutput {
	private final CompoundTag tag;

	public ValueOutput(CompoundTag tag) {
		this.tag = tag;
	}

	public void putBoolean(String key, boolean value) {
		tag.putBoolean(key, value);
	}

	public void putInt(String key, int value) {
		tag.putInt(key, value);
	}

	public void putLong(String key, long value) {
		tag.putLong(key, value);
	}

	public void putString(String key, String value) {
		tag.putString(key, value);
	}

	public void putList(String key, List<CompoundTag> value) {
		tag.putList(key, value);
	}
}
