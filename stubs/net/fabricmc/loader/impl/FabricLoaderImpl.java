// Stand-in for Fabric Loader's FabricLoaderImpl: reads fabric.mod.json (class path, else src/main/resources) for the one mod present.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

/**
 * Only the mod described by its own fabric.mod.json is known here, so any other id, even minecraft
 * or fabricloader, gives an empty container and isModLoaded false, unlike Fabric Loader, which
 * lists every loaded mod.
 */
public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private JsonObject modJson;

    private FabricLoaderImpl() {
    }

    /** The mod's own fabric.mod.json, read once. */
    public synchronized JsonObject getModJson() {
        if (modJson == null) {
            try (InputStream in = openModJson(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                modJson = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read fabric.mod.json", e);
            }
        }
        return modJson;
    }

    private static InputStream openModJson() throws IOException {
        InputStream in = FabricLoaderImpl.class.getResourceAsStream("/fabric.mod.json");
        return in != null ? in : Files.newInputStream(Path.of("src/main/resources/fabric.mod.json"));
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        JsonObject json = getModJson();
        if (!id.equals(json.get("id").getAsString())) return Optional.empty();
        String version = json.get("version").getAsString();
        ModMetadata metadata = new ModMetadata() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public Version getVersion() {
                return () -> version;
            }
        };
        return Optional.of(() -> metadata);
    }

    @Override
    public boolean isModLoaded(String id) {
        return getModContainer(id).isPresent();
    }

    @Override
    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }
}
