// Stand-in for the host (Minecraft 26.2): an immutable block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;

public record BlockPos(int x, int y, int z) {
	public static final BlockPos ZERO = new BlockPos(0, 0, 0);
	/**
	 * The game writes a position as one packed long, not as three ints.
	 */
	public static final StreamCodec<ByteBuf, BlockPos> STREAM_CODEC = StreamCodec.of(
		(buffer, pos) -> buffer.writeInt(pos.x).writeInt(pos.y).writeInt(pos.z),
		buffer -> new BlockPos(buffer.readInt(), buffer.readInt(), buffer.readInt())
	);

	public static BlockPos containing(double x, double y, double z) {
		return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
	}

	/**
	 * Every position of the box between both corners, x fastest, then y, then z.
	 */
	public static Iterable<BlockPos> betweenClosed(BlockPos first, BlockPos second) {
		// The game hands out one reused mutable position rather than a list of distinct ones, so
		// positions kept from it there need immutable().
		List<BlockPos> result = new ArrayList<>();
		for (int z = Math.min(first.z, second.z); z <= Math.max(first.z, second.z); z++) {
			for (int y = Math.min(first.y, second.y); y <= Math.max(first.y, second.y); y++) {
				for (int x = Math.min(first.x, second.x); x <= Math.max(first.x, second.x); x++) {
					result.add(new BlockPos(x, y, z));
				}
			}
		}
		return result;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	public BlockPos relative(Direction direction) {
		return relative(direction, 1);
	}

	public BlockPos relative(Direction direction, int distance) {
		return offset(direction.getStepX() * distance, direction.getStepY() * distance, direction.getStepZ() * distance);
	}

	public BlockPos above() {
		return above(1);
	}

	public BlockPos above(int distance) {
		return offset(0, distance, 0);
	}

	public BlockPos below() {
		return below(1);
	}

	public BlockPos below(int distance) {
		return offset(0, -distance, 0);
	}

	public BlockPos immutable() {
		return this;
	}

	public double distSqr(BlockPos other) {
		double dx = x - other.x;
		double dy = y - other.y;
		double dz = z - other.z;
		return dx * dx + dy * dy + dz * dz;
	}
}
