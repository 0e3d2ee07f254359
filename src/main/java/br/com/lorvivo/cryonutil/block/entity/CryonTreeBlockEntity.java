/*
 * A block entity with no fields or behaviour of its own, created with the CRYON_TREE type so that
 * each tree block carries one.
 */
package br.com.lorvivo.cryonutil.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CryonTreeBlockEntity extends BlockEntity {
    public CryonTreeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_TREE, pos, state);
    }
}
