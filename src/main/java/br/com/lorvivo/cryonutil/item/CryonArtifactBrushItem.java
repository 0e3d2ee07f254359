/*
 * Extends the vanilla brush so that, after normal brushing runs, a server-side use by a player off
 * cooldown rolls one weighted random item, inserts it through CryonInventoryUtils, then applies a
 * 100-tick cooldown and one point of durability damage. rollReward only draws from the level's
 * random source, and useOn owns every side effect.
 */
package br.com.lorvivo.cryonutil.item;

import br.com.lorvivo.cryonutil.util.CryonInventoryUtils;

import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BrushItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

public final class CryonArtifactBrushItem extends BrushItem {
    public CryonArtifactBrushItem(final Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(final UseOnContext context) {
        // Normal brushing runs first, and its result is returned on the client, with no player, or
        // during cooldown. The reward path ignores it and returns SUCCESS.
        final InteractionResult brushResult = super.useOn(context);
        final Player player = context.getPlayer();
        final ItemStack brush = context.getItemInHand();

        if (player == null || context.getLevel().isClientSide() || player.getCooldowns().isOnCooldown(brush)) {
            return brushResult;
        }

        final ItemStack reward = rollReward(context.getLevel().getRandom());
        // A copy goes in: the insert empties the stack it is given, and the message below reads it.
        CryonInventoryUtils.insertHotbarFirst(player, reward.copy());
        player.getCooldowns().addCooldown(brush, 100);
        brush.hurtAndBreak(1, player, context.getHand());
        player.sendOverlayMessage(Component.translatable("message.cryonutil.artifact_reward", reward.getHoverName(), reward.getCount()));
        return InteractionResult.SUCCESS;
    }

    private static ItemStack rollReward(final RandomSource random) {
        // One draw in 0..999 is checked against rising cumulative thresholds, so each band's width
        // out of 1000 is its chance: netherite scrap 8, diamond 17, emerald 30, echo shard 40,
        // amethyst 55, gold 90, iron 110, copper, lapis and redstone 130 each, quartz 110, coal
        // 80, and raw iron the last 70. A second draw sets varying counts, e.g. roll 300 lands in
        // the iron band and 2 + nextInt(4) gives 2 to 5 ingots.
        final int roll = random.nextInt(1000);
        if (roll < 8) {
            return new ItemStack(Items.NETHERITE_SCRAP, 1);
        }
        if (roll < 25) {
            return new ItemStack(Items.DIAMOND, 1);
        }
        if (roll < 55) {
            return new ItemStack(Items.EMERALD, 1 + random.nextInt(2));
        }
        if (roll < 95) {
            return new ItemStack(Items.ECHO_SHARD, 1);
        }
        if (roll < 150) {
            return new ItemStack(Items.AMETHYST_SHARD, 2 + random.nextInt(4));
        }
        if (roll < 240) {
            return new ItemStack(Items.GOLD_INGOT, 1 + random.nextInt(3));
        }
        if (roll < 350) {
            return new ItemStack(Items.IRON_INGOT, 2 + random.nextInt(4));
        }
        if (roll < 480) {
            return new ItemStack(Items.COPPER_INGOT, 3 + random.nextInt(5));
        }
        if (roll < 610) {
            return new ItemStack(Items.LAPIS_LAZULI, 3 + random.nextInt(6));
        }
        if (roll < 740) {
            return new ItemStack(Items.REDSTONE, 4 + random.nextInt(8));
        }
        if (roll < 850) {
            return new ItemStack(Items.QUARTZ, 2 + random.nextInt(5));
        }
        if (roll < 930) {
            return new ItemStack(Items.COAL, 2 + random.nextInt(5));
        }
        return new ItemStack(Items.RAW_IRON, 1 + random.nextInt(3));
    }
}
