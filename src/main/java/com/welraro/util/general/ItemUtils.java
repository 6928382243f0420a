/*
 * Returns the class_2561 list from an item's class_9290 component at key class_9334.field_49632; a
 * null item or missing component yields an empty immutable list.
 */
package com.welraro.util.general;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

public class ItemUtils {
    public static List<class_2561> getLore(class_1799 item) {
        if (item == null) return List.of();
        class_9290 lore = item.method_58694(class_9334.field_49632);
        return lore == null ? List.of() : lore.comp_2400();
    }
}
