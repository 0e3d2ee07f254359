// Stand-in for the host (Minecraft 26.2): the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Sources here carry only a name and an entity, not registered damage types.
 */
public final class DamageSources {
	public DamageSource magic() {
		return new DamageSource("magic", null);
	}

	public DamageSource genericKill() {
		return new DamageSource("genericKill", null);
	}

	public DamageSource onFire() {
		return new DamageSource("onFire", null);
	}

	public DamageSource playerAttack(Player player) {
		return new DamageSource("player", player);
	}

	public DamageSource mobAttack(LivingEntity mob) {
		return new DamageSource("mob", mob);
	}
}
