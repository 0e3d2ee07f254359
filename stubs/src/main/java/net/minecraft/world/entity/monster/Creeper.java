// Stand-in for the host (Minecraft 26.2): a creeper; a positive swell direction means priming.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
	private int swellDir = -1;

	public Creeper(EntityType<? extends Creeper> type, Level level) {
		super(type, level);
	}

	public int getSwellDir() {
		return swellDir;
	}

	public void setSwellDir(int swellDir) {
		this.swellDir = swellDir;
	}
}
