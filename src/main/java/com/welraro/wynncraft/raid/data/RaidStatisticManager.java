/*
 * Turns raid events into statistics persisted at welraro/raid/statistics.json. Values that add up
 * (counts, SR, emeralds, averaged times) are passed to addDataNode as a one-off RaidStatNode, and
 * the getters read them back from the overall node. Records (best and worst parsed times, best
 * game time, room bests and room streaks) are kept in maps on the manager itself. The methods that
 * write data are synchronized.
 */
package com.welraro.wynncraft.raid.data;

import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.field.map.MapDataField;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.core.persistent.setting.DurationDataSetting;
import com.welraro.core.persistent.setting.IntegerDataSetting;
import com.welraro.core.persistent.setting.LongDataSetting;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.RaidEndData;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

public class RaidStatisticManager extends StatisticsDataManager<RaidStatNode> {

    private final MapDataField<WynnRaid, Long> best = addField(new MapDataField<>("bestTime", new LongDataSetting()));
    private final MapDataField<WynnRaid, Long> worst = addField(new MapDataField<>("worstTime", new LongDataSetting()));
    private final MapDataField<WynnRaid, Duration> realBests = addField(new MapDataField<>("realBests", new DurationDataSetting()));
    private final MapDataField<WynnRaid.Room, Duration> roomBests = addField(new MapDataField<>("roomBests", new DurationDataSetting()));
    private final MapDataField<WynnRaid.Room, Integer> roomStreaks = addField(new MapDataField<>("roomStreaks", new IntegerDataSetting()));
    private final MapDataField<WynnRaid.Room, Integer> highestRoomStreaks = addField(new MapDataField<>("highestRoomStreaks", new IntegerDataSetting()));

    public RaidStatisticManager() {
        super(Path.of("welraro", "raid/statistics.json"), new RaidStatNode());
    }

    @Override
    protected void onInitialize() {
        load();
        save();
    }

    public int getCompletions(WynnRaid raid) {
        return overall.getCompletions(raid);
    }

    public int getFails(WynnRaid raid) {
        return overall.getFails(raid);
    }

    public int getSrGained(WynnRaid raid) {
        return overall.getSrGained(raid);
    }

    public EmeraldCurrency getEmeraldsGained(WynnRaid raid) {
        return overall.getEmeraldsGained(raid);
    }

    @Nullable
    public Duration getBestTime(WynnRaid raid) {
        // Stored as milliseconds; returns null when no parsed completion time has been recorded.
        return Optional.ofNullable(best.getValue(raid)).map(Duration::ofMillis).orElse(null);
    }

    @Nullable
    public Duration getWorstTime(WynnRaid raid) {
        return Optional.ofNullable(worst.getValue(raid)).map(Duration::ofMillis).orElse(null);
    }

    @Nullable
    public Duration getAverageTime(WynnRaid raid) {
        return overall.getAverageCompletionTime(raid);
    }

    @Nullable
    public Duration getRealBestTime(WynnRaid raid) {
        return realBests.getValue(raid);
    }

    @Nullable
    public Duration getRealAverageTime(WynnRaid raid) {
        return overall.getAverageRealCompletionTime(raid);
    }

    @Nullable
    public Duration getBestRoomTime(WynnRaid.Room room) {
        return roomBests.getValue(room);
    }

    public int getRoomCompletions(WynnRaid.Room room) {
        return overall.getRoomCompletions(room);
    }

    public int getRoomFails(WynnRaid.Room room) {
        return overall.getRoomFails(room);
    }

    @Nullable
    public Duration getAverageRoomTime(WynnRaid.Room room) {
        return overall.getAverageRoomTime(room);
    }

    public int getRoomStreak(WynnRaid.Room room) {
        return roomStreaks.getOrDefault(room, 0);
    }

    public int getHighestRoomStreak(WynnRaid.Room room) {
        return highestRoomStreaks.getOrDefault(room, 0);
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        // Only COMPLETED and FAILED are counted; the SR passed on is the value raidEnded set for a
        // completed raid.
        switch (event.getReason()) {
            case COMPLETED -> raidCompleted(event.getRaid(), event.getRaid().getGainedSr());
            case FAILED -> raidFailed(event.getContext());
        }
    }

