// Stand-in for Fabric Loader: reads each fabric.mod.json on the class path, creates the classes its
// entrypoints name and calls onInitialize, then onInitializeClient. main() also prints what the
// mods registered.
package net.fabricmc.loader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class Launcher {
	private static final List<String> MOD_IDS = new ArrayList<>();

	private Launcher() {
	}

	/**
	 * Loads the mods once; later calls do nothing, since registering a name twice fails.
	 */
	public static synchronized List<String> start() {
		if (!MOD_IDS.isEmpty()) {
			return MOD_IDS;
		}
		List<JsonObject> mods = readModFiles();
		mods.forEach(mod -> MOD_IDS.add(mod.get("id").getAsString()));
		for (JsonObject mod : mods) {
			for (Object entrypoint : entrypoints(mod, "main")) {
				((ModInitializer) entrypoint).onInitialize();
			}
		}
		for (JsonObject mod : mods) {
			for (Object entrypoint : entrypoints(mod, "client")) {
				((ClientModInitializer) entrypoint).onInitializeClient();
			}
		}
		return MOD_IDS;
	}

	public static void main(String[] args) {
		for (String modId : start()) {
			System.out.println("Loaded mod " + modId);
			print("Blocks", ids(BuiltInRegistries.BLOCK, modId));
			print("Items", ids(BuiltInRegistries.ITEM, modId));
			print("Block entity types", ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, modId));
			print("Menu types", ids(BuiltInRegistries.MENU, modId));
			print("Payload types to clients", inNamespace(PayloadTypeRegistry.clientboundPlay().registered().keySet(), modId));
			print("Payload types to the server", inNamespace(PayloadTypeRegistry.serverboundPlay().registered().keySet(), modId));
			print("Server receivers", inNamespace(ServerPlayNetworking.receivers().keySet(), modId));
			print("Client receivers", inNamespace(ClientPlayNetworking.receivers().keySet(), modId));
			print("Screens", MenuScreens.registered().keySet().stream().map(type -> BuiltInRegistries.MENU.getKey(type))
				.filter(id -> id.getNamespace().equals(modId)).map(Identifier::toString).toList());
			print("Key mappings", KeyMappingHelper.registered().stream().map(KeyMapping::getName).filter(name -> name.contains("." + modId + ".")).toList());
			print("HUD elements", inNamespace(HudElementRegistry.order(), modId));
			for (Identifier tabId : ids(BuiltInRegistries.CREATIVE_MODE_TAB, modId).stream().map(Identifier::parse).toList()) {
				CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(tabId);
				print("Creative tab " + tabId + " \"" + tab.getDisplayName().getString() + "\"",
					tab.getDisplayItems().stream().map(ItemStack::getItem).map(String::valueOf).toList());
			}
		}
	}

	private static List<String> ids(Registry<?> registry, String modId) {
		return inNamespace(registry.entries().keySet(), modId);
	}

	private static List<String> inNamespace(Collection<Identifier> ids, String modId) {
		return ids.stream().filter(id -> id.getNamespace().equals(modId)).map(Identifier::toString).sorted().toList();
	}

	private static void print(String title, List<String> entries) {
		System.out.println("  " + title + " (" + entries.size() + "): " + String.join(", ", entries));
	}

	private static List<JsonObject> readModFiles() {
		List<JsonObject> mods = new ArrayList<>();
		try {
			for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (InputStream stream = url.openStream()) {
					mods.add(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		return mods;
	}

	private static List<Object> entrypoints(JsonObject mod, String kind) {
		List<Object> created = new ArrayList<>();
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		if (entrypoints == null || !entrypoints.has(kind)) {
			return created;
		}
		// Each entry is read as a plain class name and built with its no-argument constructor.
		// Fabric Loader also accepts entries written as objects with an adapter and a value, and
		// references to static fields or methods; here an object entry fails in getAsString, and a
		// class without that constructor ends in the IllegalStateException below.
		for (JsonElement className : entrypoints.getAsJsonArray(kind)) {
			try {
				created.add(Class.forName(className.getAsString()).getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException exception) {
				throw new IllegalStateException("Cannot create entrypoint " + className, exception);
			}
		}
		return created;
	}
}
