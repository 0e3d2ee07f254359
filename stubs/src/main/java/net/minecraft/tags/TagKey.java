// Stand-in for the host (Minecraft 26.2): a tag of a registry; its members are the values given
// the tag, plus what data/<namespace>/tags/<registry>/<path>.json on the class path lists.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {
	private static final Map<TagKey<?>, List<String>> FILE_VALUES = new ConcurrentHashMap<>();

	public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
		return new TagKey<>(registry, location);
	}

	/**
	 * An entry "#ns:path" names another tag of the same registry; any other entry names a value.
	 */
	public boolean fileContains(Identifier id, Set<TagKey<T>> givenTags) {
		for (String entry : FILE_VALUES.computeIfAbsent(this, TagKey::readFile)) {
			if (entry.startsWith("#")) {
				TagKey<T> nested = new TagKey<>(registry, Identifier.parse(entry.substring(1)));
				if (givenTags.contains(nested) || nested.fileContains(id, givenTags)) {
					return true;
				}
			} else if (Identifier.parse(entry).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> readFile(TagKey<?> tag) {
		String path = "data/" + tag.location.getNamespace() + "/tags/" + tag.registry.identifier().getPath() + "/" + tag.location.getPath() + ".json";
		try (InputStream stream = TagKey.class.getClassLoader().getResourceAsStream(path)) {
			if (stream == null) {
				return List.of();
			}
			// Entries written as objects with id and required, which Minecraft accepts, throw
			// here.
			return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject()
				.getAsJsonArray("values").asList().stream().map(JsonElement::getAsString).toList();
		} catch (IOException exception) {
			throw new IllegalStateException("Cannot read tag " + path, exception);
		}
	}
}
