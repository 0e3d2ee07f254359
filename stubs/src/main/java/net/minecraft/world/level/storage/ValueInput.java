// Stand-in for the host (Minecraft 26.2): where a block entity reads its saved values back.
package net.minecraft.world.level.storage;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

public final class ValueInput {
	private final CompoundTag tag;

	public ValueInput(CompoundTag tag) {
		this.tag = tag;
	}

	public boolean getBooleanOr(String key, boolean fallback) {
		return tag.getBooleanOr(key, fallback);
	}

	public int getIntOr(String key, int fallback) {
		return tag.getIntOr(key, fallback);
	}

	public long getLongOr(String key, long fallback) {
		return tag.getLongOr(key, fallback);
	}

	public String getStringOr(String key, String fallback) {
		return tag.getStringOr(key, fallback);
	}

	public List<CompoundTag> getListOrEmpty(String key) {
		return tag.getListOrEmpty(key);
	}
}
