package com.welraro.wynncraft.professions;

import com.welraro.wynncraft.professions.enums.GatheringType;

/**
 * A gathering node in the world.
 */
public class GatheringNode {

    private final GatheringType gatheringType;

    public GatheringNode(GatheringType gatheringType) {
        this.gatheringType = gatheringType;
    }

    public GatheringType getGatheringType() {
        return this.gatheringType;
    }
}
