/*
 * Adds helpers for the boss room of The Canyon Colossus raid: a core counter overlay, a timed
 * warning when the spawned core count reaches a chosen threshold, and a waypoint at a fixed hitbox
 * position. Boss bar text updates feed the core state, which both the overlay's display function
 * and checkCoreWarning read. That state is reset when a raid ends, so the counter stays hidden
 * until the first matching boss bar of a raid.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.BossBarEvents;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.util.general.McUtils;
import com.welraro.util.render.PingRenderer;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.raid.types.TCC;

import java.time.Duration;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public class TccFeature extends Feature {

    /**
     * Value is the spawned core count that triggers the warning. OFF carries 0, so
     * checkCoreWarning tests for it separately, since every parsed count is at least 0 and would
     * otherwise always trigger.
     */
    public enum CoreWarning implements FixedValueConfig.FixedValueEnum<CoreWarning> {
        OFF("Off", 0),
        ONE("1", 1),
        TWO("2", 2),
        THREE("3", 3);

        private final String name;
        public final int value;

        CoreWarning(String name, int value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() { return name; }
    }

    /**
     * Matched anywhere in the boss bar text; for example "2/3 Cores Spawned - Damage Resistance
     * 40%" gives group 1 = 2 spawned and group 2 = 3 total.
     */
    private static final Pattern CORES_PATTERN = Pattern.compile("(\\d+)/(\\d+) Cores Spawned - Damage Resistance (\\d+)%");
    private static final class_243 BOSS_HITBOX = new class_243(11791, 181, 4641);
    private static final class_2960 TARGET_TEXTURE = class_2960.method_60655("welraro",
            "textures/wynncraft/icons/target.png");

    public final OverlayConfig coresOverlay;
    public final OverlayConfig warningOverlay;
    public final FixedValueConfig<CoreWarning> warningThreshold;
    public final Config<String> warningText;
    public final FeatureBooleanConfig bossHitboxPing;

    /**
     * These hold the last parsed core counts. coresActive stays false until a boss bar matches,
     * which keeps the counter hidden. lastWarnedAt holds the count last warned for, with -1
     * meaning none.
     */
    private int coresSpawned = 0;
    private int coresTotal = 0;
    private boolean coresActive = false;
    private int lastWarnedAt = -1;

    public TccFeature() {
        super(null, "tcc", "The Canyon Colossus", "Utilities for The Canyon Colossus raid rooms", false, ConfigCategories.RAID, true);
        presetEnabledFrom(ConfigPreset.ENDGAME);
        createTitle("The Canyon Colossus (Boss Room)");

        coresOverlay = this.createOverlayConfig("coresOverlay", false, 0.5, 0.15, 2, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Cores Display")
                .setDescription("Overlay showing active core count in the Colossus boss room");

        warningOverlay = this.createOverlayConfig("warningOverlay", true, 0.5, 0.25, 3.5, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
                .setDisplayName("Core Warning")
                .setDescription("Warning overlay shown when spawned cores reach the configured threshold");

        warningThreshold = this.createFixedValueConfig("warningThreshold", CoreWarning.OFF)
                .setDisplayName("Core Warning Threshold")
                .setDescription("Show warning when cores spawned reaches this value. Off = disabled.");

        warningText = this.createConfig("warningText", "KILL CORES")
                .setDisplayName("Warning Text")
                .setDescription("Text shown in the warning overlay when the threshold is reached");

        coresOverlay.setSampleOverlay(new TextBlock().addLine(class_2561.method_43470("2/3 Cores")
                .method_27694(s -> s.method_10982(true))
                .method_54663(ColorInteger.GOLD)));

        warningOverlay.setSampleOverlay(new TextBlock().addTitle(class_2561.method_43470("KILL CORES")
                .method_54663(ColorInteger.PURE_RED)
                .method_27694(s -> s.method_10982(true))));

        bossHitboxPing = this.createBoolConfig("bossHitboxPing", false)
                .setDisplayName("TCC Hitbox Waypoint")
                .setDescription("Display predefined waypoint for The Canyon Colossus' hitbox");

        coresOverlay.setCacheInterval(100);
        // Returns empty, which hides the counter, unless the feature functions, the overlay is
        // enabled, the player is in the boss room and a core count has been parsed. With 2 of 3
        // spawned it shows "2/3 Cores".
        coresOverlay.setDisplayFunction(c -> {
            if (!shouldFunction() || !coresOverlay.isEnabled() || !isInTccBossRoom() || !coresActive)
                return Optional.empty();
            String text = coresSpawned + "/" + coresTotal + " Cores";
            return Optional.of(new TextBlock().addLine(class_2561.method_43470(text)
                    .method_27694(s -> s.method_10982(true))
                    .method_54663(ColorInteger.GOLD)));
        });
    }

    @EventHandler(phase = Phase.POST)
    public void onBossBarSetText(BossBarEvents.SetText event) {
        if (!shouldFunction() || !isInTccBossRoom()) return;

        // Falls back to the raw string when method_539 returns null, so matching still runs.
        String raw = event.getText().getString();
        String stripped = class_124.method_539(raw);
        String text = stripped != null ? stripped : raw;

        Matcher m = CORES_PATTERN.matcher(text);
        if (!m.find()) return;

        coresSpawned = Integer.parseInt(m.group(1));
        coresTotal = Integer.parseInt(m.group(2));
        coresActive = true;

        // Allow re-warning if the core count went down
        if (coresSpawned < lastWarnedAt) lastWarnedAt = -1;

        // With threshold TWO, counts 2 and then 3 each warn once, while a repeated 3 does not. A
        // drop to 1 resets lastWarnedAt, and a later 2 warns again.
        checkCoreWarning();
    }

    @EventHandler(phase = Phase.POST)
    public void onRenderHud(RenderMainHudEvent event) {
        // Drawn on every HUD render while the player is in the boss room with the ping option on;
        // the label uses the same fixed position as the icon.
        if (!isInTccBossRoom() || !bossHitboxPing.shouldFunction()) return;
        PingRenderer.renderIcon(event.getContext(), BOSS_HITBOX, TARGET_TEXTURE, -1);
        PingRenderer.renderText(event.getContext(), McUtils.getTextRenderer(), BOSS_HITBOX, "Boss Hitbox", ColorInteger.RAID, null, 0);
    }

    /**
     * Clears all core state on any raid end, whatever the room or settings, so values from one run
     * never show up in the next or suppress its warnings.
     */
    @EventHandler(phase = Phase.POST)
    public void onRaidEnd(RaidEvents.End event) {
        coresSpawned = 0;
        coresTotal = 0;
        coresActive = false;
        lastWarnedAt = -1;
    }

    /**
     * Warns once for each distinct count at or above the threshold, so repeated boss bar updates
     * carrying the same count do not register the overlay again.
     */
    private void checkCoreWarning() {
        CoreWarning threshold = warningThreshold.get();
        if (threshold == CoreWarning.OFF) return;
        if (coresSpawned < threshold.value) return;
        if (coresSpawned == lastWarnedAt) return;

        lastWarnedAt = coresSpawned;
        // A null text config falls back to the default text, and the title is shown through
        // warningOverlay for two seconds.
        String text = warningText.get() != null ? warningText.get() : "KILL CORES";
        TextBlock block = new TextBlock()
                .addTitle(class_2561.method_43470(text)
                        .method_54663(ColorInteger.PURE_RED)
                        .method_27694(s -> s.method_10982(true)));
        OverlayHelper.registerOverlay(block, warningOverlay, Duration.ofSeconds(2));
    }

    /**
     * False when there is no tracked raid, when the raid's context is not the TCC instance from
     * Wynncraft.raid (compared by reference), or when the current room is another TCC room.
     */
    private static boolean isInTccBossRoom() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) return false;
        if (tracked.getContext() != Wynncraft.raid.TCC) return false;
        return tracked.getCurrentRoom().room() == TCC.TccRoom.THE_CANYON_COLOSSUS;
    }
}
