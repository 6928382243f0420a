/*
 * Turns a powder reward into an item stack named with the powder's element-and-tier text, then
 * wraps that stack in a named display widget.
 */
package com.welraro.wynncraft.item.powder;

import com.welraro.wynncraft.item.DisplayNameUtils;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_9334;

public final class WynncraftPowderDisplayUtils {
    private WynncraftPowderDisplayUtils() {
    }

    public static class_339 toDisplayWidget(class_310 client, PowderItem item, int size) {
        // A count of zero or less is raised to 1 so the stack is never empty. The count flag
        // passed below is true only for counts of 2 and up.
        int stackCount = Math.max(1, item.getCount());
        class_1799 stack = toItemStack(item, stackCount);
        return WynncraftItemDisplayUtils.createNamedDisplayWidget(
                client,
                stack,
                size,
                stackCount > 1,
                DisplayNameUtils.resolve(item.getRewardName(), item.getPowder().getDisplayComponent(item.getTier()))
        );
    }

    public static class_1799 toItemStack(PowderItem item, int count) {
        int stackCount = Math.max(1, count);
        class_1799 stack = new class_1799(item.getPowder().getItemForTier(item.getTier()), stackCount);
        // The stack gets the element-and-tier text as its name, not the resolved reward name that
        // the widget uses.
        stack.method_57379(class_9334.field_49631, item.getPowder().getDisplayComponent(item.getTier()));
        return stack;
    }
}
