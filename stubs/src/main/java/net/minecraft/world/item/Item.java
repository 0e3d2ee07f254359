// Stand-in for the host (Minecraft 26.2): an item kind, with its stack size, durability, tool rules
// and the hooks the game calls when it is used.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class Item implements ItemLike {
	static final Map<Block, Item> BY_BLOCK = new HashMap<>();

	private final Properties properties;

	public Item(Properties properties) {
		this.properties = properties;
	}

	public static Item byBlock(Block block) {
		return BY_BLOCK.getOrDefault(block, Items.AIR);
	}

	@Override
	public Item asItem() {
		return this;
	}

	public InteractionResult use(Level level, Player player, InteractionHand hand) {
		return InteractionResult.PASS;
	}

	public InteractionResult useOn(UseOnContext context) {
		return InteractionResult.PASS;
	}

	public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
	}

	public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, @Nullable EquipmentSlot slot) {
	}

	public int getDefaultMaxStackSize() {
		return properties.maxStackSize;
	}

	public int getMaxDamage() {
		return properties.maxDamage;
	}

	/**
	 * The damage a hit with this item adds to the player's base of 1.
	 */
	public float getAttackDamage() {
		return properties.attackDamage;
	}

	/**
	 * A tool mines the blocks of its tag at its material's speed; anything else mines at 1.
	 */
	public float getDestroySpeed(ItemStack stack, BlockState state) {
		return properties.mineable != null && state.is(properties.mineable) ? properties.material.speed() : 1.0F;
	}

	public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
		return properties.mineable != null && state.is(properties.mineable) && !state.is(properties.material.incorrectBlocksForDrops());
	}

	public String getDescriptionId() {
		var id = properties.id == null ? BuiltInRegistries.ITEM.getKey(this) : properties.id.identifier();
		return properties.descriptionPrefix + "." + id.getNamespace() + "." + id.getPath();
	}

	@Override
	public String toString() {
		return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
	}

	public static class Properties {
		private int maxStackSize = 64;
		private int maxDamage;
		private float attackDamage;
		private ToolMaterial material;
		private TagKey<Block> mineable;
		private ResourceKey<Item> id;
		private String descriptionPrefix = "item";

		public Properties stacksTo(int size) {
			this.maxStackSize = size;
			return this;
		}

		public Properties durability(int damage) {
			this.maxDamage = damage;
			this.maxStackSize = 1;
			return this;
		}

		/**
		 * The rarity is dropped here, unlike Minecraft, where it is stored on the item as a
		 * component.
		 */
		public Properties rarity(Rarity rarity) {
			return this;
		}

		/**
		 * Does nothing here, unlike Minecraft, where the item then resists fire damage.
		 */
		public Properties fireResistant() {
			return this;
		}

		public Properties setId(ResourceKey<Item> id) {
			this.id = id;
			return this;
		}

		public Properties useItemDescriptionPrefix() {
			this.descriptionPrefix = "item";
			return this;
		}

		public Properties useBlockDescriptionPrefix() {
			this.descriptionPrefix = "block";
			return this;
		}

		/**
		 * Attack speed and the blocking-disable time are dropped here, unlike Minecraft, where
		 * they set the attack speed modifier and how long a struck shield is disabled.
		 */
		public Properties tool(ToolMaterial material, TagKey<Block> mineable, float attackDamage, float attackSpeed, float disableBlockingForSeconds) {
			this.material = material;
			this.mineable = mineable;
			this.attackDamage = attackDamage + material.attackDamageBonus();
			return durability(material.durability());
		}

		public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
			return tool(material, BlockTags.MINEABLE_WITH_PICKAXE, attackDamage, attackSpeed, 0.0F);
		}

		public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
			return tool(material, BlockTags.MINEABLE_WITH_AXE, attackDamage, attackSpeed, 5.0F);
		}

		public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
			return tool(material, BlockTags.MINEABLE_WITH_SHOVEL, attackDamage, attackSpeed, 0.0F);
		}

		public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
			return tool(material, BlockTags.MINEABLE_WITH_HOE, attackDamage, attackSpeed, 0.0F);
		}

		/**
		 * A sword mines nothing faster; it only has durability and damage.
		 */
		public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
			// Sets no mining rule here, unlike Minecraft, where a sword mines cobwebs faster.
			this.material = material;
			this.attackDamage = attackDamage + material.attackDamageBonus();
			return durability(material.durability());
		}
	}
}
