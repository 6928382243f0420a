/*
 * Defines The Wartorn Palace raid at level 119 and its rooms. It replaces the derived alternate
 * color with the fixed ALT_COLOR, and its boss room uses that same value as its own color.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.Arrays;
import java.util.List;

public final class TWP extends WynnRaid {
    /**
     * Both getAltColor and the THE_SPIRES_CROWN constant read this value, so changing it recolors
     * both.
     */
    static int ALT_COLOR = 0x920909;

    public TWP() {
        // With the leaderboard prefix "fruma", the leaderboard titles become "frumaCompletion",
        // "frumaSrPlayers" and "frumaSrGPlayers".
        super("The Wartorn Palace", 119, "Anathema", "twp", "fruma",
                ColorInteger.TWP, ColorInteger.TWP, Rune.EK);
    }

    @Override
    public int getAltColor() {
        // Returns the constant instead of WynnRaid's gradient of the text color.
        return ALT_COLOR;
    }


    @Override
    public List<TwpRoom> getExclusiveRooms() {
        return Arrays.stream(TwpRoom.values()).toList();
    }

    public enum TwpRoom implements Room {
        REGAL_BALLROOM("Regal Ballroom", "Fight through the", 0xb2a572, 1),
        GRAND_AISLES("Grand Aisles", "Collect the sonic", 0xc44538, 1),
        STATUARY_HALL("Statuary Hall", "Slay the Knightmare", 0x612319, 2),
        INTRUDING_RIFTS("Intruding Rifts", "Defend the guards and", 0x80376b, 2),
        THE_SPIRES_SHADOW("The Spire's Shadow", "Rip out the artifact", 0xf67a4f, 3),
        /**
         * This ordinal-0 room is declared after the ordinal-3 room but is excluded from
         * challenges, so it does not affect the [1, 2, 3, 4] challenge ordinals.
         */
        INTERLUDE_SPIRE_TOWER("Spire Tower", "Enter the spire", ColorInteger.WHITE, 0),
        /**
         * getDisplayName returns "Anathema", which matches the short boss name passed to the
         * constructor, while getName keeps "The Spire's Crown".
         */
        THE_SPIRES_CROWN("The Spire's Crown", "Put an end to War.", ALT_COLOR, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }

            @Override
            public String getDisplayName() {
                return "Anathema";
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        TwpRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
