// Stand-in for the host (Minecraft 26.2): something that lives in a level at a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Entity {
	private final EntityType<?> type;
	protected Level level;
	private final UUID uuid = UUID.randomUUID();
	private double x;
	private double y;
	private double z;
	private float yRot;
	private float xRot;
	private boolean removed;
	private boolean onGround = true;
	private boolean shiftKeyDown;
	private boolean sprinting;
	private boolean swimming;
	private boolean silent;
	private boolean noGravity;
	private boolean glowingTag;
	private int remainingFireTicks;
	private int airSupply = 300;
	@Nullable
	private Component customName;
	@Nullable
	private Entity vehicle;

	protected Entity(EntityType<?> type, Level level) {
		this.type = type;
		this.level = level;
	}

	public EntityType<?> getType() {
		return type;
	}

	public Level level() {
		return level;
	}

	public UUID getUUID() {
		return uuid;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public double getEyeY() {
		// Eye height here is always 0.85 of the type's height; Minecraft lets each entity type set
		// its own eye height.
		return y + getBbHeight() * 0.85D;
	}

	public Vec3 position() {
		return new Vec3(x, y, z);
	}

	public void setPos(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public BlockPos blockPosition() {
		return BlockPos.containing(x, y, z);
	}

	public float getBbHeight() {
		return type.getHeight();
	}

	public AABB getBoundingBox() {
		double half = type.getWidth() / 2.0D;
		return new AABB(x - half, y, z - half, x + half, y + type.getHeight(), z + half);
	}

	public float getYRot() {
		return yRot;
	}

	public void setYRot(float yRot) {
		this.yRot = yRot;
	}

	public void setXRot(float xRot) {
		this.xRot = xRot;
	}

	public Direction getDirection() {
		return Direction.fromYRot(yRot);
	}

	/**
	 * The unit vector the entity looks along; yaw 0 looks south (+z), pitch 90 looks down.
	 */
	public Vec3 getLookAngle() {
		double yaw = Math.toRadians(yRot);
		double pitch = Math.toRadians(xRot);
		return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
	}

	public double distanceToSqr(double otherX, double otherY, double otherZ) {
		return position().distanceToSqr(new Vec3(otherX, otherY, otherZ));
	}

	public double distanceToSqr(Entity other) {
		return distanceToSqr(other.x, other.y, other.z);
	}

	public boolean isAlive() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void discard() {
		removed = true;
	}

	public void kill(ServerLevel level) {
		discard();
	}

	public DamageSources damageSources() {
		return level.damageSources();
	}

	public Component getName() {
		return customName != null ? customName : type.getDescription();
	}

	public void setCustomName(@Nullable Component customName) {
		this.customName = customName;
	}

	public boolean onGround() {
		return onGround;
	}

	public void setOnGround(boolean onGround) {
		this.onGround = onGround;
	}

	public boolean isShiftKeyDown() {
		return shiftKeyDown;
	}

	public void setShiftKeyDown(boolean shiftKeyDown) {
		this.shiftKeyDown = shiftKeyDown;
	}

	public boolean isCrouching() {
		// In this stub, crouching just mirrors the shift key; in Minecraft, crouching follows the
		// entity's pose.
		return shiftKeyDown;
	}

	public boolean isSprinting() {
		return sprinting;
	}

	public void setSprinting(boolean sprinting) {
		this.sprinting = sprinting;
	}

	public boolean isSwimming() {
		return swimming;
	}

	public void setSwimming(boolean swimming) {
		this.swimming = swimming;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setNoGravity(boolean noGravity) {
		this.noGravity = noGravity;
	}

	public void setGlowingTag(boolean glowingTag) {
		this.glowingTag = glowingTag;
	}

	public void igniteForTicks(int ticks) {
		remainingFireTicks = Math.max(remainingFireTicks, ticks);
	}

	public int getRemainingFireTicks() {
		return remainingFireTicks;
	}

	public boolean isOnFire() {
		return remainingFireTicks > 0;
	}

	public int getAirSupply() {
		return airSupply;
	}

	public void setAirSupply(int airSupply) {
		this.airSupply = airSupply;
	}

	public boolean startRiding(Entity vehicle) {
		// Riding always succeeds here, and the vehicle is not told it has a passenger. In
		// Minecraft, riding can be refused and the passenger is added to the vehicle.
		this.vehicle = vehicle;
		return true;
	}

	public boolean isPassenger() {
		return vehicle != null;
	}

	/**
	 * The stand-in has no teams, so nobody is allied.
	 */
	public boolean isAlliedTo(Entity other) {
		return false;
	}

	/**
	 * Fire burns down one tick at a time.
	 */
	public void tick() {
		// This tick only counts fire down. Nothing moves the entity, and water never puts the fire
		// out, as Minecraft's tick would.
		if (remainingFireTicks > 0) {
			remainingFireTicks--;
		}
	}
}
