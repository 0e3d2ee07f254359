/*
 * A block that repairs a damaged item used on it. On the server, a player not in creative mode
 * pays one iron ingot and one experience level. The item then regains a quarter of its maximum
 * durability, with a sound, particles and an overlay message. Using the block with an empty hand
 * only shows a help message.
 */
package br.com.lorvivo.cryonutil.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class CryonRepairStationBlock extends Block {
	public CryonRepairStationBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// An empty hand is passed on to useWithoutItem, which shows the help text.
		if (stack.isEmpty()) {
			return InteractionResult.TRY_WITH_EMPTY_HAND;
		}

		// The client only reports success; every check and change below happens on the server.
		if (level.isClientSide()) {
			return InteractionResult.SUCCESS;
		}

		// Items without durability, and undamaged ones, are refused before any cost is taken.
		if (!stack.isDamageableItem() || !stack.isDamaged()) {
			player.sendOverlayMessage(Component.translatable("message.cryonutil.repair_need_damaged"));
			return InteractionResult.SUCCESS;
		}

		// Creative players skip both costs. Both requirements are checked before either is taken,
		// so a refused repair costs nothing.
		if (!player.isCreative()) {
			if (player.experienceLevel < 1) {
				player.sendOverlayMessage(Component.translatable("message.cryonutil.repair_need_xp"));
				return InteractionResult.SUCCESS;
			}

			Inventory inventory = player.getInventory();
			int ironSlot = inventory.findSlotMatchingItem(new ItemStack(Items.IRON_INGOT));
			if (ironSlot < 0) {
				player.sendOverlayMessage(Component.translatable("message.cryonutil.repair_need_iron"));
				return InteractionResult.SUCCESS;
			}

			// Takes one ingot from the first matching slot and one level, only after both checks
			// have passed.
			inventory.removeItem(ironSlot, 1);
			player.giveExperienceLevels(-1);
		}

		// A quarter of max durability, at least 1: a max of 250 gives 62, and a max of 3 gives 0,
		// which is raised to 1. repaired then caps this at the current damage, so with damage 40
		// and max 250 only 40 is restored and the item ends at 0 damage.
		int repairAmount = Math.max(1, stack.getMaxDamage() / 4);
		int repaired = Math.min(stack.getDamageValue(), repairAmount);
		stack.setDamageValue(stack.getDamageValue() - repaired);
		level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8F, 1.15F);
		// The level is already known to be server-side here; the pattern match only gives access
		// to sendParticles.
		if (level instanceof ServerLevel serverLevel) {
			serverLevel.sendParticles(ParticleTypes.HAPPY_VILLAGER, pos.getX() + 0.5D, pos.getY() + 1.05D, pos.getZ() + 0.5D, 10, 0.3D, 0.25D, 0.3D, 0.02D);
		}
		// The message carries the amount actually restored, which can be less than repairAmount.
		player.sendOverlayMessage(Component.translatable("message.cryonutil.repair_done", repaired));
		return InteractionResult.SUCCESS;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
		if (!level.isClientSide()) {
			player.sendOverlayMessage(Component.translatable("message.cryonutil.repair_help"));
		}
		return InteractionResult.SUCCESS;
	}
}
