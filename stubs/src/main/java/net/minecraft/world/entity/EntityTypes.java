// Stand-in for the host (Minecraft 26.2): the vanilla entity types that the mod and its tests use.
package net.minecraft.world.entity;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Spider;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;

public final class EntityTypes {
	public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, 20.0F, null);
	public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6F, 1.95F, 20.0F, EntityTypeTags.UNDEAD);
	public static final EntityType<Spider> SPIDER = register("spider", Spider::new, 1.4F, 0.9F, 16.0F, EntityTypeTags.ARTHROPOD);
	public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6F, 1.7F, 20.0F, null);
	public static final EntityType<Vex> VEX = register("vex", Vex::new, 0.4F, 0.8F, 14.0F, null);
	public static final EntityType<Cow> COW = register("cow", Cow::new, 0.9F, 1.4F, 10.0F, null);
	public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25F, 0.25F, 0.0F, null);
	public static final EntityType<ItemFrame> ITEM_FRAME = register("item_frame", null, 0.5F, 0.5F, 0.0F, null);
	public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb", null, 0.5F, 0.5F, 0.0F, null);

	private EntityTypes() {
	}

	private static <T extends Entity> EntityType<T> register(String name, EntityType.EntityFactory<T> factory, float width, float height, float maxHealth, TagKey<EntityType<?>> tag) {
		// Each type gets at most the one tag passed here, fixed at registration, whereas Minecraft
		// loads entity type tags from data packs.
		return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
			new EntityType<>(factory, width, height, maxHealth, tag == null ? Set.of() : Set.of(tag)));
	}
}
