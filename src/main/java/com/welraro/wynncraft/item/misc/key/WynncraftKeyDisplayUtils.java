/*
 * Builds key widgets with the broken-key texture and a dark red name, passing the item's count and
 * the requested size through unchanged.
 */
package com.welraro.wynncraft.item.misc.key;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_2561;
import net.minecraft.class_339;

public final class WynncraftKeyDisplayUtils
{
    private WynncraftKeyDisplayUtils() {}

    public static class_339 toDisplayWidget(KeyItem item, int size)
    {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(Constants.Texture.BROKEN_KEY,
                displayName(item.getRewardName()),
                item.getCount(),
                size);
    }

    public static class_2561 displayName(String rewardName)
    {
        // A null or blank reward name gets the plain label "Key", and DisplayNameUtils is never
        // consulted.
        if (rewardName == null || rewardName.isBlank())
        {
            return class_2561.method_43470("Key").method_54663(ColorInteger.DARK_RED);
        }

        // The raw name, already styled dark red, is passed to resolve together with the name
        // itself.
        return DisplayNameUtils.resolve(rewardName, class_2561.method_43470(rewardName).method_54663(ColorInteger.DARK_RED));
    }
}
