// Stand-in for the host (Minecraft 26.2): a sound being played at a position.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
	Identifier getIdentifier();

	SoundSource getSource();

	double getX();

	double getY();

	double getZ();
}
