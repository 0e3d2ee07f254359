// Stand-in for the host (Minecraft 26.2): plays sounds by telling its listeners; no audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
	private final List<SoundEventListener> listeners = new ArrayList<>();

	public void addListener(SoundEventListener listener) {
		listeners.add(listener);
	}

	public void play(SoundInstance sound) {
		WeighedSoundEvents soundSet = new WeighedSoundEvents(sound.getIdentifier());
		// The range is always 16 here, where the game takes it from the sound.
		List.copyOf(listeners).forEach(listener -> listener.onPlaySound(sound, soundSet, 16.0F));
	}
}
