// Stand-in for the host (Minecraft 26.2): a player with an inventory, experience, cooldowns, an
// open menu, and the overlay messages sent to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
	private final String name;
	private final Inventory inventory = new Inventory(this);
	private final Abilities abilities = new Abilities();
	private final ItemCooldowns cooldowns = new ItemCooldowns();
	private final List<Component> overlayMessages = new ArrayList<>();
	private boolean localPlayer;
	public int experienceLevel;
	public int totalExperience;
	public float experienceProgress;
	@Nullable
	public AbstractContainerMenu containerMenu;

	protected Player(Level level, String name) {
		super(EntityTypes.PLAYER, level);
		this.name = name;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public Abilities getAbilities() {
		return abilities;
	}

	public ItemCooldowns getCooldowns() {
		return cooldowns;
	}

	public boolean isCreative() {
		return abilities.instabuild;
	}

	/**
	 * The stand-in has no spectator mode.
	 */
	public boolean isSpectator() {
		return false;
	}

	public boolean isLocalPlayer() {
		return localPlayer;
	}

	public void setLocalPlayer(boolean localPlayer) {
		this.localPlayer = localPlayer;
	}

	public boolean isSecondaryUseActive() {
		return isShiftKeyDown();
	}

	@Override
	public Component getName() {
		return Component.literal(name);
	}

	@Override
	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return switch (slot) {
			case MAINHAND -> inventory.getSelectedItem();
			case OFFHAND -> inventory.getItem(Inventory.SLOT_OFFHAND);
			default -> super.getItemBySlot(slot);
		};
	}

	@Override
	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		switch (slot) {
			case MAINHAND -> inventory.setItem(inventory.getSelectedSlot(), stack);
			case OFFHAND -> inventory.setItem(Inventory.SLOT_OFFHAND, stack);
			default -> super.setItemSlot(slot, stack);
		}
	}

	public boolean addItem(ItemStack stack) {
		return inventory.add(stack);
	}

	public void sendOverlayMessage(Component message) {
		overlayMessages.add(message);
	}

	public List<Component> getOverlayMessages() {
		return overlayMessages;
	}

	/**
	 * Points from one level to the next: 2L+7 up to level 15, 5L-38 up to 30, then 9L-158.
	 */
	public int getXpNeededForNextLevel() {
		return experienceLevel >= 30 ? 112 + (experienceLevel - 30) * 9 : experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
	}

	/**
	 * Adds (or, when negative, takes) points: the total never drops below 0, and the bar goes up or
	 * down a level each time it passes what a level needs.
	 */
	public void giveExperiencePoints(int points) {
		totalExperience = Math.max(0, totalExperience + points);
		int bar = Math.round(experienceProgress * getXpNeededForNextLevel()) + points;
		while (bar < 0 && experienceLevel > 0) {
			experienceLevel--;
			bar += getXpNeededForNextLevel();
		}
		while (bar >= getXpNeededForNextLevel()) {
			bar -= getXpNeededForNextLevel();
			experienceLevel++;
		}
		experienceProgress = Math.max(0, bar) / (float) getXpNeededForNextLevel();
	}

	/**
	 * Changes only the level; below 0, level, bar and total are all 0.
	 */
	public void giveExperienceLevels(int levels) {
		experienceLevel += levels;
		if (experienceLevel < 0) {
			experienceLevel = 0;
			experienceProgress = 0.0F;
			totalExperience = 0;
		}
	}

	public void closeContainer() {
		if (containerMenu != null) {
			containerMenu.removed(this);
			// No menu stays open here, while the game falls back to the player's own inventory
			// menu.
			containerMenu = null;
		}
	}

	@Override
	public void tick() {
		super.tick();
		cooldowns.tick();
		inventory.tick();
	}
}
