/*
 * Models a raid as a fixed set of identity values plus a list of rooms, and derives its room
 * structure from each room's ordinal. Subclasses supply only getExclusiveRooms. getPossibleRooms,
 * getMaxChallengeCount, getChallengeOrdinals, getChallengeRooms and alternatives() all filter that
 * list by ordinal. An ordinal of 1 or more marks a challenge step; 0 is a non-challenge room, -1
 * marks the shared CommonRoom entries and -2 marks UNKNOWN. Room.createState hands out a RoomState
 * listener that totals the damage from DamageInducedEvent.
 */
package com.welraro.wynncraft.raid.types;

import com.welraro.constant.ColorInteger;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.damage.MutableDamage;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;
import com.welraro.wynncraft.item.misc.rune.Rune;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_2960;

public abstract sealed class WynnRaid implements PersistableKey permits NOG, NOL, TCC, TNA, TWP {
    private final String name;
    private final int levelReq;
    private final String shortBossName;
    private final String abbreviation;
    private final String leaderboardPrefix;
    private final int color;
    private final int textColor;
    private final Rune rune;

    @Override
    public final String persistKey() {
        return abbreviation;
    }

    public int getAltColor() {
        // The gradient starts from the text color, not the main color.
        return ColorUtils.colorGradient(getTextColor(), 0, 0.3);
    }

    public String getCompletionLbTitle() {
        // Plain concatenation with no separator, so a prefix of "orphion" gives
        // "orphionCompletion" here and "orphionSrPlayers" and "orphionSrGPlayers" from the next
        // two methods.
        return leaderboardPrefix + "Completion";
    }

    public String getScoreLbTitle() {
        return leaderboardPrefix + "SrPlayers";
    }

    public String getGuildScoreLbTitle() {
        return leaderboardPrefix + "SrGPlayers";
    }

    public class_2960 getIcon() {
        // For the abbreviation "tcc", the path is "textures/wynncraft/raid/tcc.png" in the
        // namespace "welraro".
        return class_2960.method_60655("welraro", "textures/wynncraft/raid/" + abbreviation + ".png");
    }

    public abstract List<? extends Room> getExclusiveRooms();

    public Collection<? extends Room> getPossibleRooms(int challengeOrdinal) {
        // Only exclusive rooms are searched, so common rooms never appear here. The result is an
        // unmodifiable list, and it is empty when no room has that ordinal.
        return getExclusiveRooms().stream().filter(r -> r.getRoomOrdinal() == challengeOrdinal).toList();
    }

    public final List<? extends Room> getRooms() {
        // Exclusive rooms come first, then the CommonRoom constants. List.copyOf makes the result
        // unmodifiable and rejects null entries.
        List<Room> rooms = new ArrayList<>();
        rooms.addAll(getExclusiveRooms());
        rooms.addAll(Room.getCommonRooms());
        return List.copyOf(rooms);
    }

    public int getMaxChallengeCount() {
        // Counts up from 0 and returns the first ordinal that has no exclusive room. For NOL,
        // ordinals 0 to 5 all exist, so it returns 6. The room list is finite, so some ordinal is
        // eventually empty and the loop ends.
        for (int ordinal = 0; ; ordinal++) {
            if (getPossibleRooms(ordinal).isEmpty()) {
                return ordinal;
            }
        }
    }

    public List<Integer> getChallengeOrdinals() {
        // distinct and sorted collapse the alternatives that share an ordinal, so TCC's six rooms
        // yield [1, 2, 3, 4].
        return getExclusiveRooms().stream()
                .filter(Room::isChallenge)
                .map(Room::getRoomOrdinal)
                .distinct()
                .sorted()
                .toList();
    }

    public List<? extends Room> getChallengeRooms() {
        // Unlike getChallengeOrdinals, this keeps declaration order and every alternative.
        return getExclusiveRooms().stream()
                .filter(Room::isChallenge)
                .toList();
    }

    public WynnRaid(
            String name, int levelReq, String shortBossName, String abbreviation,
            String leaderboardPrefix, int color, int textColor, Rune rune) {
        this.name = name;
        this.levelReq = levelReq;
        this.shortBossName = shortBossName;
        this.abbreviation = abbreviation;
        this.leaderboardPrefix = leaderboardPrefix;
        this.color = color;
        this.textColor = textColor;
        this.rune = rune;
    }

    public String getName() {
        return name;
    }

