/*
 * Turns item stacks, mainly those held or worn by players, into one-line name texts, and tests
 * stacks for shiny or crafted markers. Two caches hold the results. The first is keyed by parsed
 * item data and uses the database tooltip. The second is keyed by the raw stack and uses the
 * database name line or a fallback label. getItemTextFromStack tries the data path first and drops
 * to the raw-stack path when no data can be parsed or a forced lookup yields nothing. The shiny
 * and crafted checks work only on the name or lore strings, with color prefixes stripped.
 */
package com.welraro.util.wynncraft.item;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.general;
import com.welraro.util.wynncraft.item.data.AbstractItemData;
import com.welraro.util.wynncraft.item.data.ClientMappedItemData;
import com.welraro.util.wynncraft.item.data.MappedItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class WynncraftItemUtils {
    /**
     * The fetch resolves the database entry by item name and asks it for a tooltip built from that
     * data. An unknown name gives null, and any exception is printed and also gives null, so
     * callers must handle null.
     */
    public static final CacheMap<AbstractItemData, class_2561> itemDataTextCache
            = CacheMap.of("itemDataText")
            .fetchFunction(mappedData -> {
                try {
                    String itemName = mappedData.getItemName();
                    AbstractWynncraftItem item = WynncraftItemDatabase.getForce(itemName);
                    return item == null ? null : item.getTooltip(mappedData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });

    /**
     * Keyed by the stack itself. The fetch returns null for empty or air stacks, and otherwise
     * picks the best name text it can.
     */
    public static final CacheMap<class_1799, class_2561> softItemTextCache
            = CacheMap.of("softItemTextCache")
            .fetchFunction(stack -> {
                try {
                    if (stack == null || stack.method_7960() || stack.method_7909() == class_1802.field_8162) return null;
                    String itemName = stack.method_7964().getString();
                    AbstractWynncraftItem item = WynncraftItemDatabase.getForce(itemName);


                    class_2561 text;

                    class_9290 loreComponent = stack.method_57824(class_9334.field_49632);


                    if (item != null) {
                        // A known database item uses the first line of its name block as the
                        // label.
                        text = item.getNameBlock().getFirst();
                    } else {
                        // A stack with no custom name whose lore component exists but holds no
                        // lines is labelled as crafted. Any other unknown stack keeps its own
                        // name, in dark gray.
                        if (stack.method_7964().equals(stack.method_63693()) && loreComponent != null && loreComponent.comp_2400().isEmpty()) {
                            class_1792 mcItem = stack.method_7909();
                            String suffix = " Item";

                            if (mcItem instanceof class_1738 armorItem) {
                                String mcItemName = armorItem.method_63680().getString();
                                List<String> armorList = List.of("Helmet", "Chestplate", "Leggings", "Boots");
                                // Picks the suffix from the armor's default name, so "Iron
                                // Chestplate" becomes "Crafted Chestplate", and non-armor stays
                                // "Crafted Item".
                                for (String armorType : armorList) {
                                    if (mcItemName.contains(armorType)) {
                                        suffix = " " + armorType;
                                        break;
                                    }
                                }
                            }

                            // A diamond pickaxe that carries this data component is labelled as a
                            // helmet, and this check overrides any suffix chosen above.
                            if (mcItem.method_63680().getString().equals("Diamond Pickaxe") && stack.method_57824(class_9334.field_49629) != null) {
                                suffix = " Helmet";
                            }


                            text = class_2561.method_43470("Crafted" + suffix).method_54663(ColorInteger.DARK_AQUA);
                        } else {
                            // Uses a copy of the name, so restyling it leaves the stack's own name
                            // text untouched.
                            text = stack.method_7964().method_27661().method_54663(ColorInteger.DARK_GRAY);
                        }
                    }


                    return text;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            });

    public static class_2561 getHandItemTextFromEntity(class_1657 playerEntity) {
        return getHandItemTextFromEntity(playerEntity, false);
    }

    public static class_2561 getHandItemTextFromEntity(class_1657 playerEntity, boolean force) {
        if (playerEntity == null) return null;
        // Uses the stack returned by method_6047 on the player.
        return getItemTextFromStack(playerEntity, playerEntity.method_6047(), force);
    }

    /**
     * Returns one entry per stack from method_5661 and returns null for a null player. Without
     * raw, empty slots add null entries, so the list length still tracks the slot count.
     */
    public static List<class_2561> getArmorTextFromEntity(class_1657 playerEntity, boolean force, boolean raw) {
        if (playerEntity == null) return null;
        List<class_2561> armorTexts = new ArrayList<>();
        for (class_1799 stack : playerEntity.method_5661()) {
            armorTexts.add(raw ? getRawItemText(stack) : getItemTextFromStack(playerEntity, stack, force));
        }
        return armorTexts;
    }

    private static class_2561 getItemTextFromStack(class_1657 playerEntity, class_1799 stack, boolean force) {
        if (stack == null || stack.method_7960() || stack.method_7909() == class_1802.field_8162) {
            return null;
        }

        // The local client player is parsed with ClientMappedItemData, and every other player with
        // MappedItemData.
        AbstractItemData data = playerEntity.equals(class_310.method_1551().field_1724)
                ? ClientMappedItemData.fromStack(stack)
                : MappedItemData.fromStack(stack);

        // Stacks that yield no item data fall back to the name-only text.
        if (data == null) {
            return getRawItemText(stack);
        }

        // With force, the getForce lookup is used and a null result falls back to the raw name
        // text. Without force, the cache result is returned as is.
        if (force) {
            class_2561 cachedText = itemDataTextCache.getForce(data);
            return cachedText != null ? cachedText : getRawItemText(stack);
        } else {
            return itemDataTextCache.get(data);
        }
    }

    public static class_2561 getRawItemTextFromEntity(class_1657 playerEntity) {
        if (playerEntity == null) return null;
        return getRawItemText(playerEntity.method_6047());
    }

    private static class_2561 getRawItemText(class_1799 stack) {
        return softItemTextCache.get(stack);
    }

    public static boolean isShiny(class_1799 stack) {
        if (stack == null) return false;
        // The shiny marker is the icon at the very start of the color-stripped display name.
        return general.removeColorPrefix(stack.method_7964().getString()).startsWith(WynncraftIcon.SHINY.getIcon());
    }

    public static boolean isCrafted(class_1799 stack) {
        if (stack == null) return false;
        List<class_2561> lore = ItemUtils.getLore(stack);
        if (lore.isEmpty()) return false;
        for (class_2561 text : lore) {
            String line = general.removeColorPrefix(text.getString());
            // A crafted item is recognised by a lore line such as "Crafted ... Durability]",
            // matched by both its prefix and its suffix.
            if (line.startsWith("Crafted ") && line.endsWith(" Durability]")) return true;
        }
        return false;
    }
}
