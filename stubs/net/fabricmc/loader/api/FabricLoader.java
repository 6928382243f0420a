// Stand-in for Fabric Loader's FabricLoader: environment flags and the loaded mods (only this mod, from its fabric.mod.json).
package net.fabricmc.loader.api;

import net.fabricmc.loader.impl.FabricLoaderImpl;

import java.util.Optional;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);

    boolean isDevelopmentEnvironment();
}
