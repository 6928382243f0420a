/*
 * On each entity data packet, the color-stripped text of a text display is matched for an XP line
 * and an optional material line. The match is turned into a GatheringNode, stored in DATA and then
 * posted as NodeMature. The seen set makes each display count only once.
 */
package com.welraro.wynncraft.professions;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_8113;

/**
 * Reads the text display the game shows over a node the player gathered ("+12 Ⓒ Woodcutting XP [3.5%]",
 * and on another line the material gained, "+1 Oak Wood"), records it and posts NodeMature once per
 * display.
 */
public class GatheringState extends WynncraftState {
    /**
     * Matches "+12 Ⓒ Woodcutting XP [3.5%]" as xp 12 and type Woodcutting; MULTILINE lets ^ and $
     * match on each line of the display.
     */
    private static final Pattern XP_PATTERN = Pattern.compile("^\\+(?<xp>\\d+) \\S+ (?<type>\\w+) XP \\[[\\d.]+%]$", Pattern.MULTILINE);
    /**
     * "+1 Oak Wood" gives amount 1 and material Oak Wood, with a trailing " [✫✫]" left out of the
     * name; the XP line never matches, because its '[' stops the name before the line ends.
     */
    private static final Pattern MATERIAL_PATTERN = Pattern.compile("^\\+(?<amount>\\d+) (?<material>[^\\[\\n]+?)(?: \\[✫+])?$", Pattern.MULTILINE);

    public final GatheringData DATA = DataManagers.GATHERING;
    /**
     * Weak keys let a display drop out of the set once nothing else holds it.
     */
    private final Set<class_8113.class_8123> seen = Collections.newSetFromMap(new WeakHashMap<>());

    @EventHandler(phase = Phase.POST)
    public void onEntityData(S2CPacketEvents.SetEntityData event) {
        if (!(event.getEntity() instanceof class_8113.class_8123 display)) return;
        String text = GeneralUtils.removeColorPrefix(display.method_48915().getString());
        // The XP match runs before seen.add, so displays without an XP line are never put in the
        // set.
        Matcher xp = XP_PATTERN.matcher(text);
        // A display's data may arrive more than once; it counts once.
        if (!xp.find() || !this.seen.add(display)) return;
        // Exact, case-sensitive match on the display name; any other word gives UNKNOWN, which
        // DATA counts only as activity.
        GatheringType type = Arrays.stream(GatheringType.validValues())
                .filter(t -> t.getDisplayName().equals(xp.group("type"))).findFirst().orElse(GatheringType.UNKNOWN);
        Matcher material = MATERIAL_PATTERN.matcher(text);
        GatheringNode node = material.find()
                ? new GatheringNode(type, Integer.parseInt(xp.group("xp")), material.group("material"), Integer.parseInt(material.group("amount")))
                : new GatheringNode(type, Integer.parseInt(xp.group("xp")), null, 0);
        this.DATA.gathered(node);
        Welraro.postEvent(new ProfessionEvents.NodeMature(node));
    }
}
