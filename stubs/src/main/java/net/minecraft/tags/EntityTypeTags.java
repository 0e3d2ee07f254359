// Stand-in for the host (Minecraft 26.2): the entity type tags that the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;

/**
 * Only four tags exist in this stub, unlike Minecraft's many.
 */
public final class EntityTypeTags {
	public static final TagKey<EntityType<?>> UNDEAD = create("undead");
	public static final TagKey<EntityType<?>> ARTHROPOD = create("arthropod");
	public static final TagKey<EntityType<?>> AQUATIC = create("aquatic");
	public static final TagKey<EntityType<?>> RAIDERS = create("raiders");

	private EntityTypeTags() {
	}

	private static TagKey<EntityType<?>> create(String path) {
		return TagKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(path));
	}
}
