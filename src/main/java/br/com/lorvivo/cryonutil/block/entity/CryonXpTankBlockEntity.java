package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.CryonXpTankBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Stores experience points for players, up to a fixed capacity.
 */
public final class CryonXpTankBlockEntity extends BlockEntity {
    /**
     * In experience points, not levels. loadAdditional clamps the saved value to this.
     */
    public static final int CAPACITY = 1200;

    private int storedXp;

    public CryonXpTankBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CRYON_XP_TANK, pos, state);
    }

    public int getStoredXp() {
        return this.storedXp;
    }

    /**
     * Takes up to amount points from the player, never more than the player's level and bar hold
     * nor more than still fits.
     */
    public void deposit(ServerPlayer player, int amount) {
        // Example: amount 500, player holds 300, tank at 1000 so 200 fit: 200 moves. Zero or
        // negative amounts move nothing.
        int moved = Math.min(amount, Math.min(heldPoints(player), CAPACITY - this.storedXp));
        if (moved > 0) {
            // The player loses the points before the tank is credited, and only when at least one
            // point moves.
            player.giveExperiencePoints(-moved);
            this.storedXp += moved;
            this.updateLevel();
        }
    }

    /**
     * Points the player's level and bar hold now, by the host's points per level: 2L+7 up to level
     * 15, 5L-38 up to 30, then 9L-158.
     */
    private static int heldPoints(ServerPlayer player) {
        // The partial bar counts as its fraction of the points for the next level, rounded to the
        // nearest point.
        int points = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
        for (int level = 0; level < player.experienceLevel; level++) {
            // Sums the cost of each level below the current one. Example: level 3 holds 7 + 9 + 11
            // = 27 points plus the bar.
            points += level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
        }
        return points;
    }

    public void withdraw(ServerPlayer player, int amount) {
        // Bounded only by what is stored; the player takes any amount.
        int moved = Math.min(amount, this.storedXp);
        if (moved > 0) {
            this.storedXp -= moved;
            player.giveExperiencePoints(moved);
            this.updateLevel();
        }
    }

    /**
     * Empties the tank and returns what it held.
     */
    public int takeAll() {
        int all = this.storedXp;
        this.storedXp = 0;
        this.updateLevel();
        return all;
    }

    /**
     * Stored XP is dropped as orbs when the block is removed, so it is not lost with the block
     * entity.
     */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (this.level instanceof ServerLevel serverLevel && this.storedXp > 0) {
            // takeAll empties the tank first, so its updateLevel call finds a block that may no
            // longer be a tank and leaves it alone.
            ExperienceOrb.award(serverLevel, Vec3.atCenterOf(pos), this.takeAll());
        }
        // Runs after the orbs are awarded, whether or not any were.
        super.preRemoveSideEffects(pos, state);
    }

    /**
     * LEVEL is 0 when empty, else 1 to 3 by thirds of the capacity. The block is left alone once it
     * no longer is a tank, e.g. while it is being broken.
     */
    private void updateLevel() {
        this.setChanged();
        if (this.level == null) {
            return;
        }
        BlockState state = this.level.getBlockState(this.worldPosition);
        // Rounds stored * 3 / CAPACITY up. Example: 1 and 400 give 1, 401 gives 2, 1200 gives 3.
        int fill = this.storedXp == 0 ? 0 : Math.max(1, (this.storedXp * 3 + CAPACITY - 1) / CAPACITY);
        // Writes only when the level changes, so most deposits and withdrawals trigger no block
        // update.
        if (state.hasProperty(CryonXpTankBlock.LEVEL) && state.getValue(CryonXpTankBlock.LEVEL) != fill) {
            this.level.setBlock(this.worldPosition, state.setValue(CryonXpTankBlock.LEVEL, fill), Block.UPDATE_ALL);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        output.putInt("stored_xp", this.storedXp);
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Clamped to 0..CAPACITY so saved data cannot overfill the tank or go negative; a missing
        // key reads as 0.
        this.storedXp = Math.max(0, Math.min(CAPACITY, input.getIntOr("stored_xp", 0)));
    }
}
