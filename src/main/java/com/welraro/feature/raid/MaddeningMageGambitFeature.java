/*
 * Listens for misfire count updates. When one spell remains, it shows the warning title through
 * OverlayHelper for warnDuration ticks and may play a sound. The three config fields, built in
 * field initializers, set the placement, duration and sound.
 */
package com.welraro.feature.raid;

import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.gambit.GambitType;

import java.time.Duration;

import net.minecraft.class_3417;

/**
 * Warns one spell before Maddening Mage's Gambit misfires: a title for the set number of ticks
 * and, optionally, the anvil sound.
 */
public class MaddeningMageGambitFeature extends Feature {
    /**
     * The sample overlay uses the same warning() text as the live one.
     */
    public final OverlayConfig misfireWarn = createOverlayConfig("misfireWarn", true, 0.5, 0.3, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
            .setDisplayName("Misfire Warn")
            .setDescription("If Maddening Mage's Gambit is enabled, warns you one spell before misfiring spell")
            .setSampleOverlay(warning());
    /**
     * Counted in ticks from 10 to 100 and converted at 50 ms per tick, so the default 30 lasts
     * 1500 ms.
     */
    public final Config<Integer> warnDuration = createConfig("warnDuration", 30)
            .setDisplayName("Duration")
            .setDescription("Duration in ticks, the warn title should stay")
            .modify(m -> m.min(10).max(100));
    public final Config<Boolean> warnSound = createConfig("warnSound", true)
            .setDisplayName("Sound")
            .setDescription("Warns with anvil drop sound");

    public MaddeningMageGambitFeature(GambitFeature parent) {
        super(GambitType.MADDENING_MAGE.getName(), GambitType.MADDENING_MAGE.getDescription(), true, parent);
    }

    /**
     * The count is only updated while the gambit is enabled in a raid, so 1 means the next spell
     * misfires.
     */
    @EventHandler
    public void onMisfireCountUpdate(RaidEvents.MisfireCountUpdate event) {
        // This check also gates the sound: with the overlay disabled, no sound plays even when
        // warnSound is on.
        if (event.getSpellsUntilMisfire() != 1 || !misfireWarn.isEnabled()) return;
        OverlayHelper.registerOverlay(warning(), misfireWarn, Duration.ofMillis(warnDuration.get() * 50L));
        if (warnSound.get()) McUtils.playSound(class_3417.field_14833, 1f, 1f);
    }

    /**
     * Builds a new block on each call, so every registration gets its own instance.
     */
    private static TextBlock warning() {
        return new TextBlock().addTitle("§cMisfiring next spell!");
    }
}
