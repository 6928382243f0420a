/*
 * Drives a completed Nest of The Grootslangs run and then a failed one through titles, scoreboard
 * lines, chat and reward menus. Checks the raid events posted, the tracked raid's rooms, buffs,
 * times, SR and rewards, the stored completions, fails, best times and streaks, and the session
 * summary.
 */
package com.welraro.wynncraft.raid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.core.event.Event;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.gambit.GambitType;
import com.welraro.wynncraft.raid.types.NOG.NotgRoom;
import com.welraro.wynncraft.raid.types.WynnRaid.CommonRoom;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.jupiter.api.Test;

class RaidStateTest {
    /**
     * Adds each event it is handed to a copy-on-write list, which allows adds while the test
     * streams it.
     */
    public static final class Recorder {
        final List<Event> seen = new CopyOnWriteArrayList<>();

        @EventHandler(alwaysInvoke = true)
        public void on(Event event) {
            seen.add(event);
        }
    }

    /** The overall streak line of the "Raid Streak Updated" chat message the server's answer brings. */
    private static String streakLine(List<String> shown) {
        // Returns an empty string when no such line was shown, so the checks on it fail instead of
        // throwing.
        return shown.stream().filter(line -> line.contains("• streak current streak")).findFirst().orElse("");
    }

    @Test
    void raidRunIsTrackedAndCountedThenAFailBreaksTheStreak() {
        Recorder recorder = new Recorder();
        // The recorder is registered before the run begins so that the Start event is among those
        // seen.
        EventBus.getInstance().register(recorder);
        Game.run("join", "wait 1500", "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "wait 20", "scoreboard Raid:|Choose a buff or go", "tick",
                "chat Player has chosen the Resistance buff", "wait 20", "scoreboard Raid:|Collect 10 Slimy Goo", "tick", "wait 20");
        List<String> shown = Game.run("title Raid Completed", "chat §f§lRaid Completed! §7Time: §f5:42", "wait 2000",
                "container Raid Rewards", "item 0 Liquid Emerald", "item 1 Emerald Block", "item 2 Tome", "item 3 Emerald Pouch", "end", "close");
        TrackedRaid raid = Wynncraft.raid.getCurrentRaid();
        // Only start, room and end events are kept, in the order they were posted.
        List<Class<?>> posted = recorder.seen.stream().<Class<?>>map(Object::getClass)
                .filter(List.of(RaidEvents.Start.class, RaidEvents.EnteredRoom.class, RaidEvents.End.class)::contains).toList();
        assertEquals(List.of(RaidEvents.Start.class, RaidEvents.EnteredRoom.class, RaidEvents.EnteredRoom.class,
                RaidEvents.EnteredRoom.class, RaidEvents.End.class), posted, raid::toString);
        assertEquals(RaidEndReason.COMPLETED, raid.getEndReason());
        assertEquals(List.of(NotgRoom.SLIMEY_PLATFORM, CommonRoom.BUFF_ROOM, NotgRoom.SLIME_GATHERING),
                raid.getEnteredRooms().stream().map(TrackedRaid.RoomEntry::room).toList());
        assertEquals(List.of("Resistance"), raid.getBuffsMap().get("Player"));
        assertEquals(0, raid.getClientBuffsAtBR1Entry());
        // Of the three 20 ms waits, the assertion expects at least 40 ms as game time and 20 ms as
        // intermission.
        assertTrue(raid.getGameTimeElapsed().toMillis() >= 40 && raid.getIntermissionTimeElapsed().toMillis() >= 20, raid::toString);
        // 200 SR plus whatever the gambits add.
        assertEquals(200 + Wynncraft.gambit.getScoreFromGambits(), raid.getGainedSr());
        assertEquals(1, DataManagers.RAID.getCompletions(Wynncraft.raid.NOG));
        assertEquals(raid.getEnteredRooms().getFirst().elapsed(), DataManagers.RAID.getBestRoomTime(NotgRoom.SLIMEY_PLATFORM));
        assertEquals(1, DataManagers.RAID.getRoomCompletions(NotgRoom.SLIME_GATHERING));
        assertTrue(shown.contains("[file] welraro/raid/statistics.json") && streakLine(shown).endsWith("▲1"), shown::toString);
        // The completion chat's 5:42 is 342 seconds.
        assertEquals(Duration.ofSeconds(342), DataManagers.RAID.getBestTime(Wynncraft.raid.NOG));
        // 4160 matches one Liquid Emerald (4096) plus one Emerald Block (64).
        assertEquals(4160, raid.getRewards().getEmeralds().getAmount());

        // The 10 s wait separates the runs. The second run fails in the Hold and defend room,
        // which the fails below count as Tower Defense.
        shown = Game.run("wait 10000", "title Nest of The Grootslangs", "title Your equipment and potions are locked",
                "scoreboard Raid:|Hold and defend", "tick", "title Raid Failed", "chat Raid Failed! 1:05", "wait 2000",
                "container Raid Rewards", "item 0 Liquid Emerald", "end", "close", "/welraro sessions raid");
        assertEquals(RaidEndReason.FAILED, Wynncraft.raid.getCurrentRaid().getEndReason());
        assertEquals(1, DataManagers.RAID.getFails(Wynncraft.raid.NOG));
        assertEquals(1, DataManagers.RAID.getRoomFails(NotgRoom.TOWER_DEFENSE));
        assertEquals(0, DataManagers.RAID.getRoomStreak(NotgRoom.SLIMEY_PLATFORM));
        assertFalse(Wynncraft.raid.isInRaid());
        assertTrue(streakLine(shown).contains("➜ 0 ▼"), shown::toString);
        // 1:05 is shorter than 5:42, so the worst time stays 342 s either way.
        assertEquals(Duration.ofSeconds(342), DataManagers.RAID.getWorstTime(Wynncraft.raid.NOG));
        assertTrue(shown.contains("[chat] Nest of The Grootslangs: 1 completed · 1 failed · +" + raid.getGainedSr() + " SR · +4160 emeralds"), shown::toString);
    }
}
