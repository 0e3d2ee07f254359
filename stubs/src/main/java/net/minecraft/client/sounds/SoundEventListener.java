// Stand-in for the host (Minecraft 26.2): told of every sound the client plays.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public interface SoundEventListener {
	void onPlaySound(SoundInstance sound, WeighedSoundEvents soundSet, float range);
}
