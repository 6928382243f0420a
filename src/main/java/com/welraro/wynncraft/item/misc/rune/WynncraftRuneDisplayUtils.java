/*
 * Turns a rune reward into a texture display widget from four inputs: the rune's texture, a name
 * resolved from the reward name and the rune's colored component, the count, and the inventory
 * width.
 */
package com.welraro.wynncraft.item.misc.rune;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftRuneDisplayUtils {

    private WynncraftRuneDisplayUtils() {
    }

    public static class_339 toDisplayWidget(RuneItem item, int inventoryGuiWidth) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                item.getRune().getTexture(),
                DisplayNameUtils.resolve(item.getRewardName(), item.getRune().getDisplayComponent()),
                item.getCount(),
                inventoryGuiWidth
        );
    }
}
