/*
 * Sends the scan-party command when a raid starts. A blocking helper collects party member names
 * from party list replies through public static fields shared with other code.
 */
package com.welraro.feature.raid;

import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.raid.event.RaidEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class RaidPartyScanFeature extends Feature {
    public RaidPartyScanFeature() {
        super("Scan Party", "Show raid members' stats on raid entry (Automatically run /scanparty on raid entry)", true, ConfigCategories.RAID);
    }

    @EventHandler
    public void onRaidStart(RaidEvents.Start event) {
        McUtils.sendCommand("scan-party");
    }

    public static boolean catch_update = false;
    public static String chat_log = "";
    private static String chatLine;
    public static boolean notInParty = false;

    /**
     * Resets the shared state, then sends party list up to five times, one second apart, until
     * catch_update turns false. The calling thread sleeps for up to about five seconds, so a call
     * from the game thread stalls it. Returns empty when notInParty was set; otherwise returns the
     * words of chat_log minus labels such as Party, and, members: and empty entries.
     */
    public static List<String> getPartyList() throws InterruptedException {
        chat_log = "";
        notInParty = false;
        catch_update = true;
        for (int i = 0; i < 5; i++) {
            if (!catch_update) {break;}
            class_310.method_1551().field_1724.field_3944.method_45730("party list");
            TimeUnit.SECONDS.sleep(1);
        }
        catch_update = false;
        if (notInParty) {
            return new ArrayList<>();
        } else {

            List<String> partyMembers = new ArrayList<>();
            String regex = "";
            Collections.addAll(partyMembers, chat_log.split(regex));
            partyMembers.removeIf(s -> (s.equals("Party") || s.contains("") || s.contains("") || s.contains("members:") || s.equals("and") || s.isEmpty()));
            return partyMembers;
        }
    }
}
