package com.welraro.wynncraft.professions;

import com.welraro.wynncraft.professions.enums.GatheringType;

import org.jetbrains.annotations.Nullable;

/**
 * A gathering node the player gathered: its profession, the XP gained, and the material gained
 * when the game names it (null otherwise).
 */
public class GatheringNode {

    private final GatheringType gatheringType;
    private final int xp;
    @Nullable private final String material;
    private final int amount;

    public GatheringNode(GatheringType gatheringType, int xp, @Nullable String material, int amount) {
        this.gatheringType = gatheringType;
        this.xp = xp;
        this.material = material;
        this.amount = amount;
    }

    public GatheringType getGatheringType() {
        return this.gatheringType;
    }

    public int getXp() {
        return this.xp;
    }

    @Nullable
    public String getMaterial() {
        return this.material;
    }

    public int getAmount() {
        return this.amount;
    }
}
