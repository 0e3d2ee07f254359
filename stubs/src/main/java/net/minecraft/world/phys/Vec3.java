// Stand-in for the host (Minecraft 26.2): a point or vector in the world.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public final class Vec3 {
	public static final Vec3 ZERO = new Vec3(0.0D, 0.0D, 0.0D);

	public final double x;
	public final double y;
	public final double z;

	public Vec3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static Vec3 atCenterOf(BlockPos pos) {
		return new Vec3(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D);
	}

	public Vec3 add(double dx, double dy, double dz) {
		return new Vec3(x + dx, y + dy, z + dz);
	}

	public Vec3 scale(double factor) {
		return new Vec3(x * factor, y * factor, z * factor);
	}

	public double dot(Vec3 other) {
		return x * other.x + y * other.y + z * other.z;
	}

	public double lengthSqr() {
		return dot(this);
	}

	public Vec3 normalize() {
		double length = Math.sqrt(lengthSqr());
		return length < 1.0E-5D ? ZERO : scale(1.0D / length);
	}

	public double distanceToSqr(Vec3 other) {
		return new Vec3(other.x - x, other.y - y, other.z - z).lengthSqr();
	}

	@Override
	public boolean equals(Object other) {
		// Uses ==, so 0.0 matches -0.0 and NaN never matches itself, while the game's Vec3
		// compares with Double.compare.
		return other instanceof Vec3 vec && vec.x == x && vec.y == y && vec.z == z;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(x) * 31 * 31 + Double.hashCode(y) * 31 + Double.hashCode(z);
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
