/*
 * Holds the user settings that shape how item tooltips are built: stat ordering, percentage
 * precision, percentage color style, a custom color spectrum, the Perfect and Defective labels,
 * and title centering. Static getters resolve the registered instance on every call, so callers
 * always read the current values. Most settings call WynncraftItemUtils.clearCaches after a
 * successful set. The color style setting also rebuilds its own description, a sample list of
 * colored percentages, and that sample is first built once configs finish initializing.
 */
package com.welraro.feature.item;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.stats.RollPercentage;

import java.util.Random;

import net.minecraft.class_2561;

public class WynncraftItemConfiguration extends Configuration {
    private final FixedValueConfig<StatOrderStyle> statOrder;
    public final Config<Integer> precision;
    private final FixedValueConfig<ColorStyle> colorStyle;
    private final SpectrumConfig customColor;
    private final Config<Boolean> perfect;
    private final Config<Boolean> defective;
    private final Config<Boolean> centralizeTitle;

    public WynncraftItemConfiguration() {
        super("Wynncraft Item", "Settings for displaying Wynncraft Items", ConfigCategories.BUILD_GEAR);
        addAuthors("ItemSmith");
        // On change, item IDs are reinitialised through WynncraftItemDatabase.initIds before
        // clearCaches runs.
        statOrder = createFixedValueConfig("statOrder", StatOrderStyle.DEFAULT)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    WynncraftItemDatabase.initIds();
                    WynncraftItemUtils.clearCaches();
                }))
                .setDisplayName("Stat Order")
                .setDescription("Style for the ordering of item stats and identifications");
        // Accepts 0 to 10 decimal places and defaults to 1.
        precision = createConfig("statsPrecision", 1)
                .modify(m -> m.min(0).max(10)
                        .onSuccessfulSet((v, p) -> WynncraftItemUtils.clearCaches()))
                .setDisplayName("ID Percentage Precision")
                .setDescription("Precision of identification and overall percentage (Decimal Places)");
        // Besides clearing caches, a change rebuilds the sample description for the new style and
        // repopulates the settings screen. The Custom Color entry is shown only while this value
        // is CUSTOM.
        colorStyle = createFixedValueConfig("colorStyle", ColorStyle.CUSTOM)
                .modify(m -> m.onSuccessfulSet((v, p) -> {
                    WynncraftItemUtils.clearCaches();
                    updateSampleDescription();
                    ConfigScreen.repopulateSettings();
                }))
                .setDisplayName("ID Percentage Color Style");
        // The spectrum runs from RED to AQUA, with GOLD, YELLOW and GREEN nodes at positions 0.4,
        // 0.7 and 0.9.
        customColor = createSpectrumConfig("customColor", ColorInteger.RED, ColorInteger.AQUA,
                        new SpectrumConfig.Node(ColorInteger.GOLD, 255, 0.4),
                        new SpectrumConfig.Node(ColorInteger.YELLOW, 255, 0.7),
                        new SpectrumConfig.Node(ColorInteger.GREEN, 255, 0.9))
                .setUpdateAction(c -> {
                    // Edits to the spectrum only clear caches and refresh the sample when CUSTOM
                    // is the active style, because the other styles do not read this spectrum.
                    if (colorStyle.is(ColorStyle.CUSTOM)) {
                        WynncraftItemUtils.clearCaches();
                        updateSampleDescription();
                    }
                })
                .setMenuDisplayRequirement(c -> colorStyle.is(ColorStyle.CUSTOM))
                .setDisplayName("Custom Color")
                .setDescription("Set \"ID Percentage Color Style\" to \"Custom\" to use this color");
        perfect = createConfig("perfect", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> WynncraftItemUtils.clearCaches()))
                .setDisplayName("Perfect Item")
                .setDescription("Label item with 100% overall percentage as Perfect");
        defective = createConfig("defective", true)
                .modify(m -> m.onSuccessfulSet((v, p) -> WynncraftItemUtils.clearCaches()))
                .setDisplayName("Defective Item")
                .setDescription("Label item with 0% overall percentage as Defective");
        // No set callback is attached, so changing this setting does not trigger clearCaches,
        // unlike the settings above.
        centralizeTitle = createConfig("centralizeTitle", true)
                .setDisplayName("Centralize Title")
                .setDescription("Printing style for Wynncraft Items, centralizes item names and attack speed text");
    }

    /**
     * Runs in the POST phase so the sample is built from the loaded color style rather than the
     * constructor default.
     */
    @EventHandler(phase = Phase.POST)
    public void afterConfigInit(ConfigInitializeEvent event) {
        updateSampleDescription();
    }

    private static WynncraftItemConfiguration getInstance() {
        return getInstance(WynncraftItemConfiguration.class);
    }

    public static StatOrderStyle getOrderStyle() {
        return getInstance().statOrder.get();
    }

    public static ColorStyle getColorStyle() {
        return getInstance().colorStyle.get();
    }

    public static boolean usePerfect() {
        return getInstance().perfect.get();
    }

    public static boolean useDefective() {
        return getInstance().defective.get();
    }

    /**
     * Samples the spectrum at the given percentage and returns the color at full opacity.
     */
    public static int getCustomColor(double percentage) {
        return getInstance().customColor.getFullOpacity(percentage);
    }

    public static int getStatDecimal() {
        return getInstance().precision.get();
    }

    public static boolean centralizeTitle() {
        return getInstance().centralizeTitle.get();
    }

    /**
     * Stores the new sample as the color style's description. If the open screen in field_1755 is
     * a ConfigScreen, it refreshes the description so the change shows at once.
     */
    protected void updateSampleDescription() {
        colorStyle.setDescription(makeSampleDescription());
        if (McUtils.getMinecraft().field_1755 instanceof ConfigScreen cs)
            cs.refreshDescription();
    }

    // Builds a preview of the current color style from 0% to 100% in 10% steps
    protected static class_2561 makeSampleDescription() {
        double percentage = 0;
        // Reads the saved style through the static getter, so the preview matches whatever value
        // was set last.
        ColorStyle style = getColorStyle();

        TextBlock block = new TextBlock()
                .addLine(class_2561.method_43470("Style for the identification percentage color").method_54663(ColorInteger.GRAY))
                .addLine()
                .addLine(class_2561.method_43470("Current Style: ").method_54663(ColorInteger.GRAY)
                        .method_10852(class_2561.method_43470(style.getName()).method_54663(ColorInteger.YELLOW)));

        // Only CUSTOM has a non-empty description, so only that style adds the extra line.
        if (!style.description.isEmpty())
            block.addLine(class_2561.method_43470(style.description).method_54663(ColorInteger.DARK_GRAY));

        // A new Random is used on each call, so the sample values change every time the
        // description is rebuilt.
        Random random = new Random();
        // Eleven iterations cover 0, 10, 20 and so on up to 100. For example, the sixth line is
        // shown with RollPercentage.getText(50).
        for (int i = 0; i < 11; i++) {
            // The fake stat gets a random plus or minus prefix and a value from 10 to 99, because
            // the upper bound of nextInt is exclusive.
            String str = (random.nextBoolean() ? "§a+" : "§c-") + random.nextInt(10,100) + " §7Identification ";
            block.addLine(class_2561.method_43470(str)
                    .method_10852(RollPercentage.getText(percentage)));
            percentage += 10;
        }
        return block.toText();
    }

    /**
     * Every entry has an empty description. The name is the label shown in the setting.
     */
    public enum StatOrderStyle implements FixedValueConfig.FixedValueEnum<StatOrderStyle> {
        DEFAULT("Default",""),
        LEGACY("Legacy", ""),
        WYNNCRAFT("Wynncraft", ""),
        WELRARO("Welraro", "");

        private final String name;
        private final String description;

        StatOrderStyle(String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }

    /**
     * The name appears as the "Current Style" value in the sample description. A non-empty
     * description adds an extra line to that sample.
     */
    public enum ColorStyle implements FixedValueConfig.FixedValueEnum<ColorStyle> {
        HIERARCHY("Hierarchy",""),
        LERP("Lerp", ""),
        CUSTOM("Custom", "Modify custom color via setting below");

        private final String name;
        private final String description;

        ColorStyle (String name, String description) {
            this.name = name;
            this.description = description;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return description;
        }
    }
}
