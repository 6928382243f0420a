/*
 * Immutable key reward holding a name and a count; its widget is built by passing the item to
 * WynncraftKeyDisplayUtils, which reads both values back through the getters.
 */
package com.welraro.wynncraft.item.misc.key;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import net.minecraft.class_310;
import net.minecraft.class_339;

public final class KeyItem implements DisplayableItem
{
    @Override
    public class_339 makeWidget(class_310 client, int size)
    {
        return WynncraftKeyDisplayUtils.toDisplayWidget(this, size);
    }

    public String getRewardName()
    {
        return rewardName;
    }

    public int getCount()
    {
        return count;
    }

    private final String rewardName;
    private final int count;

    /**
     * Neither argument is checked here; a null or blank reward name is handled later, when the
     * display name is built.
     */
    public KeyItem(String rewardName, int count)
    {
        this.rewardName = rewardName;
        this.count = count;
    }
}
