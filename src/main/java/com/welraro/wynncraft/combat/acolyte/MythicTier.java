package com.welraro.wynncraft.combat.acolyte;

import com.welraro.persistent.config.FixedValueConfig;

/**
 * Tier of the Acolyte mythic aspect equipped, with how much it extends Blood Sorrow. Only NONE is
 * known.
 */
public enum MythicTier implements FixedValueConfig.FixedValueEnum<MythicTier> {
    NONE("None", 0);

    private final String name;
    private final int bsExtraMs;

    MythicTier(String name, int bsExtraMs) {
        this.name = name;
        this.bsExtraMs = bsExtraMs;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public int getBsExtraMs() {
        return this.bsExtraMs;
    }
}