    public int getLevelReq() {
        return levelReq;
    }

    public String getShortBossName() {
        return shortBossName;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getLeaderboardPrefix() {
        return leaderboardPrefix;
    }

    public int getColor() {
        return color;
    }

    public int getTextColor() {
        return textColor;
    }

    public Rune getRune() {
        return rune;
    }

    public interface Room {
        Room UNKNOWN = new Room() {
            @Override
            public String getScoreboardLine() {
                // UNKNOWN has no scoreboard line, so calling this on it always throws.
                throw new RuntimeException("Cannot get scoreboard line for unknow room");
            }

            @Override
            public String getName() {
                return "Unknown Room";
            }

            @Override
            public int getColor() {
                return ColorInteger.WHITE;
            }

            @Override
            public int getRoomOrdinal() {
                // -2 keeps UNKNOWN apart from the common rooms at -1 and from every exclusive
                // room, and below the challenge threshold.
                return -2;
            }
        };

        static List<? extends Room> getCommonRooms() {
            return Arrays.stream(CommonRoom.values()).toList();
        }

        String getScoreboardLine();

        String getName();

        default String getDisplayName() {
            return getName();
        }

        int getColor();

        int getRoomOrdinal();

        /**
         * Ordinal-0 rooms, common rooms and UNKNOWN all fall below 1.
         */
        default boolean isChallenge() {
            return getRoomOrdinal() >= 1;
        }

        default boolean isBoss() {
            return false;
        }

        default RoomState createState() {
            return new RoomState();
        }

        default List<Room> alternatives() {
            // Uses getDeclaringClass because constants with bodies, such as boss rooms, are
            // anonymous subclasses whose own class lists no enum constants. For example, TCC's
            // TWO_PLATFORMS yields [TWO_PLATFORMS, LAVA_LAKE], while non-challenge or non-enum
            // rooms get only themselves.
            if (isChallenge() && this instanceof Enum<?> e) {
                List<Room> rooms = new ArrayList<>();
                for (Object constant : e.getDeclaringClass().getEnumConstants()) {
                    if (constant instanceof Room room && room.getRoomOrdinal() == getRoomOrdinal()) {
                        rooms.add(room);
                    }
                }
                return List.copyOf(rooms);
            } else {
                return List.of(this);
            }
        }

        default boolean hasAlternatives() {
            // True only when another constant of the same enum shares this challenge room's
            // ordinal.
            return alternatives().size() > 1;
        }

        /**
         * Treat this as an enum if possible
         *
         * @throws IllegalArgumentException if not applicable
         */
        default String name() {
            // Enum implementations inherit Enum.name(), which takes precedence over this default,
            // so only non-enum rooms such as UNKNOWN reach this throw.
            throw new IllegalArgumentException("Not an enum object");
        }

    }

    public enum CommonRoom implements Room {
        BUFF_ROOM("Buff Room", "Choose a buff or go"),
        /**
         * Shares the name "Buff Room" with BUFF_ROOM, so names are not unique; the scoreboard line
         * tells the two apart.
         */
        TWP_BUFF_ROOM_3("Buff Room", "All players must"),
        TRANSITION("Transition", "Go to the exit"),
        CHALLENGE_COMPLETED("Challenge Completed", "Challenge Completed!"),
        RAID_ENDED("Raid Ended", "This raid has ended"),
        STAND_BY("Stand by", "Stand by");

        private final String name;
        private final String scoreboardLine;

        CommonRoom(String name, String scoreboardLine) {
            this.name = name;
            this.scoreboardLine = scoreboardLine;
        }

        @Override
        public int getColor() {
            return ColorInteger.GOLD;
        }

        @Override
        public int getRoomOrdinal() {
            // The fixed -1 keeps every common room out of challenges, and out of multi-room
            // alternatives.
            return -1;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getScoreboardLine() {
            return scoreboardLine;
        }
    }

    public static class RoomState extends ListenerComponent {
        /**
         * Each RoomState keeps its own running total.
         */
        private final MutableDamage damageDealt = new MutableDamage();

        /**
         * Package-private, so code outside this package gets states through Room.createState.
         */
        RoomState() {
        }


        @EventHandler(phase = Phase.POST)
        public void onDamage(DamageInducedEvent event) {
            damageDealt.addDamage(event.getDamage());
        }

        public MutableDamage getDamageDealt() {
            return damageDealt;
        }
    }
}
