// Stand-in for the host (Minecraft 26.2): a seedable source of random numbers.
package net.minecraft.util;

import java.util.Random;

/**
 * Only three methods exist in this stub; Minecraft's RandomSource offers many more.
 */
public interface RandomSource {
	static RandomSource create(long seed) {
		Random random = new Random(seed);
		return new RandomSource() {
			@Override
			public int nextInt(int bound) {
				return random.nextInt(bound);
			}

			@Override
			public float nextFloat() {
				return random.nextFloat();
			}

			@Override
			public void setSeed(long newSeed) {
				random.setSeed(newSeed);
			}
		};
	}

	int nextInt(int bound);

	float nextFloat();

	void setSeed(long seed);
}
