// Stand-in for the host (Minecraft 26.2): the server's level. tick() advances time, runs due
// scheduled block ticks, block entity tickers and entity ticks; particles and sounds sent here are
// recorded, and sounds reach the client that views this level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
	private final MinecraftServer server;
	private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
	private final List<SentParticles> sentParticles = new ArrayList<>();
	private final List<SoundEvent> playedSounds = new ArrayList<>();

	public ServerLevel(MinecraftServer server) {
		super(new Storage());
		this.server = server;
		server.addLevel(this);
	}

	@Override
	public boolean isClientSide() {
		return false;
	}

	public MinecraftServer getServer() {
		return server;
	}

	public Storage storage() {
		return storage;
	}

	public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
		// clearTime and weatherTime are ignored in this stub, unlike Minecraft, which uses them to
		// time the weather.
		setWeather(raining, thundering);
	}

	public void scheduleTick(BlockPos pos, Block block, int delay) {
		scheduledTicks.add(new ScheduledTick(pos.immutable(), block, getGameTime() + delay));
	}

	public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
		// Only the particle, position and count are recorded; the spreads and speed are dropped,
		// and no client is sent anything.
		sentParticles.add(new SentParticles(particle, x, y, z, count));
		return getEntitiesOfClass(ServerPlayer.class, new net.minecraft.world.phys.AABB(x - 32, y - 32, z - 32, x + 32, y + 32, z + 32)).size();
	}

	public List<SentParticles> getSentParticles() {
		return sentParticles;
	}

	public List<SoundEvent> getPlayedSounds() {
		return playedSounds;
	}

	@Override
	public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
		// The except player is ignored in this stub: the sound is recorded and heard on the client
		// whoever caused it, whereas Minecraft's server leaves that player out when it sends the
		// sound.
		playedSounds.add(sound);
		Minecraft.getInstance().hearSound(this, x, y, z, sound, source, volume);
	}

	/**
	 * The crack overlay is drawn by clients; the stand-in draws none.
	 */
	public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
	}

	public void tick() {
		advanceTime();
		List<ScheduledTick> due = new ArrayList<>();
		for (Iterator<ScheduledTick> iterator = scheduledTicks.iterator(); iterator.hasNext(); ) {
			ScheduledTick scheduled = iterator.next();
			if (scheduled.time() <= getGameTime()) {
				due.add(scheduled);
				iterator.remove();
			}
		}
		for (ScheduledTick scheduled : due) {
			BlockState state = getBlockState(scheduled.pos());
			if (state.is(scheduled.block())) {
				state.tick(this, scheduled.pos(), getRandom());
			}
		}
		for (BlockEntity blockEntity : new ArrayList<>(blockEntities().values())) {
			tickBlockEntity(blockEntity);
		}
		for (Entity entity : new ArrayList<>(entities())) {
			if (!entity.isRemoved()) {
				entity.tick();
			}
		}
		entities().removeIf(Entity::isRemoved);
	}

	@SuppressWarnings("unchecked")
	private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
		BlockState state = getBlockState(blockEntity.getBlockPos());
		if (!blockEntity.isRemoved() && state.getBlock() instanceof BaseEntityBlock block) {
			var ticker = block.getTicker(this, state, blockEntity.getType());
			if (ticker != null) {
				((BlockEntityTicker<T>) ticker).tick(this, blockEntity.getBlockPos(), state, blockEntity);
			}
		}
	}

	private record ScheduledTick(BlockPos pos, Block block, long time) {
	}

	public record SentParticles(ParticleOptions particle, double x, double y, double z, int count) {
	}
}
