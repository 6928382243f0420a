package com.welraro.wynncraft.professions.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.professions.GatheringNode;

/**
 * Holder for the profession events.
 */
public final class ProfessionEvents {

    private ProfessionEvents() {
    }

    /**
     * A grown gathering node was gathered by the player.
     */
    public static class NodeMature extends Event {

        private final GatheringNode node;

        public NodeMature(GatheringNode node) {
            this.node = node;
        }

        public GatheringNode getNode() {
            return this.node;
        }
    }
}
