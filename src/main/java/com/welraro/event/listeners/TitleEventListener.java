/*
 * Turns on-screen titles into raid lifecycle events: a start when the equipment lock title shows
 * outside a lootrun, an identification carrying the raid type, and an end marked completed or
 * failed. Three handlers are registered on TitleEvent and each inspects every title on its own.
 * Identification and end checks are gated by named cooldowns with a 10000 window, while the start
 * check has none.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.RaidEnd;
import com.welraro.event.events.RaidEvents;
import com.welraro.event.events.RaidType;
import com.welraro.event.events.TitleEvent;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.welraro.Cooldown;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Listens for title events
 */
@Environment(EnvType.CLIENT)
public class TitleEventListener {
    private static final String EQUIPMENT_POTION_LOCKED = "Your equipment and potions";
    private static final String RAID_COMPLETED = "Raid Completed";
    private static final String RAID_FAILED = "Raid Failed";

    public static void register() {
        registerRaidStart();
        registerEnd();
    }


    private static void registerRaidStart() {
        TitleEvent.EVENT.register((class_2561 title) -> {
            // With no cooldown here, every matching title outside a lootrun fires Start again.
            if (title.getString().contains(EQUIPMENT_POTION_LOCKED) && !PlayerState.lootrun.isInLootrun()) RaidEvents.Start.EVENT.invoker().invoke();
        });
        // Identifies the raid type from the title
        TitleEvent.EVENT.register((class_2561 title) -> {

            // Types are tried in this fixed order and the loop breaks at the first name found in
            // the title, so at most one Identified event fires per title.
            List<RaidType> raidList = List.of(RaidType.NOG, RaidType.NOL, RaidType.TCC, RaidType.TNA);
            for (RaidType raid : raidList) {
                // Color prefixes are removed before matching, and the cooldown is only consulted
                // once a name matches, because of short-circuit order.
                if (general.removeColorPrefix(title.getString()).contains(raid.getName()) && !Cooldown.isOnCooldown("raidIdentifiedTime",10000)) {
                    RaidEvents.Identified.EVENT.invoker().invoke(raid);
                    break;
                }
            }

        });
    }

    private static void registerEnd() {
        TitleEvent.EVENT.register((class_2561 title) -> {
            if (general.removeColorPrefix(title.getString()).contains(RAID_COMPLETED) && !Cooldown.isOnCooldown("raidEndTime",10000))
                RaidEvents.End.EVENT.invoker().invoke(RaidEnd.COMPLETED);
            // Completed and failed use the same "raidEndTime" key, so they share one cooldown
            // rather than having one each.
            if (general.removeColorPrefix(title.getString()).contains(RAID_FAILED) && !Cooldown.isOnCooldown("raidEndTime",10000))
                RaidEvents.End.EVENT.invoker().invoke(RaidEnd.FAILED);
        });
    }


}
