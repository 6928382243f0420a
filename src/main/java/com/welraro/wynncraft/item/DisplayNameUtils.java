package com.welraro.wynncraft.item;

import net.minecraft.class_2561;

public final class DisplayNameUtils {
    private DisplayNameUtils() {
    }

    /**
     * A blank reward name or one equal to the default text shows the default; any other reward name
     * is shown in the default's style.
     */
    public static class_2561 resolve(String rewardName, class_2561 fallback) {
        if (rewardName == null || rewardName.isBlank() || rewardName.equalsIgnoreCase(fallback.getString())) {
            return fallback;
        }
        return class_2561.method_43470(rewardName).method_10862(fallback.method_10866());
    }
}
