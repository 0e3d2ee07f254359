// Stand-in for the host (Minecraft 26.2): a status effect kind.
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
