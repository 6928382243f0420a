/*
 * Registers the settings for the gathering overlays and decides whether those overlays should be
 * drawn. The constructor builds, in order, a display-mode setting, an overlay duration, a tracker
 * timer strictness, two buttons that open statistic screens, and one colour setting for each valid
 * gathering type. Static getters look up the registered instance through Feature.getInstance each
 * time they are called, so callers need no reference to the feature. getRenderCondition uses the
 * display mode to choose one test: always on, a tool in the inventory, a held tool, a speed or
 * profession XP bomb in the current world, or recent gathering activity.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.FeatureNotInitializedException;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.stats.GatheringMaterialStats;
import com.welraro.screen.statistic.stats.GeneralGatheringStats;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.bomb.Bomb;
import com.welraro.wynncraft.bomb.BombType;
import com.welraro.wynncraft.item.type.other.GatheringTool;
import com.welraro.wynncraft.misc.WynncraftWorld;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class GatheringStatTrackerFeature extends Feature {

    /**
     * Overlay display mode, which defaults to DURATION. Each successful set repopulates the config
     * screen, so the duration setting (whose menu visibility depends on this mode) appears or
     * disappears at once.
     */
    private final FixedValueConfig<OverlayDisplay> profOverlayDisplay;
    /**
     * Length of the window used by getRenderCondition in DURATION mode. It is clamped to between
     * 30 seconds and 1 hour, defaults to 5 minutes and moves in 1 second steps.
     */
    public final Config<Duration> profOverlayDuration;
    /**
     * Clamped to between 10 seconds and 5 minutes, with a 30 second default. Other code reads it
     * only through getTrackerTimerStrictness.
     */
    public final Config<Duration> trackerTimerStrictness;

    /**
     * Filled once by the constructor loop with one entry per GatheringType.validValues(). A type
     * outside that set never gets an entry.
     */
    private final EnumMap<GatheringType, ColorConfigImpl> gatheringColors = new EnumMap<>(GatheringType.class);


    public GatheringStatTrackerFeature() {
        super(null, "gatheringStatisticTrackers", "Gathering Statistics Tracker", "Tracks your gathering statistics", false,
                ConfigCategories.PROF, true);
        addAuthors("ModAuthorOne", "ModAuthorTwo");

        this.presetEnabledFrom(ConfigPreset.ENDGAME);

        // Profession overlay category
        this.profOverlayDisplay = this.createFixedValueConfig("profOverlayDisplay", OverlayDisplay.DURATION)
                .modify(m -> m.onSuccessfulSet((v, p) -> ConfigScreen.repopulateSettings()))
                .setDisplayName("Gathering Overlay Display Type")
                .setDescription("When to display the gathering overlays");

        // Listed in the menu only while the display mode is DURATION. The builder cast assumes the
        // setting builder for a Duration config is a DurationSettingBuilder.
        this.profOverlayDuration = this.createConfig("profOverlayDuration", Duration.ofMinutes(5))
                .modify(m -> m.min(Duration.ofSeconds(30)).max(Duration.ofHours(1)))
                .setMenuDisplayRequirement(c -> this.profOverlayDisplay.is(OverlayDisplay.DURATION))
                .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
                .setDisplayName("Overlay Duration").setDescription("How long the gathering overlays should be displayed after gathering a node");

        this.trackerTimerStrictness = this.createConfig("trackerTimerStrictness", Duration.ofSeconds(30))
                .modify(m -> m.min(Duration.ofSeconds(10)).max(Duration.ofMinutes(5)))
                .modifyBuilder(b -> ((DurationSettingBuilder) b).setDelta(Duration.ofSeconds(1)))
                .setDisplayName("Tracker Timer Strictness").setDescription("How long after you gather a node should that gathering type stop accumulating time spent gathering");

        // Stats Category
        this.createTitle("Statistics");
        // The second colour argument is the base dark aqua. The first is a gradient at 0.5 between
        // dark aqua and white. Clicking opens a StatisticScreen for GeneralGatheringStats.
        this.createTextButton(class_2561.method_30163("View"),
                        ColorUtils.colorGradient(ColorInteger.DARK_AQUA, ColorInteger.WHITE, 0.5), ColorInteger.DARK_AQUA, b -> McUtils.setScreen(new StatisticScreen(GeneralGatheringStats.class)))
                .setDisplayName("General Gathering Statistics");
        // Same layout as the button above, but it uses the fixed colour 0x3CB0E6 and opens the
        // material statistics screen.
        this.createTextButton(class_2561.method_30163("View"),
                        ColorUtils.colorGradient(0x3CB0E6, ColorInteger.WHITE, 0.5), 0x3CB0E6, b -> McUtils.setScreen(new StatisticScreen(GatheringMaterialStats.class)))
                .setDisplayName("Gathering Material Statistics");

        // Display colour category
        this.createTitle("Display Colors");
        // The config key is the lowercased constant name plus "Color", so a constant named FOO
        // gets the key "fooColor". The default colour and the label come from the type itself.
        for (GatheringType type : GatheringType.validValues()) {
            ColorConfigImpl config = this.createColorConfig(type.name().toLowerCase() + "Color", type.getColor())
                    .setDisplayName(type.getDisplayName())
                    .setDescription("Display color of " + type.getDisplayName() + " in overlays");

            this.gatheringColors.put(type, config);
        }
    }


    public static Duration getProfOverlaysDuration() {
        GatheringStatTrackerFeature statTracker = Feature.getInstance(GatheringStatTrackerFeature.class);
        return statTracker.profOverlayDuration.get();
    }

    public static Duration getTrackerTimerStrictness() {
        GatheringStatTrackerFeature statTracker = Feature.getInstance(GatheringStatTrackerFeature.class);
        return statTracker.trackerTimerStrictness.get();
    }

    /**
     * Throws FeatureNotInitializedException when the map has no entry for the type. That happens
     * before the constructor has filled the map, and for any type that validValues does not
     * return.
     */
    public int getTypeColor(GatheringType type) {
        ColorConfigImpl colorConfig = this.gatheringColors.get(type);
        if (colorConfig == null) throw new FeatureNotInitializedException("Color enum map has not initialized yet!");
        return this.gatheringColors.get(type).getColor();
    }

    /**
     * Starts from false and sets true only when the test for the current mode passes. A mode with
     * no matching case therefore returns false.
     */
    protected static boolean getRenderCondition() {
        OverlayDisplay profOverlayDisplay = Feature.getInstance(GatheringStatTrackerFeature.class).profOverlayDisplay.get();
        boolean renderCondition = false;
        switch (profOverlayDisplay) {
            case ALWAYS:
                renderCondition = true;
                break;
            case TOOL:
                class_1661 inventory = McUtils.getPlayer().method_31548();
                // Copies the inventory's stack list before iterating, so the scan works on a
                // snapshot.
                List<class_1799> items = new ArrayList<>(inventory.field_7547);

                // Any stack that GatheringTool.fromItem recognises makes the result true. The loop
                // keeps running after a match, but the result stays true.
                for (class_1799 item : items) {
                    Optional<GatheringTool> tool = GatheringTool.fromItem(item);
                    if (tool.isPresent()) {
                        renderCondition = true;
                    }
                }
                break;
            case TOOL_HELD:
                // Only the single stack that the player reports as held is tested.
                class_1799 heldItem = McUtils.getPlayer().method_6047();
                Optional<GatheringTool> tool = GatheringTool.fromItem(heldItem);
                if (tool.isPresent()) {
                    renderCondition = true;
                }
                break;
            case BOMB:
                WynncraftWorld currentWorld = WynncraftWorld.getCurrentWorld();
                // The bomb map is keyed by the current world's toString(). The lookup gives null
                // when that world has no entry, which the check below treats as no bomb.
                Set<Bomb> activeBombs = Wynncraft.bomb.getWorldBombMap().get(currentWorld.toString());

                // Looks for a SPEED or PROFXP bomb by comparing against a Bomb built from the type
                // alone, using Bomb's own equality.
                if (activeBombs != null && (activeBombs.contains(new Bomb(BombType.SPEED)) || activeBombs.contains(new Bomb(BombType.PROFXP)))) {
                    renderCondition = true;
                }
                break;
            case DURATION:
                long maxDuration = getProfOverlaysDuration().toMillis();
                // The window is inclusive. With the 5 minute default (300000 ms), activity 200000
                // ms ago gives true, exactly 300000 ms ago gives true, and 300001 ms ago gives
                // false.
                if (System.currentTimeMillis() - Wynncraft.gathering.DATA.getLastActivity() <= maxDuration) {
                    renderCondition = true;
                }
                break;
        }
        return renderCondition;
    }


    /**
     * The display modes offered by the fixed-value setting. Each mode carries the label and
     * description shown in the menu.
     */
    public enum OverlayDisplay implements FixedValueConfig.FixedValueEnum<OverlayDisplay> {
        ALWAYS("Always Active",
                "Gathering overlays are always displayed"),
        TOOL("Tool in Inventory",
                "Gathering overlays only show when a gathering tool is in your inventory"),
        TOOL_HELD("Holding Tool",
                "Gathering overlays only show when you are holding a gathering tool"),
        BOMB("Bomb Active",
                "Gathering overlays only show when you're on a world with a Profession bomb active"),
        DURATION("Time Since Last Node",
                "Gathering overlays only show for a configurable amount of time after gathering a node");

        private final String name;
        private final String description;

        OverlayDisplay(String name, String description) {
            this.name = name;
            this.description = description;
        }


        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public String getDescription() {
            return this.description;
        }
    }
}
