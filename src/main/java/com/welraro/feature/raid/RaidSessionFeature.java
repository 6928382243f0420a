/*
 * onNewSession records a snapshot array per raid in sessionStart. summary reads fresh totals on
 * every call and prints the difference for each raid with activity; nothing beyond the snapshot is
 * stored.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2561;

/**
 * The raids of the current session, printed by /wmsessions raid: the raid statistics minus their
 * totals when the session began (on joining Wynncraft).
 */
public class RaidSessionFeature extends Feature {
    /**
     * A raid missing here, for example before any new session event, falls back to its current
     * totals in summary, so it shows no change.
     */
    private final Map<WynnRaid, int[]> sessionStart = new HashMap<>();

    public RaidSessionFeature(Feature raidStatistic) {
        super(raidStatistic, "raidSession", "Raid Session", "Tracks your raids since you joined, shown by /wm sessions raid", true, ConfigCategories.RAID, false);
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        for (WynnRaid raid : Wynncraft.raid.RAIDS) sessionStart.put(raid, totals(raid));
    }

    /**
     * Completions, fails, score and emeralds gained so far.
     */
    private static int[] totals(WynnRaid raid) {
        return new int[]{DataManagers.RAID.getCompletions(raid), DataManagers.RAID.getFails(raid),
                DataManagers.RAID.getSrGained(raid), DataManagers.RAID.getEmeraldsGained(raid).getAmount()};
    }

    public class_2561 summary() {
        TextBlock block = new TextBlock().addLine(class_2561.method_43470("Raid Session").method_54663(ColorInteger.RAID));
        for (WynnRaid raid : Wynncraft.raid.RAIDS) {
            int[] now = totals(raid);
            int[] start = sessionStart.getOrDefault(raid, now);
            // A raid is listed only when its completions or fails changed; score or emerald
            // changes alone are not shown. Start {3, 1, 900, 5000} and now {5, 1, 1400, 8000}
            // print 2 completed, 0 failed, +500 SR, +3000 emeralds.
            if (now[0] == start[0] && now[1] == start[1]) continue;
            block.addLine(class_2561.method_43470(raid.getName() + ": ").method_54663(raid.getTextColor())
                    .method_10852(class_2561.method_43470(String.format("§a%d completed §7· §c%d failed §7· §b+%d SR §7· §a+%d emeralds",
                            now[0] - start[0], now[1] - start[1], now[2] - start[2], now[3] - start[3]))));
        }
        // A size of 1 means only the header line exists.
        if (block.size() == 1) block.addLine("§7No raids this session");
        return block.toText();
    }
}
