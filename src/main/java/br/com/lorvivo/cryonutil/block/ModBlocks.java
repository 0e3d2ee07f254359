/*
 * Creates and registers every mod block, each with a matching BlockItem, as static fields, so the
 * work happens when the class first loads. Each field passes a BlockItemId, a constructor
 * reference and block properties to register. That helper puts the block key on the properties,
 * builds and registers the block, then builds and registers the item under the item key.
 * initialize has an empty body; calling it only forces that class loading.
 */
package br.com.lorvivo.cryonutil.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.references.BlockItemId;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class ModBlocks {
	/**
	 * Each lightLevel function reads a property of that block's own state, so the block must
	 * declare that property or getValue throws. Here light is 10 when ACTIVE and 2 otherwise, with
	 * very high blast resistance.
	 */
	public static final Block DRIMX = register(
		ModBlockItemIds.DRIMX,
		DrimxBlock::new,
		BlockBehaviour.Properties.of()
				.strength(5.0F, 1200.0F)
				.sound(SoundType.METAL)
				.noOcclusion()
				.requiresCorrectToolForDrops()
				.lightLevel(state -> state.getValue(DrimxBlock.ACTIVE) ? 10 : 2)
	);

	/**
	 * noCollision lets entities pass through the lantern, and noOcclusion keeps neighbouring faces
	 * rendered around it.
	 */
	public static final Block CRYON_LANTERN_FOLLOW = register(
			ModBlockItemIds.CRYON_LANTERN_FOLLOW,
			CryonLanternFollowBlock::new,
			BlockBehaviour.Properties.of()
					.strength(3.5F, 6.0F)
					.sound(SoundType.METAL)
					.noCollision()
					.noOcclusion()
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonLanternFollowBlock.ACTIVE) ? 15 : 7)
	);

	public static final Block CRYON_QUIK = register(
			ModBlockItemIds.CRYON_QUIK,
			CryonQuikBlock::new,
			BlockBehaviour.Properties.of()
					.strength(3.5F, 8.0F)
					.sound(SoundType.METAL)
					.noOcclusion()
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonQuikBlock.ACTIVE) ? 7 : 1)
	);

	public static final Block CRYON_SECURITY = register(
			ModBlockItemIds.CRYON_SECURITY,
			CryonSecurityBlock::new,
			BlockBehaviour.Properties.of()
					.strength(6.0F, 20.0F)
					.sound(SoundType.METAL)
					.noOcclusion()
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonSecurityBlock.ACTIVE) ? 13 : 3)
	);

	/**
	 * The stack, trash, request, tree and scanner blocks share strength 4/10 and leave out
	 * noOcclusion, so they hide neighbouring faces like full blocks.
	 */
	public static final Block CRYON_STACK = register(
			ModBlockItemIds.CRYON_STACK,
			CryonStackBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 10.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonStackBlock.ACTIVE) ? 8 : 1)
	);

	public static final Block CRYON_TRASH = register(
			ModBlockItemIds.CRYON_TRASH,
			CryonTrashBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 10.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonTrashBlock.ACTIVE) ? 7 : 1)
	);

	public static final Block CRYON_REQUEST = register(
			ModBlockItemIds.CRYON_REQUEST,
			CryonRequestBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 10.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonRequestBlock.ACTIVE) ? 8 : 1)
	);

	public static final Block CRYON_TREE = register(
			ModBlockItemIds.CRYON_TREE,
			CryonTreeBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 10.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonTreeBlock.ACTIVE) ? 9 : 1)
	);

	public static final Block CRYON_SCANNER = register(
			ModBlockItemIds.CRYON_SCANNER,
			CryonScannerBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 10.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonScannerBlock.ACTIVE) ? 11 : 2)
	);

	/**
	 * The only block here without a light function, so it gives no light.
	 */
	public static final Block CRYON_REPAIR_STATION = register(
			ModBlockItemIds.CRYON_REPAIR_STATION,
			CryonRepairStationBlock::new,
			BlockBehaviour.Properties.of()
					.strength(5.0F, 20.0F)
					.sound(SoundType.ANVIL)
					.requiresCorrectToolForDrops()
	);

	/**
	 * Light follows fill: LEVEL 0, 1, 2 or 3 gives 0, 4, 8 or 12.
	 */
	public static final Block CRYON_XP_TANK = register(
			ModBlockItemIds.CRYON_XP_TANK,
			CryonXpTankBlock::new,
			BlockBehaviour.Properties.of()
					.strength(4.0F, 12.0F)
					.sound(SoundType.GLASS)
					.noOcclusion()
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonXpTankBlock.LEVEL) * 4)
	);

	public static final Block CRYON_SUBTITLE_PANEL = register(
			ModBlockItemIds.CRYON_SUBTITLE_PANEL,
			CryonSubtitlePanelBlock::new,
			BlockBehaviour.Properties.of()
					.strength(3.0F, 8.0F)
					.sound(SoundType.METAL)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonSubtitlePanelBlock.ACTIVE) ? 8 : 1)
	);

	/**
	 * Reads LIT rather than ACTIVE: 15 while lit and 1 otherwise.
	 */
	public static final Block CRYON_DOOR_FLASH = register(
			ModBlockItemIds.CRYON_DOOR_FLASH,
			CryonDoorFlashBlock::new,
			BlockBehaviour.Properties.of()
					.strength(2.5F, 6.0F)
					.sound(SoundType.GLASS)
					.requiresCorrectToolForDrops()
					.lightLevel(state -> state.getValue(CryonDoorFlashBlock.LIT) ? 15 : 1)
	);

	private ModBlocks() {
	}

	/**
	 * The key is set on the properties before the factory runs, because the block is built from
	 * those properties. The same key then registers the block.
	 */
	private static Block register(ResourceKey<Block> id, Function<BlockBehaviour.Properties, Block> blockFactory, BlockBehaviour.Properties properties) {
		Block block = blockFactory.apply(properties.setId(id));
		return Registry.register(BuiltInRegistries.BLOCK, id, block);
	}

	/**
	 * The block is registered first, because the BlockItem wraps that instance.
	 * useBlockDescriptionPrefix gives the item the block's translation key.
	 */
	private static Block register(BlockItemId id, Function<BlockBehaviour.Properties, Block> blockFactory, BlockBehaviour.Properties properties) {
		Block block = register(id.block(), blockFactory, properties);
		BlockItem blockItem = new BlockItem(block, new Item.Properties().useBlockDescriptionPrefix().setId(id.item()));
		Registry.register(BuiltInRegistries.ITEM, id.item(), blockItem);
		return block;
	}

	/**
	 * Empty body: calling it forces this class to load, which runs every register call above.
	 */
	public static void initialize() {
	}
}
