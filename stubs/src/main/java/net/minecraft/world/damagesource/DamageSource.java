// Stand-in for the host (Minecraft 26.2): what hurt an entity, and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.Nullable;

public record DamageSource(String msgId, @Nullable Entity getEntity) {
}
