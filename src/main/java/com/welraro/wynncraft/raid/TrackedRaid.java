/*
 * Records one raid attempt from its start to its end: when it began, which rooms were entered and
 * left, which buffs each player took, and how it ended. The package-private methods tookBuff,
 * enteredRoom, raidEnded, parsedEndMsg and tookRewards change this state as the raid goes on, and
 * the public getters read it, handing out the map and room list as copies. Game time counts only
 * time spent in challenge rooms, so intermission time is wall time since the start minus game
 * time. Each RoomEntry is closed once through left, which unregisters its room state and posts an
 * EndedRoom event. createSample builds a finished raid by setting fields directly, so its rooms
 * never go through left.
 */
package com.welraro.wynncraft.raid;

import com.welraro.Welraro;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.chat.PartyData;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TrackedRaid {

    private final WynnRaid context;
    private final boolean guildRaid;
    private final PartyData party;
    private final Instant startTime;
    /**
     * Holds the time in challenge rooms that have already been left; getGameTimeElapsed adds the
     * open challenge room on top of it.
     */
    private Duration gameTime = Duration.ofMillis(0);
    /**
     * Null until raidEnded runs, so getAbsoluteTimeElapsed keeps using the current instant while
     * the raid is still running.
     */
    private Instant endTime;
    /**
     * A non-null value is what marks the raid as ended for isRaidEnded.
     */
    private RaidEndReason endReason;
    /**
     * Stays 0 unless the raid ended with COMPLETED.
     */
    private int gainedSr = 0;
    @Nullable
    private final Duration standingBestTime;

    private RaidRewards rewards;
    private RaidEndData endData;
    /**
     * Maps a player name to the buffs that player took, in the order they were taken; the same
     * buff can appear more than once.
     */
    private final Map<String, List<String>> buffsMap = new HashMap<>();
    // The client's buff count when it entered the first and second buff room; -1 until then.
    private int clientBuffsAtBR1Entry = -1;
    private int clientBuffsAtBR2Entry = -1;

    /**
     * Starts as an UNKNOWN placeholder entered at construction time; the first enteredRoom call
     * closes it, and it is never added to enteredRooms.
     */
    @NotNull
    private RoomEntry currentRoom = new RoomEntry(WynnRaid.Room.UNKNOWN, Instant.now());
    private List<RoomEntry> enteredRooms = new ArrayList<>();

    public TrackedRaid(WynnRaid context, boolean guildRaid, PartyData party, Instant startTime) {
        this.context = context;
        this.guildRaid = guildRaid;
        this.party = party;
        this.startTime = startTime;
        // Read once here, before any statistics from this raid are recorded, so it stays the best
        // time that stood when the raid began.
        this.standingBestTime = DataManagers.RAID.getRealBestTime(context);
    }

    public Map<String, List<String>> getBuffsMap() {
        // Only the outer map is copied; the lists inside are the same lists that tookBuff keeps
        // appending to.
        return Map.copyOf(buffsMap);
    }

    public boolean isInBuffRoom() {
        WynnRaid.Room room = currentRoom.room;
        return room == WynnRaid.CommonRoom.BUFF_ROOM || room == WynnRaid.CommonRoom.TWP_BUFF_ROOM_3;
    }

    public int getClientBuffsTaken() {
        String clientName = WelraroUtils.getClientUsername();
        // Returns 0 when the client has taken no buff yet.
        return buffsMap.getOrDefault(clientName, List.of()).size();
    }

    public int getClientBuffsAtBR1Entry() {
        return clientBuffsAtBR1Entry;
    }

    public int getClientBuffsAtBR2Entry() {
        return clientBuffsAtBR2Entry;
    }

    public List<RoomEntry> getEnteredRooms() {
        return List.copyOf(enteredRooms);
    }

    public boolean isRaidEnded() {
        return endReason != null;
    }

    public Duration getAbsoluteTimeElapsed() {
        Instant end = endTime != null ? endTime : Instant.now();
        return Duration.between(startTime, end);
    }

    public Duration getGameTimeElapsed() {
        // raidEnded does not add the last room into gameTime, so this addition is also what counts
        // a challenge room the raid ended in; that room's elapsed time stops growing once it is
        // left. Example: rooms of 60 s and 45 s already added, plus 30 s in the current challenge
        // room, gives 135 s.
        if (currentRoom.room.isChallenge()) {
            return gameTime.plus(currentRoom.elapsed());
        }
        return gameTime;
    }

    public Duration getIntermissionTimeElapsed() {
        // Example: 10 minutes since the start with 7 minutes of game time gives 3 minutes of
        // intermission.
        return getAbsoluteTimeElapsed().minus(getGameTimeElapsed());
    }

    public boolean hasTakenRewards() {
        return rewards != null;
    }


    void tookBuff(String name, String buff) {
        buffsMap.computeIfAbsent(name, key -> new ArrayList<>()).add(buff);
    }

    /**
     * The old room is closed first, with COMPLETED, so that its leave time is now and its elapsed
     * time is final before it is added to gameTime. Because left throws on a second call, calling
     * this after raidEnded throws IllegalStateException.
     */
    RoomEntry enteredRoom(WynnRaid.Room room) {
        Instant now = Instant.now();
        currentRoom.left(now, RaidEndReason.COMPLETED);
        if (currentRoom.room.isChallenge()) {
            gameTime = gameTime.plus(currentRoom.elapsed());
        }
        // The first BUFF_ROOM entry fills the BR1 count and the second fills the BR2 count; later
        // entries, and TWP_BUFF_ROOM_3, change neither. Each count is taken before the new room is
        // entered, so it holds the buffs taken before that entry.
        if (room == WynnRaid.CommonRoom.BUFF_ROOM && clientBuffsAtBR1Entry < 0) {
            clientBuffsAtBR1Entry = getClientBuffsTaken();
        } else if (room == WynnRaid.CommonRoom.BUFF_ROOM && clientBuffsAtBR2Entry < 0) {
            clientBuffsAtBR2Entry = getClientBuffsTaken();
        }
        // The room's best time is read here, before leaving this room can update it.
        RoomEntry entry = new RoomEntry(room, now, DataManagers.RAID.getBestRoomTime(room));
        currentRoom = entry;
        enteredRooms.add(entry);
        return entry;
    }

    /**
     * Calling this twice throws, because the current room has already been left.
     */
    void raidEnded(RaidEndReason reason) {
        Instant now = Instant.now();
        currentRoom.left(now, reason);
        endTime = now;
        endReason = reason;
        if (reason == RaidEndReason.COMPLETED) {
            // Example: a gambit score of 30 gives 230.
            gainedSr = 200 + Wynncraft.gambit.getScoreFromGambits();
        }
    }

    void parsedEndMsg(RaidEndData endData) {
        this.endData = endData;
    }

    void tookRewards(RaidRewards rewards) {
        this.rewards = rewards;
    }

    @Override
    public String toString() {
        return "TrackedRaid{" +
                "context=" + context +
                ", guildRaid=" + guildRaid +
                ", party=" + party +
                ", startTime=" + startTime +
                ", gameTime=" + gameTime +
                ", endTime=" + endTime +
                ", endReason=" + endReason +
                ", gainedSr=" + gainedSr +
                ", standingBestTime=" + standingBestTime +
                ", rewards=" + rewards +
                ", endData=" + endData +
                ", buffsMap=" + buffsMap +
                ", currentRoom=" + currentRoom +
                ", enteredRooms=" + enteredRooms +
                '}';
    }

    /**
     * Builds a raid that starts at the epoch and has four challenge rooms, the first possible room
     * for ordinals 1 to 4, with a 20 s gap after each. The rooms last 83.456 s, 45.123 s, 70.789 s
     * and 54.320 s, so game time is 253.688 s, and the last room is left at 313.688 s, before the
     * fixed end at 342 s. When completed is false, only the fourth room is marked FAILED.
     */
    public static TrackedRaid createSample(WynnRaid context, boolean completed) {
        Instant start = Instant.EPOCH;
        TrackedRaid raid = new TrackedRaid(context, false, new PartyData(PartyData.Status.NOT_IN_PARTY,  List.of()), start);

        // @formatter:off
        record Spec(WynnRaid.Room room, Duration elapsed, @Nullable Duration priorBest, int damage) {}
        Spec[] specs = {
                new Spec(sampleChallenge(context, 1), Duration.ofMinutes(1).plusSeconds(23).plusMillis(456), Duration.ofMinutes(1).plusSeconds(30), 12_300_000),
                new Spec(sampleChallenge(context, 2), Duration.ofSeconds(45).plusMillis(123), Duration.ofSeconds(40), 8_100_000),
                new Spec(sampleChallenge(context, 3), Duration.ofMinutes(1).plusSeconds(10).plusMillis(789), Duration.ofMinutes(1).plusSeconds(3), 12_500_000),
                new Spec(sampleChallenge(context, 4), Duration.ofMinutes(0).plusSeconds(54).plusMillis(320), Duration.ofSeconds(40), 21_320_000),
        };
        // @formatter:on

        Instant cursor = start;
        Duration game = Duration.ZERO;
        for (Spec spec : specs) {
            RoomEntry entry = new RoomEntry(spec.room(), cursor, spec.priorBest());
            entry.leaveTime = cursor.plus(spec.elapsed());
            entry.ended = true;
            entry.leftReason = (spec == specs[3] && !completed) ? RaidEndReason.FAILED : RaidEndReason.COMPLETED;
            // Sets the sample damage straight on the room's fresh state.
            entry.state.getDamageDealt().setNeutral(spec.damage());
            raid.enteredRooms.add(entry);
            game = game.plus(spec.elapsed());
            cursor = entry.leaveTime.plusSeconds(20);
        }

        // The placeholder room is left open, with no leave time.
        raid.currentRoom = new RoomEntry(WynnRaid.Room.UNKNOWN, cursor);
        raid.endReason = completed ? RaidEndReason.COMPLETED : RaidEndReason.FAILED;
        raid.gameTime = game;
        raid.endTime = start.plus(Duration.ofMinutes(5).plusSeconds(42));
        return raid;
    }

    /**
     * Throws IllegalArgumentException when the raid has no possible room for this ordinal.
     */
    private static WynnRaid.Room sampleChallenge(WynnRaid context, int ordinal) {
        return context.getPossibleRooms(ordinal).stream()
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        "No challenge room with ordinal " + ordinal + " for " + context.getAbbreviation()));
    }

    public WynnRaid getContext() {
        return context;
    }

    public boolean isGuildRaid() {
        return guildRaid;
    }

    public PartyData getParty() {
        return party;
    }

    public Instant getStartTime() {
        return startTime;
    }

    public Duration getGameTime() {
        return gameTime;
    }

    public Instant getEndTime() {
        return endTime;
    }

    public RaidEndReason getEndReason() {
        return endReason;
    }

    public int getGainedSr() {
        return gainedSr;
    }

    @Nullable
    public Duration getStandingBestTime() {
        return standingBestTime;
    }

    public RaidRewards getRewards() {
        return rewards;
    }

    public RaidEndData getEndData() {
        return endData;
    }

    @NotNull
    public RoomEntry getCurrentRoom() {
        return currentRoom;
    }

    /**
     * Records one visit to a room: its own state object, entry and leave times, the room's best
     * time before this visit, and why the room was left. Equality and hashCode use only room and
     * entryTime, so an entry keeps the same hash after it is left.
     */
    public static final class RoomEntry {

        private final WynnRaid.Room room;
        private final WynnRaid.RoomState state;
        private final Instant entryTime;

        private Instant leaveTime;
        @Nullable
        private final Duration standingBestTime;
        /**
         * Set to true only by left or by createSample, at the same time as leaveTime.
         */
        private boolean ended = false;
        private RaidEndReason leftReason;

        private RoomEntry(WynnRaid.Room room, Instant entryTime) {
            this(room, entryTime, null);
        }

        private RoomEntry(WynnRaid.Room room, Instant entryTime, @Nullable Duration priorPb) {
            this.room = room;
            // Each entry gets a fresh state from its room, so every visit tracks its own values.
            this.state = room.createState();
            this.entryTime = entryTime;
            this.standingBestTime = priorPb;
        }

        public WynnRaid.Room room() {
            return room;
        }

        public WynnRaid.RoomState state() {
            return state;
        }

        public Instant entryTime() {
            return entryTime;
        }

        public Duration elapsed() {
            // Keeps growing until leaveTime is set, and after that stays fixed.
            Instant end = leaveTime != null ? leaveTime : Instant.now();
            return Duration.between(entryTime, end);
        }

        /**
         * The player's personal best time in this room before this attempt, captured at entry.
         *
         * @return the pre-entry room PB, or {@code null} if no PB existed yet.
         */
        @Nullable
        public Duration priorBestTime() {
            return standingBestTime;
        }

        /**
         * Throws IllegalStateException on a second call. All fields are set and the state is
         * unregistered before the event is posted, so listeners see the final elapsed time and the
         * reason.
         */
        void left(Instant time, RaidEndReason reason) {
            if (leaveTime != null) throw new IllegalStateException("Already left room");
            ended = true;
            leftReason = reason;
            leaveTime = time;
            state.unregister();
            Welraro.postEvent(new RaidEvents.EndedRoom(this));
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (RoomEntry) obj;
            return Objects.equals(this.room, that.room) &&
                    Objects.equals(this.entryTime, that.entryTime);
        }

        @Override
        public int hashCode() {
            return Objects.hash(room, entryTime);
        }

        @Override
        public String toString() {
            return "RoomEntry{" +
                    "ended=" + ended +
                    ", room=" + room +
                    ", state=" + state +
                    ", entryTime=" + entryTime +
                    ", leaveTime=" + leaveTime +
                    ", standingBestTime=" + standingBestTime +
                    ", leftReason=" + leftReason +
                    '}';
        }

        public boolean isEnded() {
            return ended;
        }

        public RaidEndReason getLeftReason() {
            return leftReason;
        }
    }
}
