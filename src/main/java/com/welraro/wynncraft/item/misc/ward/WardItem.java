/*
 * Holds one ward reward: which ward, a reward name and a count. makeWidget hands the whole item to
 * WynncraftWardDisplayUtils, which builds the widget for the given inventory width.
 */
package com.welraro.wynncraft.item.misc.ward;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class WardItem implements DisplayableItem {

    private final Ward ward;
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 mc, int inventoryGuiWidth) {
        return WynncraftWardDisplayUtils.toDisplayWidget(this, inventoryGuiWidth);
    }

    public Ward getWard() {
        return this.ward;
    }

    public String getRewardName() {
        return this.rewardName;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Values are stored unchecked, so a null name or a zero count reaches the widget as given.
     */
    public WardItem(Ward ward, String rewardName, int count) {
        this.ward = ward;
        this.rewardName = rewardName;
        this.count = count;
    }
}
