// Stand-in for Minecraft's resource loading (not the game's code): JSON files under data/ or assets/ on the class path.
package net.minecraft.server.packs.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

public final class ResourceManager {
    private ResourceManager() {
    }

    /** Every {@code <root>/<namespace>/<folder>/<path>.json}, keyed by namespace:path, from folders and jars alike. */
    public static Map<Identifier, JsonElement> listJson(String root, String folder) {
        Map<Identifier, JsonElement> found = new LinkedHashMap<>();
        try {
            // Only class-path resources are read; unlike Minecraft, datapacks in the world's
            // datapacks folder are not.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(root))) {
                try (Stream<Path> namespaces = Files.list(toPath(url.toURI()))) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve(folder);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                                String path = dir.relativize(file).toString().replace('\\', '/');
                                found.put(Identifier.fromNamespaceAndPath(ns.getFileName().toString().replace("/", ""),
                                        path.substring(0, path.length() - 5)), JsonParser.parseString(Files.readString(file)));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private static Path toPath(URI uri) throws IOException {
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened by an earlier listing
            }
        }
        return Path.of(uri);
    }
}
