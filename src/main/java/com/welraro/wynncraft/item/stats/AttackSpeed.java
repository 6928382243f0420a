/*
 * Turns an attack-speed name from item data into a gray tooltip line. Jackson calls fromApiName
 * during deserialization. Known camelCase names reuse the line prebuilt in AttackSpeedType, and
 * any other name is turned into text on the fly, so unknown speeds still display.
 */
package com.welraro.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;

import net.minecraft.class_2561;

public class AttackSpeed {

    private final class_2561 displayText;

    AttackSpeed(class_2561 displayText) {
        this.displayText = displayText;
    }

    @JsonCreator
    public static AttackSpeed fromApiName(String apiName) {
        if (apiName == null) return null;
        for (AttackSpeedType speedType : AttackSpeedType.values()) {
            if (apiName.equals(speedType.apiName)) return new AttackSpeed(speedType.displayName);
        }
        // For unlisted names, underscores become spaces, so "super_fast" becomes "super fast".
        // That text goes through GeneralUtils.capitalize, and " Attack Speed" is appended.
        // camelCase is not split, so a name like "ultraFast" keeps its form.
        String text = apiName.replace("_", " ");
        text = GeneralUtils.capitalize(text);
        text += " Attack Speed";
        return new AttackSpeed(class_2561.method_43470(text).method_54663(ColorInteger.GRAY));
    }

    public class_2561 getDisplayText() {
        return displayText;
    }

    public enum AttackSpeedType {

        SUPER_FAST("superFast", class_2561.method_43470("Super Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        VERY_FAST("veryFast", class_2561.method_43470("Very Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        FAST("fast", class_2561.method_43470("Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        NORMAL("normal", class_2561.method_43470("Normal Attack Speed").method_54663(ColorInteger.GRAY)),
        SLOW("slow", class_2561.method_43470("Slow Attack Speed").method_54663(ColorInteger.GRAY)),
        VERY_SLOW("verySlow", class_2561.method_43470("Very Slow Attack Speed").method_54663(ColorInteger.GRAY)),
        SUPER_SLOW("superSlow", class_2561.method_43470("Super Slow Attack Speed").method_54663(ColorInteger.GRAY));

        private final String apiName;
        private final class_2561 displayName;

        AttackSpeedType(String apiName, class_2561 displayName) {
            this.apiName = apiName;
            this.displayName = displayName;
        }

    }

}
