/*
 * Always-on settings holder shared by overlays, storing the chosen font under
 * "overlays_fontStyle". The static getter reads through the registered instance, so it throws
 * FeatureNotInitializedException until this class has been built.
 */
package com.welraro.feature.accessibility;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.component.ConfigCategories;

/**
 * Settings shared by the overlays: the font their texts are drawn in.
 */
public class OverlaysConfiguration extends Configuration {
    /**
     * This initializer runs after the base constructor, so the setting joins an already registered
     * feature. The key suffix stays "fontStyle" while the label becomes "Font Style".
     */
    private final FixedValueConfig<OverlayFont> fontStyle = createFixedValueConfig("fontStyle", OverlayFont.DEFAULT)
            .setDisplayName("Font Style")
            .setDescription("Font of the overlay texts");

    public OverlaysConfiguration() {
        super("Overlays", "Settings shared by all overlays", ConfigCategories.UNCATEGORIZED);
    }

    public static OverlayFont getFontStyle() {
        return getInstance(OverlaysConfiguration.class).fontStyle.get();
    }

    public enum OverlayFont implements FixedValueConfig.FixedValueEnum<OverlayFont> {
        DEFAULT("Default"),
        /** The server's small "five" font (WynncraftFontTexts.translateToFiveFont); its digits differ in width. */
        FIVE("Wynncraft Five");

        private final String name;

        OverlayFont(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
