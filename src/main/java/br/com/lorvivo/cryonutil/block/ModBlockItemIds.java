/*
 * Holds one BlockItemId per mod block, pairing a block key and an item key built from the same
 * mod-namespaced identifier, so a block and its item share one name. ModBlocks passes these ids to
 * its register helper, and ModCreativeTabs lists the resulting blocks.
 */
package br.com.lorvivo.cryonutil.block;

import br.com.lorvivo.cryonutil.CryonUtil;

import net.minecraft.references.BlockItemId;
import net.minecraft.resources.Identifier;

public final class ModBlockItemIds {
	public static final BlockItemId DRIMX = create("drimx");
	public static final BlockItemId CRYON_LANTERN_FOLLOW = create("cryon_lantern_follow");
	public static final BlockItemId CRYON_QUIK = create("cryon_quik");
	public static final BlockItemId CRYON_SECURITY = create("cryon_security");
	public static final BlockItemId CRYON_STACK = create("cryon_stack");
	public static final BlockItemId CRYON_TRASH = create("cryon_trash");
	public static final BlockItemId CRYON_REQUEST = create("cryon_request");
	public static final BlockItemId CRYON_TREE = create("cryon_tree");
	public static final BlockItemId CRYON_SCANNER = create("cryon_scanner");
	public static final BlockItemId CRYON_REPAIR_STATION = create("cryon_repair_station");
	public static final BlockItemId CRYON_XP_TANK = create("cryon_xp_tank");
	public static final BlockItemId CRYON_SUBTITLE_PANEL = create("cryon_subtitle_panel");
	public static final BlockItemId CRYON_DOOR_FLASH = create("cryon_door_flash");

	private ModBlockItemIds() {
	}

	/**
	 * The single Identifier serves as both the block and the item identifier, so "drimx" gives
	 * cryonutil:drimx for each.
	 */
	private static BlockItemId create(String name) {
		Identifier id = Identifier.fromNamespaceAndPath(CryonUtil.MOD_ID, name);
		return BlockItemId.create(id, id);
	}
}
