/*
 * Holds a key reward's name and count as immutable data and hands widget building to
 * WynncraftKeyDisplayUtils; the client argument goes unused.
 */
package com.welraro.wynncraft.item.key;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_310;
import net.minecraft.class_339;

@Getter
@AllArgsConstructor
public final class KeyItem implements DisplayableItem {
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftKeyDisplayUtils.toDisplayWidget(this, size);
    }
}
