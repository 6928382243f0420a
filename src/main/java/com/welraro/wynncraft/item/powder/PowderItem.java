/*
 * Holds one powder reward and passes the client on to WynncraftPowderDisplayUtils, whose widget is
 * built from an item stack rather than from a texture.
 */
package com.welraro.wynncraft.item.powder;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_310;
import net.minecraft.class_339;

@Getter
@AllArgsConstructor
public final class PowderItem implements DisplayableItem {
    private final Powder powder;
    private final int tier;
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftPowderDisplayUtils.toDisplayWidget(client, this, size);
    }
}
