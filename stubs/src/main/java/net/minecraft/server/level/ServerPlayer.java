// Stand-in for the host (Minecraft 26.2): a player on the server: it opens menus, knows recipes
// and attacks; its game mode performs its uses of blocks and items.
package net.minecraft.server.level;

import java.util.Collection;
import java.util.HashSet;
import java.util.OptionalInt;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
	public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
	private final Set<Identifier> knownRecipes = new HashSet<>();
	private int containerCounter;

	public ServerPlayer(ServerLevel level, String name) {
		super(level, name);
	}

	@Override
	public ServerLevel level() {
		return (ServerLevel) level;
	}

	/**
	 * Opens the provider's menu under the next container id; the client joined as this player
	 * opens its side and the screen registered for the menu type.
	 */
	public OptionalInt openMenu(MenuProvider provider) {
		closeContainer();
		containerCounter = containerCounter % 100 + 1;
		AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
		if (menu == null) {
			return OptionalInt.empty();
		}
		containerMenu = menu;
		Minecraft.getInstance().handleOpenScreen(this, menu, provider.getDisplayName());
		return OptionalInt.of(menu.containerId);
	}

	/**
	 * An open menu that is no longer valid closes.
	 */
	@Override
	public void tick() {
		super.tick();
		if (containerMenu != null && !containerMenu.stillValid(this)) {
			closeContainer();
		}
	}

	/**
	 * Returns how many of the recipes were new to this player.
	 */
	public int awardRecipes(Collection<RecipeHolder> recipes) {
		int added = 0;
		for (RecipeHolder recipe : recipes) {
			if (knownRecipes.add(recipe.id())) {
				added++;
			}
		}
		return added;
	}

	/**
	 * A hit deals 1 plus the held item's attack damage; a hit that lands calls the item's
	 * hurtEnemy and wears a damageable weapon by one.
	 */
	public void attack(Entity target) {
		swinging = true;
		ItemStack weapon = getMainHandItem();
		// Crits, attack cooldown and enchantments leave damage unchanged here, unlike Minecraft.
		float damage = 1.0F + weapon.getItem().getAttackDamage();
		if (target instanceof LivingEntity living && living.hurtServer(level(), damageSources().playerAttack(this), damage)) {
			weapon.getItem().hurtEnemy(weapon, living, this);
			weapon.hurtAndBreak(1, this, EquipmentSlot.MAINHAND);
		}
	}
}
