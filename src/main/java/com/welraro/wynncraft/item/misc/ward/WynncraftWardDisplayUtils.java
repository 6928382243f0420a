/*
 * Turns a ward reward into a texture display widget from four inputs: the ward's texture, a name
 * resolved from the reward name and the ward's colored component, the count, and the inventory
 * width.
 */
package com.welraro.wynncraft.item.misc.ward;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftWardDisplayUtils {

    private WynncraftWardDisplayUtils() {
    }

    public static class_339 toDisplayWidget(WardItem item, int inventoryGuiWidth) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                item.getWard().getTexture(),
                DisplayNameUtils.resolve(item.getRewardName(), item.getWard().getDisplayComponent()),
                item.getCount(),
                inventoryGuiWidth
        );
    }
}
