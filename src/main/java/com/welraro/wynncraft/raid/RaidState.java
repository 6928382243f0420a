package com.welraro.wynncraft.raid;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.mixin.events.TitleEvent;
import com.welraro.service.chat.PartyData;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cooldown;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.NOG;
import com.welraro.wynncraft.raid.types.NOL;
import com.welraro.wynncraft.raid.types.TCC;
import com.welraro.wynncraft.raid.types.TNA;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_638;

import org.jetbrains.annotations.Nullable;

/**
 * The raid being run. A start title and a title naming the raid (in either order) start it, the
 * scoreboard gives the in-raid flag and the room each tick, chat gives the buffs taken, and an
 * end title or a disconnect ends it. The last raid stays current after it ends, until the next
 * one starts.
 */
public class RaidState extends WynncraftState {
    private static final String EQUIPMENT_POTION_LOCKED = "Your equipment and potions";
    private static final String RAID_COMPLETED = "Raid Completed";
    private static final String RAID_FAILED = "Raid Failed";
    private static final String IN_RAID_TEXT = "Raid:";
    private static final String IN_LOOTRUN_TEXT = "Lootrun:";
    private static final String BUFF_TAKEN_PREFIX = "";
    private static final String BUFF_TAKEN_PREFIX_2 = "";
    private static final String BUFF_CHOSEN = " has chosen the ";

    public final WynnRaid NOG = new NOG();
    public final WynnRaid NOL = new NOL();
    public final WynnRaid TCC = new TCC();
    public final WynnRaid TNA = new TNA();
    public final WynnRaid TWP = new TWP();
    public final WynnRaid[] RAIDS = {NOG, NOL, TCC, TNA, TWP};

    @Nullable
    private TrackedRaid currentRaid;
    @Nullable
    private Instant pendingStart;
    @Nullable
    private WynnRaid pendingRaid;
    private boolean inRaid = false;
    /**
     * Set at the end of a raid, so the scoreboard's raid line lingering afterwards does not count
     * as being in a raid until the next start.
     */
    private boolean raidEndedBeforeStarting = false;
    private boolean inLootrun = false;
    private boolean guildRaidEnabled = false;

    @EventHandler
    public void onTitle(TitleEvent event) {
        String title = GeneralUtils.removeColorPrefix(event.getTitle().getString());
        if (title.contains(EQUIPMENT_POTION_LOCKED) && !inLootrun) {
            pendingStart = Instant.now();
            tryStart();
        }
        // Identifies the raid type from the title
        for (WynnRaid raid : RAIDS) {
            if (title.contains(raid.getName()) && !Cooldown.isOnCooldown("raidIdentifiedTime", 10000)) {
                pendingRaid = raid;
                tryStart();
                break;
            }
        }
        if (title.contains(RAID_COMPLETED) && !Cooldown.isOnCooldown("raidEndTime", 10000))
            end(RaidEndReason.COMPLETED);
        if (title.contains(RAID_FAILED) && !Cooldown.isOnCooldown("raidEndTime", 10000))
            end(RaidEndReason.FAILED);
    }

