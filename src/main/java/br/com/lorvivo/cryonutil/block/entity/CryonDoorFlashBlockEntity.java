/*
 * Block entity for a door flash block that keeps its position registered in CryonDoorFlashNetwork
 * for its server level while it exists. setLevel, setRemoved and clearRemoved pair each unregister
 * with a register, so the entry follows level changes, removal and restoration. flash() sets the
 * LIT property and plays a sound and spark particles, and litUntil holds the absolute game time
 * until which the block should stay lit.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonDoorFlashBlock;
import br.com.lorvivo.cryonutil.block.CryonDoorFlashNetwork;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class CryonDoorFlashBlockEntity extends BlockEntity {
    private long litUntil;

    public CryonDoorFlashBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_DOOR_FLASH, pos, state);
    }

    @Override
    public void setLevel(Level level) {
        // The old level's entry is dropped first, so a block entity moved to another level is not
        // left registered in both.
        if (this.level instanceof ServerLevel oldLevel) {
            CryonDoorFlashNetwork.unregister(oldLevel, worldPosition);
        }
        super.setLevel(level);
        if (level instanceof ServerLevel serverLevel) {
            CryonDoorFlashNetwork.register(serverLevel, worldPosition);
        }
    }

    @Override
    public void setRemoved() {
        if (level instanceof ServerLevel serverLevel) {
            CryonDoorFlashNetwork.unregister(serverLevel, worldPosition);
        }
        super.setRemoved();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        if (level instanceof ServerLevel serverLevel) {
            CryonDoorFlashNetwork.register(serverLevel, worldPosition);
        }
    }

    public void flash(BlockPos sourceDoor) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Math.max means a repeat flash can only extend the lit time. At game time 1000 with
        // litUntil 1100, the value stays max(1100, 1060) = 1100.
        this.litUntil = Math.max(this.litUntil, serverLevel.getGameTime() + 60L);
        BlockState state = getBlockState();
        // The state is written only when it is not already lit, which avoids a redundant block
        // update.
        if (!state.getValue(CryonDoorFlashBlock.LIT)) {
            serverLevel.setBlockAndUpdate(worldPosition, state.setValue(CryonDoorFlashBlock.LIT, true));
        }
        // A null player excludes nobody from hearing the sound.
        serverLevel.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.BLOCKS, 0.85F, 1.75F);
        // Sends 18 sparks spread 0.35 on each axis around a point above the block's center, with
        // speed 0.035.
        serverLevel.sendParticles(
            ParticleTypes.ELECTRIC_SPARK,
            worldPosition.getX() + 0.5,
            worldPosition.getY() + 0.8,
            worldPosition.getZ() + 0.5,
            18,
            0.35,
            0.35,
            0.35,
            0.035
        );
        // The block's scheduled tick, 5 ticks later, reads remaining() to decide when LIT goes
        // off.
        serverLevel.scheduleTick(worldPosition, state.getBlock(), 5);
    }

    /**
     * The result is never negative. For example, litUntil 1060 at time 1057 gives 3, and from 1060
     * onward it gives 0.
     */
    public long remaining(long gameTime) {
        return Math.max(0L, this.litUntil - gameTime);
    }
}
