/*
 * Holds the ring radii for the range-limit gambits and reports whether each of these gambits
 * currently applies in the player's raid.
 */
package com.welraro.feature.raid;

import com.welraro.feature.Feature;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.gambit.GambitType;

public class RangeGambitsFeature extends Feature {
    public static final double MYOPIC_RANGE = 12.5;
    public static final double FARSIGHTED_RANGE = 3.5;
    public static final double EMPATH_RANGE = 6.5;

    public RangeGambitsFeature(Feature feature) {
        super("Range Limit Gambits", "Farsighted's Gambit (>3 blocks) & Myopic's Gambit (<12 blocks)", true, feature);
        addAuthors("ExampleAuthor");
    }

    public static boolean inRaidMyopic() {
        return inRaidGambit(GambitType.MYOPIC);
    }
    public static boolean inRaidFarsighted() {
        return inRaidGambit(GambitType.FARSIGHTED);
    }
    public static boolean inRaidEmpath() {
        return inRaidGambit(GambitType.EMPATH);
    }

    /**
     * True only when the gambit is enabled, Wynncraft.raid reports a raid and the player is not in
     * the buff room; the && chain stops at the first false check.
     */
    private static boolean inRaidGambit(GambitType gambitType) {
        return Wynncraft.gambit.isEnabled(gambitType) && Wynncraft.raid.isInRaid() && !Wynncraft.raid.isInBuffRoom();
    }
}
