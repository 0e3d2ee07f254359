// Stand-in for the host (Minecraft 26.2): marks hostile entities.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
