/*
 * Builds key widgets that always use the broken-key texture, so only the name and the count vary
 * from one item to another.
 */
package com.welraro.wynncraft.item.key;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_2561;
import net.minecraft.class_339;

public final class WynncraftKeyDisplayUtils {
    private WynncraftKeyDisplayUtils() {
    }

    public static class_339 toDisplayWidget(KeyItem item, int size) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                Constants.Texture.BROKEN_KEY,
                displayName(item.getRewardName()),
                item.getCount(),
                size
        );
    }

    /**
     * A null or blank name returns plain dark red "Key" without calling DisplayNameUtils.resolve.
     * Otherwise the name itself, colored dark red, is passed to resolve along with the raw name.
     */
    public static class_2561 displayName(String name) {
        if (name == null || name.isBlank()) {
            return class_2561.method_43470("Key").method_54663(ColorInteger.DARK_RED);
        }
        return DisplayNameUtils.resolve(name, class_2561.method_43470(name).method_54663(ColorInteger.DARK_RED));
    }
}
