/*
 * Defines The Nameless Anomaly raid at level 103 and its room enum. It is the only raid here whose
 * text color differs from its main color. Because the inherited getAltColor is built from the text
 * color, it starts from ColorInteger.BLUE.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.Arrays;
import java.util.List;

public final class TNA extends WynnRaid {

    public TNA() {
        super("The Nameless Anomaly", 103, "Nameless", "tna", "nameless",
                ColorInteger.TNA, ColorInteger.BLUE, Rune.TOL);
    }

    @Override
    public List<TnaRoom> getExclusiveRooms() {
        return Arrays.stream(TnaRoom.values()).toList();
    }

    public enum TnaRoom implements Room {
        FLOODING_CANYON("Flooding Canyon", "One player must take", 0x534366, 1),
        SUNKEN_GROTTO("Sunken Grotto", "Hold the stump for", 0x6568bd, 1),
        /**
         * This room is declared between the ordinal-1 and ordinal-2 rooms but carries ordinal 0,
         * so it is not a challenge. Grouping follows the ordinal argument, not where a constant is
         * declared.
         */
        GATHER_THE_LIGHT("Gather the Light", "Gather the Light", ColorInteger.WHITE, 0),
        NAMELESS_CAVE("Nameless Cave", "Find and kill", 0x150914, 2),
        WEEPING_SOULROOT("Weeping Soulroot", "Offer souls to the", 0x557961, 2),
        /**
         * BLUESHIFT_WILDS and TWISTED_JUNGLE share ordinal 3, so getPossibleRooms(3) returns two
         * rooms. The raid's challenge ordinals still come out as [1, 2, 3, 4].
         */
        BLUESHIFT_WILDS("Blueshift Wilds", "Protect the Bulb", 0x1c6d9e, 3),
        TWISTED_JUNGLE("Twisted Jungle", "Collect 5 Void Matter", 0x352a68, 3),
        REMAINS_OF_REALITY("Remains of Reality", "Survive.", ColorInteger.TNA, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }

            @Override
            public String getDisplayName() {
                return "The Nameless Anomaly";
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        TnaRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
