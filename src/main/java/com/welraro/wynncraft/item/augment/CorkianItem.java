/*
 * Holds one augment reward as immutable data, with Lombok getters and an all-fields constructor,
 * and builds its widget through WynncraftCorkianDisplayUtils; the client argument is not used.
 */
package com.welraro.wynncraft.item.augment;

import com.welraro.wynncraft.item.misc.DisplayableItem;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_310;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

@Getter
@AllArgsConstructor
public final class CorkianItem implements DisplayableItem {
    private final CorkianAugment augment;
    @Nullable
    private final Integer tier;
    private final String rewardName;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftCorkianDisplayUtils.toDisplayWidget(this, size);
    }
}
