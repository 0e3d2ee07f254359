// Stand-in for the host (Minecraft 26.2): English texts from assets/<namespace>/lang/en_us.json of
// the host ("minecraft") and of every mod whose fabric.mod.json is on the class path.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Language {
	private static Language instance;

	private final Map<String, String> texts;

	private Language(Map<String, String> texts) {
		this.texts = texts;
	}

	/**
	 * Loaded once and never reloaded, English only; the game's client language follows the chosen
	 * language and resource packs, with en_us only as the fallback.
	 */
	public static synchronized Language getInstance() {
		if (instance == null) {
			Map<String, String> texts = new HashMap<>();
			for (String namespace : namespaces()) {
				JsonObject lang = read("assets/" + namespace + "/lang/en_us.json");
				if (lang != null) {
					lang.entrySet().forEach(entry -> texts.put(entry.getKey(), entry.getValue().getAsString()));
				}
			}
			instance = new Language(texts);
		}
		return instance;
	}

	public String getOrDefault(String key, String fallback) {
		return texts.getOrDefault(key, fallback);
	}

	public boolean has(String key) {
		return texts.containsKey(key);
	}

	private static List<String> namespaces() {
		List<String> namespaces = new ArrayList<>(List.of("minecraft"));
		try {
			for (URL url : Collections.list(Language.class.getClassLoader().getResources("fabric.mod.json"))) {
				try (InputStream stream = url.openStream()) {
					namespaces.add(JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().get("id").getAsString());
				}
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
		return namespaces;
	}

	private static JsonObject read(String path) {
		try (InputStream stream = Language.class.getClassLoader().getResourceAsStream(path)) {
			return stream == null ? null : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}
