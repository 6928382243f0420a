package com.welraro.wynncraft.combat.acolyte;

import com.welraro.persistent.config.FixedValueConfig;

/**
 * Tier of the Aura aspect equipped, with how much it shortens Aura. Only NONE is known.
 */
public enum AuraTier implements FixedValueConfig.FixedValueEnum<AuraTier> {
    NONE("None", 0);

    private final String name;
    private final int reductionMs;

    AuraTier(String name, int reductionMs) {
        this.name = name;
        this.reductionMs = reductionMs;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public int getReductionMs() {
        return this.reductionMs;
    }
}
