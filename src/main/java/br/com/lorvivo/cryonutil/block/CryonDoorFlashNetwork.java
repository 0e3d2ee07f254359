package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.block.entity.CryonDoorFlashBlockEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CryonDoorFlashNetwork {
	/**
	 * Weak keys let an unloaded level's entry be dropped without an explicit cleanup call.
	 */
	private static final Map<ServerLevel, Set<BlockPos>> FLASHES = new WeakHashMap<>();

	private CryonDoorFlashNetwork() {
	}

	/**
	 * A use that reaches a closed door on a server level opens it, so the level's flashes fire: the
	 * player is no spectator, does not sneak with something in either hand, and the door opens by
	 * hand. The use itself goes on to the door.
	 */
	public static void initialize() {
		UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
			BlockState state = level.getBlockState(hit.getBlockPos());
			boolean handsBusy = !player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty();
			boolean reachesBlock = !player.isSpectator() && !(player.isSecondaryUseActive() && handsBusy);
			if (level instanceof ServerLevel serverLevel && reachesBlock && state.getBlock() instanceof DoorBlock door
					&& door.type().canOpenByHand() && !state.getValue(DoorBlock.OPEN)) {
				doorOpened(serverLevel, hit.getBlockPos());
			}
			return InteractionResult.PASS;
		});
	}

	/**
	 * Stores an immutable copy, because callers may pass a mutable position that changes after
	 * registering.
	 */
	public static void register(ServerLevel level, BlockPos pos) {
		FLASHES.computeIfAbsent(level, ignored -> new HashSet<>()).add(pos.immutable());
	}

	/**
	 * Does nothing if the level has no registered positions.
	 */
	public static void unregister(ServerLevel level, BlockPos pos) {
		Set<BlockPos> positions = FLASHES.get(level);
		if (positions != null) {
			positions.remove(pos);
		}
	}

	/**
	 * Positions in unloaded chunks are kept and skipped; only a loaded position without a flash
	 * block entity is dropped.
	 */
	public static void doorOpened(ServerLevel level, BlockPos doorPos) {
		Set<BlockPos> positions = FLASHES.get(level);
		if (positions == null || positions.isEmpty()) {
			return;
		}

		for (Iterator<BlockPos> iterator = positions.iterator(); iterator.hasNext(); ) {
			BlockPos flashPos = iterator.next();
			if (!level.hasChunkAt(flashPos)) {
				continue;
			}

			if (level.getBlockEntity(flashPos) instanceof CryonDoorFlashBlockEntity flash) {
				flash.flash(doorPos);
			} else {
				// Loaded position no longer holds a flash block: forget it.
				iterator.remove();
			}
		}
	}
}
