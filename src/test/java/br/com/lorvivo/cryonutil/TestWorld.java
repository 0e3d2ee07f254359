package br.com.lorvivo.cryonutil;

import net.fabricmc.loader.Launcher;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A fresh server, level and player for one test, with the mod started the way the loader starts
 * it (once per JVM) and the client joined as that player.
 */
public final class TestWorld {
    /**
     * Fields are set before the constructor body runs, so the mod starts with this server, level
     * and player already built; the client is the one shared instance, which each world joins in
     * turn.
     */
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final ServerPlayer player = new ServerPlayer(level, "Tester");
    public final Minecraft client = Minecraft.getInstance();

    public TestWorld() {
        // Called for every world; only the first call in the JVM registers anything.
        Launcher.start();
        player.setPos(0.5D, 0.0D, 0.5D);
        // The server knows the player before the client joins as it.
        server.getPlayerList().placeNewPlayer(player);
        client.joinWorld(player);
    }

    public void tick(int ticks) {
        // Server first, then client, each tick, so the client sees that tick's server state.
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    public <T extends BlockEntity> T set(BlockPos pos, Block block, Class<T> type) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
        // The cast fails at once if the entity is of another type; a block with no entity gives
        // null.
        return type.cast(level.getBlockEntity(pos));
    }

    /**
     * Places the block item as the player does, looking the given way, against the top of the
     * block below pos.
     */
    public void place(BlockPos pos, ItemLike item, Direction looking) {
        // Yaw 0 faces south, 90 west, 180 north; east, and also up or down, get 270.
        player.setYRot(switch (looking) {
            case SOUTH -> 0.0F;
            case WEST -> 90.0F;
            case NORTH -> 180.0F;
            default -> 270.0F;
        });
        hold(new ItemStack(item));
        // The top face of the block below, so the new block lands at pos.
        player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, BlockHitResult.onFace(pos.below(), Direction.UP));
    }

    public ItemStack hold(ItemStack stack) {
        // Replaces the selected slot; the same stack comes back so tests can watch its damage.
        player.getInventory().setItem(player.getInventory().getSelectedSlot(), stack);
        return stack;
    }

    public InteractionResult use(BlockPos pos, Direction face) {
        return player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, BlockHitResult.onFace(pos, face));
    }

    public InteractionResult useInAir() {
        return player.gameMode.useItem(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    /**
     * A world box as the client's world render hands it on: relative to the camera at the player's
     * eyes.
     */
    public AABB fromCamera(AABB box) {
        // For example, a box at x 2 with the player at x 0.5 comes out at x 1.5.
        return box.move(-player.getX(), -player.getEyeY(), -player.getZ());
    }

    public String lastMessage() {
        var messages = player.getOverlayMessages();
        // Gives the key, not the text, and "" when there is no message.
        return messages.isEmpty() ? "" : messages.getLast().getKey();
    }
}
