/*
 * Builds a texture widget for an augment item from the augment's texture, the item count and a
 * name that DisplayNameUtils.resolve derives from the item's reward name and the augment's
 * tier-aware text.
 */
package com.welraro.wynncraft.item.augment;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_339;

public final class WynncraftCorkianDisplayUtils {
    private WynncraftCorkianDisplayUtils() {
    }

    public static class_339 toDisplayWidget(CorkianItem item, int size) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(
                item.getAugment().getTexture(),
                DisplayNameUtils.resolve(item.getRewardName(), item.getAugment().getDisplayComponent(item.getTier())),
                item.getCount(),
                size
        );
    }
}
