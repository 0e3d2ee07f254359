// Stand-in for the host (Minecraft 26.2): a count of one item, with its damage and data components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack((Item) null, 0);

	private final Item item;
	private int count;
	private int damage;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(ItemLike item) {
		this(item, 1);
	}

	public ItemStack(ItemLike item, int count) {
		this.item = item == null ? null : item.asItem();
		this.count = count;
	}

	public Item getItem() {
		return isEmpty() ? Items.AIR : item;
	}

	public boolean is(Item other) {
		return getItem() == other;
	}

	public boolean isEmpty() {
		return item == null || item == Items.AIR || count <= 0;
	}

	public int getCount() {
		return isEmpty() ? 0 : count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void grow(int amount) {
		setCount(count + amount);
	}

	public void shrink(int amount) {
		grow(-amount);
	}

	public ItemStack copy() {
		return isEmpty() ? EMPTY : copyWithCount(count);
	}

	public ItemStack copyWithCount(int newCount) {
		if (isEmpty()) {
			return EMPTY;
		}
		ItemStack copy = new ItemStack(item, newCount);
		copy.damage = damage;
		copy.components.putAll(components);
		return copy;
	}

	/**
	 * Splits off up to amount items into a new stack.
	 */
	public ItemStack split(int amount) {
		int taken = Math.min(amount, getCount());
		ItemStack result = copyWithCount(taken);
		shrink(taken);
		return result;
	}

	public int getMaxStackSize() {
		return getItem().getDefaultMaxStackSize();
	}

	public boolean isDamageableItem() {
		return !isEmpty() && item.getMaxDamage() > 0;
	}

	public boolean isDamaged() {
		return isDamageableItem() && damage > 0;
	}

	public int getDamageValue() {
		return damage;
	}

	public void setDamageValue(int damage) {
		this.damage = Math.max(0, Math.min(getMaxDamage(), damage));
	}

	public int getMaxDamage() {
		return getItem().getMaxDamage();
	}

	/**
	 * Creative players take no damage; a stack that reaches its max damage breaks and is used up.
	 */
	public void hurtAndBreak(int amount, ServerLevel level, @Nullable ServerPlayer player, Consumer<Item> onBreak) {
		// Damage is added as given here, unlike Minecraft, where enchantments such as Unbreaking
		// can reduce it first.
		if (!isDamageableItem() || player != null && player.isCreative()) {
			return;
		}
		damage += amount;
		if (damage >= getMaxDamage()) {
			Item broken = item;
			shrink(1);
			damage = 0;
			onBreak.accept(broken);
		}
	}

	public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
		if (entity.level() instanceof ServerLevel level) {
			// Passes an empty break callback here, unlike Minecraft, where the entity is told its
			// equipped item broke.
			hurtAndBreak(amount, level, entity instanceof ServerPlayer player ? player : null, broken -> {
			});
		}
	}

	public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
		hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(DataComponentType<T> type) {
		// Sees only components set on this stack, unlike Minecraft, where the item's default
		// components also show.
		return (T) components.get(type);
	}

	public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
		T value = get(type);
		return value == null ? fallback : value;
	}

	/**
	 * A null value removes the component.
	 */
	public <T> void set(DataComponentType<T> type, @Nullable T value) {
		if (value == null) {
			components.remove(type);
		} else {
			components.put(type, value);
		}
	}

	/**
	 * Ignores any custom name here, unlike Minecraft, where a custom name is shown first.
	 */
	public Component getHoverName() {
		return Component.translatable(getItem().getDescriptionId());
	}

	public DamageSource getDamageSource(LivingEntity attacker) {
		return attacker instanceof Player player ? attacker.damageSources().playerAttack(player) : attacker.damageSources().mobAttack(attacker);
	}

	public float getDestroySpeed(BlockState state) {
		return getItem().getDestroySpeed(this, state);
	}

	public boolean isCorrectToolForDrops(BlockState state) {
		return getItem().isCorrectToolForDrops(this, state);
	}

	public void inventoryTick(Level level, Entity entity, @Nullable EquipmentSlot slot) {
		if (!isEmpty() && level instanceof ServerLevel serverLevel) {
			item.inventoryTick(this, serverLevel, entity, slot);
		}
	}

	public static boolean isSameItem(ItemStack first, ItemStack second) {
		return first.getItem() == second.getItem();
	}

	public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
		if (first.isEmpty() || second.isEmpty()) {
			return first.isEmpty() && second.isEmpty();
		}
		return first.item == second.item && first.damage == second.damage && first.components.equals(second.components);
	}

	/**
	 * Saves only id, count, damage and custom data, unlike Minecraft, which saves every changed
	 * component.
	 */
	public CompoundTag save() {
		CompoundTag tag = new CompoundTag();
		tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
		tag.putInt("count", getCount());
		tag.putInt("damage", damage);
		CustomData data = get(DataComponents.CUSTOM_DATA);
		if (data != null) {
			tag.put("custom_data", data.copyTag());
		}
		return tag;
	}

	public static ItemStack parse(CompoundTag tag) {
		Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(tag.getStringOr("id", "minecraft:air")));
		ItemStack stack = new ItemStack(item, tag.getIntOr("count", 1));
		stack.damage = tag.getIntOr("damage", 0);
		if (tag.contains("custom_data")) {
			stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag.getCompoundOrEmpty("custom_data")));
		}
		return stack;
	}

	@Override
	public String toString() {
		return getCount() + " " + getItem();
	}
}
