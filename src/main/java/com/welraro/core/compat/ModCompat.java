package com.welraro.core.compat;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Answers which other client mods are loaded beside this one.
 */
public class ModCompat {
    public boolean isUsingWynntils() {
        return FabricLoader.getInstance().isModLoaded("wynntils");
    }
}
