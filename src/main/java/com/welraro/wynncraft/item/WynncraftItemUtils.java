package com.welraro.wynncraft.item;

import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

public class WynncraftItemUtils {
    public static boolean isShiny(class_1799 stack) {
        if (stack == null) return false;
        return GeneralUtils.removeColorPrefix(stack.method_7964().getString()).startsWith(WynncraftIcon.SHINY.getIcon());
    }

    /**
     * The name the item database knows: colour codes and a shiny item's "⬡ Shiny " prefix dropped.
     */
    public static String getItemName(class_1799 stack) {
        String name = GeneralUtils.removeColorPrefix(stack.method_7964().getString());
        return isShiny(stack) ? name.replaceFirst("^\\S+ Shiny ", "") : name;
    }

    /**
     * An item counts when its name is in the item database; force loads the database first.
     */
    public static boolean isWynnItem(class_1799 stack, boolean force) {
        String name = getItemName(stack);
        return (force ? WynncraftItemDatabase.getForce(name) : WynncraftItemDatabase.get(name)) != null;
    }

    /**
     * The tooltip with identification lines replaced by the rolled stats, or null when the stack is
     * not a known item read from its visible lore.
     */
    @Nullable
    public static TextBlock modifyClientItemText(class_1799 stack) {
        WynncraftItem item = WynncraftItem.fromItem(stack);
        return item == null ? null : item.getModifiedTooltip();
    }

    public static void clearCaches() {
        WynncraftItem.DATA_CACHE.clear();
    }

    public static boolean isCrafted(class_1799 stack) {
        if (stack == null) return false;
        List<class_2561> lore = ItemUtils.getLore(stack);
        if (lore.isEmpty()) return false;
        for (class_2561 text : lore) {
            String line = GeneralUtils.removeColorPrefix(text.getString());
            if (line.startsWith("Crafted ") && line.endsWith(" Durability]")) return true;
        }
        return false;
    }
}
