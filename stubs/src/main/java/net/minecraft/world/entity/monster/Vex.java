// Stand-in for the host (Minecraft 26.2): a vex; with a limited life it is removed when that runs
// out.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Vex extends Monster {
	private int limitedLifeTicks = -1;

	public Vex(EntityType<? extends Vex> type, Level level) {
		super(type, level);
	}

	public void setLimitedLife(int ticks) {
		this.limitedLifeTicks = ticks;
	}

	@Override
	public void tick() {
		super.tick();
		// Discarded here, while the game starves it.
		if (limitedLifeTicks > 0 && --limitedLifeTicks == 0) {
			discard();
		}
	}
}
