/*
 * Makes one item act as an axe, shovel and hoe on a clicked block by forwarding the use to the
 * netherite versions in turn. Each step passes the same context, and the first result other than
 * PASS is returned. Shift reverses the order, so the hoe is tried first.
 */
package br.com.lorvivo.cryonutil.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;

public final class CryonMultiToolItem extends Item {
    public CryonMultiToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Shift+right-click puts the hoe first; without shift, the axe comes first.
        if (context.isSecondaryUseActive()) {
            InteractionResult result = Items.NETHERITE_HOE.useOn(context);
            // If all three tools pass, the last tool's PASS is returned.
            if (result != InteractionResult.PASS) return result;
            result = Items.NETHERITE_SHOVEL.useOn(context);
            if (result != InteractionResult.PASS) return result;
            return Items.NETHERITE_AXE.useOn(context);
        }

        InteractionResult result = Items.NETHERITE_AXE.useOn(context);
        if (result != InteractionResult.PASS) return result;
        result = Items.NETHERITE_SHOVEL.useOn(context);
        if (result != InteractionResult.PASS) return result;
        return Items.NETHERITE_HOE.useOn(context);
    }
}