    @EventHandler
    public void onEnterRoom(RaidEvents.EnteredRoom event) {
        TrackedRaid.RoomEntry room = event.getRoom();
        // Only challenge rooms count toward streaks, and the same check in onLeftRoom limits
        // completions, fails and room bests to challenge rooms.
        if (!room.room().isChallenge()) return;
        roomEntered(room);
    }

    @EventHandler
    public void onLeftRoom(RaidEvents.EndedRoom event) {
        TrackedRaid.RoomEntry room = event.getRoom();
        if (!room.room().isChallenge()) return;
        switch (event.getLeftReason()) {
            case COMPLETED -> roomCompleted(room);
            case FAILED -> roomFailed(room);
        }
    }

    @EventHandler
    public void onParsedEnd(RaidEvents.ParsedEndMsg event) {
        RaidEndData data = event.getEndData();
        WynnRaid raid = event.getLastRaid().getContext();
        // Parsed times come only from end messages that are not fails and that carry a duration.
        if (!data.isFail()) {
            Duration duration = data.getDuration();
            if (duration != null)
                completedWithTime(raid, duration);
        }
    }

    @EventHandler
    public void onTookRewards(RaidEvents.RewardTaken event) {
        tookEmeralds(event.getLastRaid().getContext(), event.getReward().getEmeralds());
    }

    private synchronized void raidCompleted(TrackedRaid raid, int sr) {
        WynnRaid ctx = raid.getContext();
        Duration time = raid.getGameTimeElapsed();
        addDataNode(new RaidStatNode()
                .completedRaid(ctx)
                .gainedSr(ctx, sr)
                .completedWithRealTime(ctx, time));
        // The best game time is replaced only when none exists or the new time is strictly faster.
        // TrackedRaid reads this value when a raid is created, so a raid that beats it still shows
        // the older best.
        if (!realBests.containsKey(ctx) || time.compareTo(realBests.getValue(ctx)) < 0) {
            realBests.put(ctx, time);
        }
    }

    private synchronized void raidFailed(WynnRaid raid) {
        addDataNode(new RaidStatNode().failedRaid(raid));
    }

    private synchronized void roomCompleted(TrackedRaid.RoomEntry entry) {
        // The room has already been left when EndedRoom is posted, so this elapsed time is final.
        Duration time = entry.elapsed();
        WynnRaid.Room room = entry.room();
        addDataNode(new RaidStatNode().completedRoom(room, time));
        Duration pb = roomBests.getValue(room);
        if (pb == null || time.compareTo(pb) < 0) {
            roomBests.put(room, time);
        }
    }

    private synchronized void roomEntered(TrackedRaid.RoomEntry entry) {
        WynnRaid.Room room = entry.room();
        List<WynnRaid.Room> alts = room.alternatives();
        // Streaks apply only to rooms with more than one alternative. Entering one adds 1 to its
        // streak and resets every other alternative to 0, while the highest streak stays. Example:
        // with alternatives A and B, entering A three times gives A 3; then entering B gives B 1,
        // A 0, and A's highest stays 3.
        if (alts.size() > 1) {
            for (WynnRaid.Room altRoom : alts) {
                if (altRoom == room) {
                    roomStreaks.put(altRoom, getRoomStreak(altRoom) + 1);
                    int streak = getRoomStreak(altRoom);
                    if (streak > getHighestRoomStreak(altRoom)) {
                        highestRoomStreaks.put(altRoom, streak);
                    }
                } else {
                    roomStreaks.put(altRoom, 0);
                }
            }
        }
    }

    private synchronized void roomFailed(TrackedRaid.RoomEntry room) {
        addDataNode(new RaidStatNode().failedRoom(room.room()));
    }

    public synchronized void completedWithTime(WynnRaid raid, Duration duration) {
        addDataNode(new RaidStatNode().completedWithTime(raid, duration));
        long millis = duration.toMillis();
        // With no stored value, the default is the time itself, so the difference is 0 and the
        // first time is stored; ties also overwrite. Example: a best of 300000 ms and a new time
        // of 290000 ms gives -10000, so the best is replaced. The worst time is checked the same
        // way with the sign reversed.
        if (millis - best.getOrDefault(raid, millis) <= 0) {
            best.put(raid, millis);
        }
        if (millis - worst.getOrDefault(raid, millis) >= 0) {
            worst.put(raid, millis);
        }
    }

    private synchronized void tookEmeralds(WynnRaid raid, EmeraldCurrency emeralds) {
        addDataNode(new RaidStatNode().tookEmeralds(raid, emeralds));
    }
}
