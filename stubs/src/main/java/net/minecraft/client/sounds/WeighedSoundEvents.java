// Stand-in for the host (Minecraft 26.2): the sound files behind a sound id.
package net.minecraft.client.sounds;

import net.minecraft.resources.Identifier;

public record WeighedSoundEvents(Identifier location) {
}
