// Stand-in for the host (Minecraft 26.2): a sound event played once at a position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record SimpleSoundInstance(SoundEvent sound, SoundSource getSource, double getX, double getY, double getZ) implements SoundInstance {
	@Override
	public Identifier getIdentifier() {
		return sound.location();
	}
}
