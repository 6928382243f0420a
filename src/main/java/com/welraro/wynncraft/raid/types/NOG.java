/*
 * Describes the raid whose constructor passes "Nest of The Grootslangs" at level 54. Its rooms are
 * listed as an enum, and each room's ordinal places it at a challenge step. WynnRaid builds the
 * per-step choices, the challenge ordinals and the full room list from this enum, so changing an
 * ordinal here changes all three.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.Arrays;
import java.util.List;

public final class NOG extends WynnRaid {

    public NOG() {
        super("Nest of The Grootslangs", 54, "Grootslangs", "nog", "grootslang",
                ColorInteger.NOG, ColorInteger.NOG, Rune.AZ);
    }

    @Override
    public List<NotgRoom> getExclusiveRooms() {
        // Returns the constants in declaration order in a new unmodifiable list. Every NOG room
        // has an ordinal of 1 or more, so all of them count as challenges and getChallengeOrdinals
        // yields [1, 2, 3, 4].
        return Arrays.stream(NotgRoom.values()).toList();
    }

    public enum NotgRoom implements Room {
        /**
         * Rooms that share an ordinal are alternatives for one step, so getPossibleRooms(1)
         * returns both SLIMEY_PLATFORM and TOWER_DEFENSE.
         */
        SLIMEY_PLATFORM("Slimey Platform", "Hold the platform", 0x73bf1d, 1),
        TOWER_DEFENSE("Tower Defense", "Hold and defend", 0x61401d, 1),
        SLIME_GATHERING("Slime Gathering", "Collect 10 Slimy Goo", 0x666e20, 2),
        TUNNEL_TRAVERSAL("Tunnel Traversal", "Have a player pick up", 0x90442d, 3),
        MINIBOSSES("Minibosses", "2 players must", 0xe34c4c, 3),
        /**
         * getName still returns "Hatchery" and name() returns "HATCHERY"; only getDisplayName
         * shows the override.
         */
        HATCHERY("Hatchery", "Slay the Restless", ColorInteger.NOG, 4) {
            @Override
            public boolean isBoss() {
                return true;
            }

            @Override
            public String getDisplayName() {
                return "Grootslang Wyrmling";
            }
        };

        private final String name;
        private final String scoreboardLine;
        private final int color;
        private final int roomOrdinal;

        NotgRoom(String name, String scoreboardLine, int color, int roomOrdinal) {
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
