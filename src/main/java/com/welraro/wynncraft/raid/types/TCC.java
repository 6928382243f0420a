/*
 * Defines The Canyon Colossus raid at level 95, whose room enum feeds WynnRaid's per-step room
 * queries.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.Arrays;
import java.util.List;

public final class TCC extends WynnRaid {

    public TCC() {
        super("The Canyon Colossus", 95, "Colossus", "tcc", "colossus",
                ColorInteger.TCC, ColorInteger.TCC, Rune.TOL);
    }

    @Override
    public List<TccRoom> getExclusiveRooms() {
        return Arrays.stream(TccRoom.values()).toList();
    }

    public enum TccRoom implements Room {
        /**
         * Rooms pair up by ordinal: TWO_PLATFORMS with LAVA_LAKE at 1, and LABYRINTH with
         * GOLEM_ESCORT at 2. BINDING_SEAL is the only room at 3, so its hasAlternatives is false.
         */
        TWO_PLATFORMS("2 Platforms", "Hold the Upper and", 0x2487c5, 1),
        LAVA_LAKE("Lava Lake", "Use water on", 0xe78500, 1),
        LABYRINTH("Labyrinth", "Find and reach the", 0x396014, 2),
        GOLEM_ESCORT("Golem Escort", "Wake the ancient", 0x59786f, 2),
        BINDING_SEAL("Binding Seal", "Activate 4 Binding", 0x84291b, 3),
        /**
         * Only isBoss is overridden, so getDisplayName falls back to getName and shows "The Canyon
         * Colossus".
         */
        THE_CANYON_COLOSSUS("The Canyon Colossus", "Calm the canyon's", ColorInteger.TCC, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        /**
         * Steps are grouped by the roomOrdinal passed here, not by the enum's own ordinal().
         * ordinal() follows declaration order and none of the room queries read it.
         */
        TccRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
            this.name = name;
            this.scoreboardLine = scoreboardLine;
            this.color = color;
            this.roomOrdinal = roomOrdinal;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getScoreboardLine() {
            return scoreboardLine;
        }

        @Override
        public int getColor() {
            return color;
        }

        @Override
        public int getRoomOrdinal() {
            return roomOrdinal;
        }
    }
}
