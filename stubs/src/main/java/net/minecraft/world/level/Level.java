// Stand-in for the host (Minecraft 26.2): a world held in memory: block states, block entities,
// entities, time and weather. A client level is a view of the same storage.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
	protected final Storage storage;
	private final DamageSources damageSources = new DamageSources();

	protected Level(Storage storage) {
		this.storage = storage;
	}

	public abstract boolean isClientSide();

	public BlockState getBlockState(BlockPos pos) {
		BlockState state = storage.blocks.get(pos);
		return state == null ? Blocks.AIR.defaultBlockState() : state;
	}

	@Nullable
	public BlockEntity getBlockEntity(BlockPos pos) {
		return storage.blockEntities.get(pos);
	}

	/**
	 * Replaces the state; false when nothing changes or the chunk is not loaded. A new block kind
	 * removes the old block entity (on a server, its preRemoveSideEffects first; then setRemoved),
	 * then runs the old block's affectNeighborsAfterRemoval, and creates the new block's entity.
	 */
	public boolean setBlock(BlockPos pos, BlockState state, int flags) {
		// Flags are ignored and there is no build-height check here; the game honours both.
		BlockState old = getBlockState(pos);
		if (old.equals(state) || !hasChunkAt(pos)) {
			return false;
		}
		if (state.isAir()) {
			storage.blocks.remove(pos);
		} else {
			storage.blocks.put(pos, state);
		}
		BlockEntity oldEntity = storage.blockEntities.get(pos);
		if (old.getBlock() == state.getBlock()) {
			if (oldEntity != null) {
				oldEntity.setBlockState(state);
			}
			return true;
		}
		if (oldEntity != null) {
			if (!isClientSide()) {
				oldEntity.preRemoveSideEffects(pos, old);
			}
			oldEntity.setRemoved();
			storage.blockEntities.remove(pos);
		}
		if (this instanceof ServerLevel serverLevel) {
			old.affectNeighborsAfterRemoval(serverLevel, pos, false);
		}
		if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
			BlockEntity created = entityBlock.newBlockEntity(pos, state);
			if (created != null) {
				storage.blockEntities.put(pos, created);
				created.setLevel(this);
			}
		}
		return true;
	}

	public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
		return setBlock(pos, state, Block.UPDATE_ALL);
	}

	public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
		// Always air here; the game leaves the block's fluid in place.
		return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
	}

	/**
	 * Breaks the block as the breaker would, dropping what the breaker's main-hand tool gets.
	 */
	public boolean destroyBlock(BlockPos pos, boolean drop, @Nullable Entity breaker) {
		BlockState state = getBlockState(pos);
		if (state.isAir()) {
			return false;
		}
		if (drop && this instanceof ServerLevel serverLevel) {
			// The game drops with an empty tool here.
			ItemStack tool = breaker instanceof Player player ? player.getMainHandItem() : ItemStack.EMPTY;
			Block.getDrops(state, serverLevel, pos, getBlockEntity(pos), breaker, tool).forEach(stack -> Block.popResource(this, pos, stack));
		}
		return removeBlock(pos, false);
	}

	public boolean hasChunk(int chunkX, int chunkZ) {
		return !storage.unloadedChunks.contains(chunkKey(chunkX, chunkZ));
	}

	public boolean hasChunkAt(BlockPos pos) {
		return hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
	}

	/**
	 * Chunks count as loaded unless unloaded here.
	 */
	public void setChunkLoaded(int chunkX, int chunkZ, boolean loaded) {
		if (loaded) {
			storage.unloadedChunks.remove(chunkKey(chunkX, chunkZ));
		} else {
			storage.unloadedChunks.add(chunkKey(chunkX, chunkZ));
		}
	}

	private static long chunkKey(int chunkX, int chunkZ) {
		return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
	}

	public int getMinY() {
		// Fixed here; in the game it depends on the dimension.
		return -64;
	}

	public long getGameTime() {
		return storage.gameTime;
	}

	public RandomSource getRandom() {
		return storage.random;
	}

	public boolean isRaining() {
		return storage.raining;
	}

	public boolean isThundering() {
		return storage.thundering;
	}

	public DamageSources damageSources() {
		return damageSources;
	}

	public boolean addFreshEntity(Entity entity) {
		// Never refuses here; the game can reject one, as for a duplicate UUID.
		storage.entities.add(entity);
		return true;
	}

	public List<Entity> getAllEntities() {
		return storage.entities.stream().filter(entity -> !entity.isRemoved()).toList();
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
		return getEntitiesOfClass(type, area, entity -> true);
	}

	public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> predicate) {
		return getEntities(EntityTypeTest.forClass(type), area, predicate);
	}

	/**
	 * Entities that are not removed, pass the test, touch the area and match the predicate.
	 */
	public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, AABB area, Predicate<? super T> predicate) {
		List<T> result = new ArrayList<>();
		for (Entity entity : storage.entities) {
			T cast = entity.isRemoved() ? null : test.tryCast(entity);
			if (cast != null && cast.getBoundingBox().intersects(area) && predicate.test(cast)) {
				result.add(cast);
			}
		}
		return result;
	}

	public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
		playSound(except, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, sound, source, volume, pitch);
	}

	/**
	 * Plays nothing, unlike the game.
	 */
	public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
	}

	/**
	 * Clients share the stand-in's storage, so there is nothing to send them.
	 */
	public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
	}

	/**
	 * Break particles and sounds that the game would send to clients; the stand-in draws none.
	 */
	public void levelEvent(int type, BlockPos pos, int data) {
	}

	/**
	 * What a level holds, shared by a server level and the client's view of it.
	 */
	public static final class Storage {
		final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
		final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
		final List<Entity> entities = new ArrayList<>();
		final Set<Long> unloadedChunks = new HashSet<>();
		final RandomSource random = RandomSource.create(0L);
		long gameTime;
		boolean raining;
		boolean thundering;
	}

	protected void advanceTime() {
		storage.gameTime++;
	}

	protected void setWeather(boolean raining, boolean thundering) {
		storage.raining = raining;
		storage.thundering = thundering;
	}

	protected List<Entity> entities() {
		return storage.entities;
	}

	protected Map<BlockPos, BlockEntity> blockEntities() {
		return storage.blockEntities;
	}
}
