package com.welraro.wynncraft.raid;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.mixin.events.TickEvent;
import com.welraro.mixin.events.TitleEvent;
import com.welraro.service.chat.PartyData;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cooldown;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.damage.MutableDamage;
import com.welraro.wynncraft.damage.event.DamageInducedEvent;
import com.welraro.wynncraft.emerald.EmeraldCurrency;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.NOG;
import com.welraro.wynncraft.raid.types.NOL;
import com.welraro.wynncraft.raid.types.TCC;
import com.welraro.wynncraft.raid.types.TNA;
import com.welraro.wynncraft.raid.types.TWP;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1661;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_638;
import net.minecraft.class_8113;

import org.jetbrains.annotations.Nullable;

/**
 * The raid being run. A start title and a title naming the raid (in either order) start it, the
 * scoreboard gives the in-raid flag and the room each tick, chat gives the buffs taken, and an
 * end title or a disconnect ends it. The game's end-of-raid message (outcome and time, m:ss), the
 * reward chest closed in the raid's instance and its damage numbers (text displays such as
 * "-1234 ❤") feed the raid too. The last raid stays current after it ends, until the next one
 * starts.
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
    private static final Pattern END_TIME = Pattern.compile("(\\d+):(\\d\\d)");
    private static final Pattern DAMAGE = Pattern.compile("-(\\d+) [❤✦✤❉✹❋]");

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
    /** The scoreboard shows the raid line: in a raid's instance, its reward room included. */
    private boolean raidLineShown = false;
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
        raidLineShown = anyContains(lines, IN_RAID_TEXT);
        inRaid = raidLineShown && !raidEndedBeforeStarting;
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
        String chatString = event.getText().getString();
        // The end message may come before or after the end title; it belongs to the last raid.
        if (raid != null && raid.getEndData() == null && (chatString.contains(RAID_COMPLETED) || chatString.contains(RAID_FAILED))) {
            Matcher time = END_TIME.matcher(chatString);
            raid.parsedEndMsg(new RaidEndData(chatString.contains(RAID_FAILED), time.find()
                    ? Duration.ofMinutes(Long.parseLong(time.group(1))).plusSeconds(Long.parseLong(time.group(2))) : null));
            Welraro.postEvent(new RaidEvents.ParsedEndMsg(raid, raid.getEndData()));
        }
        if (!inRaid || raid == null || raid.isRaidEnded()) return;
        Welraro.postEvent(new RaidEvents.RaidMessage(event.getText()), Phase.POST);
        if ((chatString.contains(BUFF_TAKEN_PREFIX) || chatString.contains(BUFF_TAKEN_PREFIX_2))
                && chatString.contains(BUFF_CHOSEN) && chatString.contains("buff")) {
            String[] parts = chatString.split(BUFF_CHOSEN, 2);
            String name = parts[0].replace(BUFF_TAKEN_PREFIX, "").replace(BUFF_TAKEN_PREFIX_2, "").trim();
            int buffEnd = parts[1].lastIndexOf(" buff");
            String buff = (buffEnd >= 0 ? parts[1].substring(0, buffEnd) : parts[1]).trim();
            if (!Cooldown.isOnCooldown("buffDetected" + name, 5000)) raid.tookBuff(name, buff);
        }
    }

    /**
     * Closing a container of the completed raid's instance takes its rewards: the emeralds in it
     * (Emerald 1, Emerald Block 64, Liquid Emerald 4096 each), not those in the player's inventory.
     */
    @EventHandler
    public void onContainerClose(ContainerEvents.Close event) {
        TrackedRaid raid = currentRaid;
        if (!raidLineShown || raid == null || raid.getEndReason() != RaidEndReason.COMPLETED || raid.hasTakenRewards()) return;
        int emeralds = 0;
        for (class_1735 slot : event.getScreen().method_17577().field_7761) {
            if (slot.field_7871 instanceof class_1661) continue;
            class_1799 stack = slot.method_7677();
            String name = GeneralUtils.removeColorPrefix(stack.method_7964().getString());
            emeralds += stack.method_7947() * switch (name) {
                case "Liquid Emerald" -> 4096;
                case "Emerald Block" -> 64;
                case "Emerald" -> 1;
                default -> 0;
            };
        }
        if (emeralds == 0) return;
        raid.tookRewards(new RaidRewards(new EmeraldCurrency(emeralds)));
        Welraro.postEvent(new RaidEvents.RewardTaken(raid, raid.getRewards()));
    }

    /**
     * The damage numbers the game shows for the player's hits; room and gambit listeners use both
     * phases, so the event is posted in both.
     */
    @EventHandler(phase = Phase.POST)
    public void onEntityData(S2CPacketEvents.SetEntityData event) {
        if (!(event.getEntity() instanceof class_8113.class_8123 display)) return;
        Matcher matcher = DAMAGE.matcher(GeneralUtils.removeColorPrefix(display.method_48915().getString()));
        int total = 0;
        while (matcher.find()) total += Integer.parseInt(matcher.group(1));
        if (total == 0) return;
        MutableDamage damage = new MutableDamage();
        damage.setNeutral(total);
        DamageInducedEvent damageEvent = new DamageInducedEvent(damage);
        Welraro.postEvent(damageEvent);
        Welraro.postEvent(damageEvent, Phase.POST);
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
