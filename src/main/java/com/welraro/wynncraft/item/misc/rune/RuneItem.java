/*
 * Holds one rune reward: which rune, a reward name and a count. makeWidget hands the whole item to
 * WynncraftRuneDisplayUtils, which builds the widget for the given inventory width.
 */
package com.welraro.wynncraft.item.misc.rune;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class RuneItem implements DisplayableItem {

    private final Rune rune;
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 mc, int inventoryGuiWidth) {
        return WynncraftRuneDisplayUtils.toDisplayWidget(this, inventoryGuiWidth);
    }

    public Rune getRune() {
        return this.rune;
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
    public RuneItem(Rune rune, String rewardName, int count) {
        this.rune = rune;
        this.rewardName = rewardName;
        this.count = count;
    }
}
