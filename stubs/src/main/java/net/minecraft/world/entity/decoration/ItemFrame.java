// Stand-in for the host (Minecraft 26.2): an item frame in the block at pos, facing away from the
// block it hangs on, showing one item.
package net.minecraft.world.entity.decoration;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemFrame extends Entity {
	private final BlockPos pos;
	private final Direction direction;
	private ItemStack item = ItemStack.EMPTY;

	public ItemFrame(Level level, BlockPos pos, Direction direction) {
		super(EntityTypes.ITEM_FRAME, level);
		this.pos = pos;
		this.direction = direction;
		setPos(pos.getX() + 0.5D - direction.getStepX() * 0.46875D, pos.getY() + 0.25D, pos.getZ() + 0.5D - direction.getStepZ() * 0.46875D);
	}

	public BlockPos getPos() {
		return pos;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}

	public ItemStack getItem() {
		return item;
	}

	public void setItem(ItemStack item) {
		this.item = item.copyWithCount(1);
	}
}
