// Stand-in for the host (Minecraft 26.2): a mob with a target; on death it drops the items it was
// given, unless their drop chance is zero.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
	private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
	@Nullable
	private LivingEntity target;
	private boolean aggressive;
	private boolean noAi;

	protected Mob(EntityType<? extends Mob> type, Level level) {
		super(type, level);
	}

	@Nullable
	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(@Nullable LivingEntity target) {
		this.target = target;
	}

	public boolean isAggressive() {
		return aggressive;
	}

	public void setAggressive(boolean aggressive) {
		this.aggressive = aggressive;
	}

	public void setNoAi(boolean noAi) {
		this.noAi = noAi;
	}

	public void setDropChance(EquipmentSlot slot, float chance) {
		dropChances.put(slot, chance);
	}

	@Override
	protected void dropEquipment(ServerLevel level) {
		for (EquipmentSlot slot : EquipmentSlot.values()) {
			ItemStack stack = getItemBySlot(slot);
			// Any chance above zero drops the item every time; Minecraft instead rolls the chance
			// at random.
			if (!stack.isEmpty() && dropChances.getOrDefault(slot, 1.0F) > 0.0F) {
				level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack.copy()));
				setItemSlot(slot, ItemStack.EMPTY);
			}
		}
	}
}
