/*
 * Registers the mod's block entity types in the built-in block-entity registry under the cryonutil
 * namespace, pairing each constructor with the block it may be attached to. The registrations run
 * in static field initializers, so they happen when this class is first loaded. initialize() has
 * an empty body, and calling it causes that load. DrimxBlockEntity's constructor passes the DRIMX
 * type from here.
 */
package br.com.lorvivo.cryonutil.block.entity;

import br.com.lorvivo.cryonutil.block.ModBlocks;

import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ModBlockEntities {
    /**
     * Type passed to DrimxBlockEntity's super constructor; it is valid only on ModBlocks.DRIMX.
     */
    public static final BlockEntityType<DrimxBlockEntity> DRIMX = register(
            "drimx",
            DrimxBlockEntity::new,
            ModBlocks.DRIMX
    );
    public static final BlockEntityType<CryonLanternFollowBlockEntity> CRYON_LANTERN_FOLLOW = register(
            "cryon_lantern_follow",
            CryonLanternFollowBlockEntity::new,
            ModBlocks.CRYON_LANTERN_FOLLOW
    );
    public static final BlockEntityType<CryonQuikBlockEntity> CRYON_QUIK = register(
            "cryon_quik",
            CryonQuikBlockEntity::new,
            ModBlocks.CRYON_QUIK
    );
    public static final BlockEntityType<CryonSecurityBlockEntity> CRYON_SECURITY = register(
            "cryon_security",
            CryonSecurityBlockEntity::new,
            ModBlocks.CRYON_SECURITY
    );
    public static final BlockEntityType<CryonStackBlockEntity> CRYON_STACK = register(
            "cryon_stack",
            CryonStackBlockEntity::new,
            ModBlocks.CRYON_STACK
    );
    public static final BlockEntityType<CryonTrashBlockEntity> CRYON_TRASH = register(
            "cryon_trash",
            CryonTrashBlockEntity::new,
            ModBlocks.CRYON_TRASH
    );
    public static final BlockEntityType<CryonRequestBlockEntity> CRYON_REQUEST = register(
            "cryon_request",
            CryonRequestBlockEntity::new,
            ModBlocks.CRYON_REQUEST
    );
    public static final BlockEntityType<CryonTreeBlockEntity> CRYON_TREE = register(
            "cryon_tree",
            CryonTreeBlockEntity::new,
            ModBlocks.CRYON_TREE
    );
    public static final BlockEntityType<CryonScannerBlockEntity> CRYON_SCANNER = register(
            "cryon_scanner",
            CryonScannerBlockEntity::new,
            ModBlocks.CRYON_SCANNER
    );
    public static final BlockEntityType<CryonXpTankBlockEntity> CRYON_XP_TANK = register(
            "cryon_xp_tank",
            CryonXpTankBlockEntity::new,
            ModBlocks.CRYON_XP_TANK
    );
    public static final BlockEntityType<CryonDoorFlashBlockEntity> CRYON_DOOR_FLASH = register(
            "cryon_door_flash",
            CryonDoorFlashBlockEntity::new,
            ModBlocks.CRYON_DOOR_FLASH
    );

    private ModBlockEntities() {
    }

    /**
     * Empty body; calling it loads the class, which runs every registration above.
     */
    public static void initialize() {
    }

    /**
     * Builds the type from the factory and the given blocks with Fabric's builder, registers it as
     * cryonutil:<name>, and returns the registered type for storing in the field.
     */
    private static <T extends BlockEntity> BlockEntityType<T> register(
            String name,
            FabricBlockEntityTypeBuilder.Factory<? extends T> factory,
            Block... blocks
    ) {
        Identifier id = Identifier.fromNamespaceAndPath("cryonutil", name);
        return Registry.register(
                BuiltInRegistries.BLOCK_ENTITY_TYPE,
                id,
                FabricBlockEntityTypeBuilder.<T>create(factory, blocks).build()
        );
    }
}
