// Stand-in for the host (Minecraft 26.2): a kind of entity: its size, health, tags and factory.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> implements EntityTypeTest<Entity, T> {
	private final EntityFactory<T> factory;
	private final float width;
	private final float height;
	private final float maxHealth;
	private final Set<TagKey<EntityType<?>>> tags;

	public EntityType(EntityFactory<T> factory, float width, float height, float maxHealth, Set<TagKey<EntityType<?>>> tags) {
		this.factory = factory;
		this.width = width;
		this.height = height;
		this.maxHealth = maxHealth;
		this.tags = tags;
	}

	/**
	 * Types made only by their own constructors (players, items, frames) have no factory.
	 */
	@Nullable
	public T create(Level level, EntitySpawnReason reason) {
		return factory == null ? null : factory.create(this, level);
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getMaxHealth() {
		return maxHealth;
	}

	public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
		// Each call builds a new holder, so two calls give different objects, whereas Minecraft
		// keeps one holder per type.
		return new Holder.Reference<>(this, BuiltInRegistries.ENTITY_TYPE.getKey(this), tags);
	}

	public Component getDescription() {
		var id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
		return Component.translatable("entity." + id.getNamespace() + "." + id.getPath());
	}

	@Override
	@SuppressWarnings("unchecked")
	public T tryCast(Entity entity) {
		return entity.getType() == this ? (T) entity : null;
	}

	public interface EntityFactory<T extends Entity> {
		T create(EntityType<T> type, Level level);
	}
}
