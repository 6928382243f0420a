/*
 * Defines the Orphion's Nexus of Light raid at level 79 and its room enum, which WynnRaid reads
 * through getExclusiveRooms to find the rooms that can appear at each step. Unlike the other raids
 * here, it has an ordinal-0 door room and two boss rooms, at ordinals 4 and 5.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.Arrays;
import java.util.List;

public final class NOL extends WynnRaid {

    public NOL() {
        super("Orphion's Nexus of Light", 79, "Orphion", "nol", "orphion",
                ColorInteger.NOL, ColorInteger.NOL, Rune.UTH);
    }

    @Override
    public List<NolRoom> getExclusiveRooms() {
        return Arrays.stream(NolRoom.values()).toList();
    }

    public enum NolRoom implements Room {
        /**
         * Ordinal 0 is below the challenge threshold of 1, so this room is left out of
         * getChallengeRooms and getChallengeOrdinals, and its alternatives() holds only itself.
         */
        INTERLUDE_DOOR_TRANSITION("Door Transition", "Break the locks", ColorInteger.WHITE, 0),
        DECAYING_TOWER("Decaying Tower", "Hold the tower", 0x872d8a, 1),
        /**
         * CLOUD_DECAY and LIGHT_GATHERING share ordinal 2, so alternatives() on either one returns
         * both, in declaration order.
         */
        CLOUD_DECAY("Cloud Decay", "Kill all Crystalline", 0x666666, 2),
        LIGHT_GATHERING("Light Gathering", "Collect 10 Light", 0x63cfd5, 2),
        LIGHT_TOWER("Light Tower", "Purify the decaying", 0xa0a157, 3),
        INVISIBLE_MAZE("Invisible Maze", "Escort your party to", 0x8092e1, 3),
        /**
         * Each throne constant is alone at its ordinal, so hasAlternatives is false for both.
         * Since ordinals 0 through 5 are all filled, getMaxChallengeCount stops at 6 and
         * getChallengeOrdinals gives [1, 2, 3, 4, 5].
         */
        THE_LIGHTS_THRONE_ORPHION("The Light's Throne (Orphion)", "Save Him.", ColorInteger.NOL, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }

            @Override
            public String getDisplayName() {
                return "Orphion";
            }
        },
        THE_LIGHTS_THRONE_PARASITE("The Light's Throne (The Parasite)", "Finish that which He", 0xa800fc, 5) {
            @Override
            public boolean isBoss() {
                return true;
            }

            @Override
            public String getDisplayName() {
                return "The Parasite";
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        NolRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