    @EventHandler(phase = Phase.POST)
    public void onTick(TickEvent event) {
        class_638 world = McUtils.getMinecraft().field_1687;
        if (world == null) return;
        List<String> lines = world.method_8428().method_1178().stream()
                .map(holder -> holder.method_55423().getString())
                .toList();
        inRaid = anyContains(lines, IN_RAID_TEXT) && !raidEndedBeforeStarting;
        inLootrun = anyContains(lines, IN_LOOTRUN_TEXT);

        TrackedRaid raid = currentRaid;
        if (raid == null || raid.isRaidEnded()) return;
        // Exclusive rooms are checked before the common ones; the first room whose line is shown
        // wins. No matching line keeps the current room.
        for (WynnRaid.Room room : raid.getContext().getRooms()) {
            if (anyContains(lines, room.getScoreboardLine())) {
                if (room != raid.getCurrentRoom().room()) {
                    Welraro.postEvent(new RaidEvents.EnteredRoom(raid.enteredRoom(room)));
                }
                return;
            }
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        TrackedRaid raid = currentRaid;
        if (!inRaid || raid == null || raid.isRaidEnded()) return;
        Welraro.postEvent(new RaidEvents.RaidMessage(event.getText()), Phase.POST);
        String chatString = event.getText().getString();
        if ((chatString.contains(BUFF_TAKEN_PREFIX) || chatString.contains(BUFF_TAKEN_PREFIX_2))
                && chatString.contains(BUFF_CHOSEN) && chatString.contains("buff")) {
            String[] parts = chatString.split(BUFF_CHOSEN, 2);
            String name = parts[0].replace(BUFF_TAKEN_PREFIX, "").replace(BUFF_TAKEN_PREFIX_2, "").trim();
            int buffEnd = parts[1].lastIndexOf(" buff");
            String buff = (buffEnd >= 0 ? parts[1].substring(0, buffEnd) : parts[1]).trim();
            if (!Cooldown.isOnCooldown("buffDetected" + name, 5000)) raid.tookBuff(name, buff);
        }
    }

    @EventHandler(alwaysInvoke = true)
    public void onDisconnect(WynncraftConnectionEvents.Disconnect event) {
        end(RaidEndReason.DISCONNECTED);
    }

    private void tryStart() {
        if (pendingStart == null || pendingRaid == null) return;
        TrackedRaid raid = new TrackedRaid(pendingRaid, guildRaidEnabled,
                new PartyData(PartyData.Status.NOT_IN_PARTY, List.of()), pendingStart);
        pendingStart = null;
        pendingRaid = null;
        inRaid = true;
        raidEndedBeforeStarting = false;
        currentRaid = raid;
        Welraro.postEvent(new RaidEvents.Start(raid));
    }

    /**
     * End listeners use both the default and the POST phase, so the event is posted in both.
     */
    private void end(RaidEndReason reason) {
        pendingStart = null;
        pendingRaid = null;
        TrackedRaid raid = currentRaid;
        if (raid == null || raid.isRaidEnded()) return;
        inRaid = false;
        raidEndedBeforeStarting = true;
        raid.raidEnded(reason);
        RaidEvents.End end = new RaidEvents.End(raid, reason);
        Welraro.postEvent(end);
        Welraro.postEvent(end, Phase.POST);
    }

    private static boolean anyContains(List<String> lines, String text) {
        for (String line : lines) {
            if (line.contains(text)) return true;
        }
        return false;
    }

    @Nullable
    public TrackedRaid getCurrentRaid() {
        return currentRaid;
    }

    /**
     * Empty unless a raid is running.
     */
    public Optional<TrackedRaid.RoomEntry> getCurrentRaidRoom() {
        return Optional.ofNullable(currentRaid)
                .filter(raid -> !raid.isRaidEnded())
                .map(TrackedRaid::getCurrentRoom);
    }

    public boolean isInRaid() {
        return inRaid;
    }

    public boolean isInBuffRoom() {
        TrackedRaid raid = currentRaid;
        return raid != null && !raid.isRaidEnded() && raid.isInBuffRoom();
    }

    /**
     * The client's buffs in the running raid; 0 once it has ended.
     */
    public int getBuffsTaken() {
        TrackedRaid raid = currentRaid;
        return raid == null || raid.isRaidEnded() ? 0 : raid.getClientBuffsTaken();
    }

    public void setGuildRaidEnabled(boolean guildRaidEnabled) {
        this.guildRaidEnabled = guildRaidEnabled;
    }

    public Optional<WynnRaid> getRaidFromName(String name) {
        return Arrays.stream(RAIDS).filter(raid -> raid.getName().equalsIgnoreCase(name)).findFirst();
    }
}
