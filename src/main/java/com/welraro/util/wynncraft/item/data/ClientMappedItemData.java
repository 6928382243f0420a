/*
 * Reads identification values from the lore lines of a stack whose name is in
 * WynncraftItemDatabase. Each line is matched against that item's identification patterns, and the
 * matched numbers are stored by API name. Results are cached per stack and filled through
 * stackToData, and the shiny record comes from ShinyItem.fromStack. Stored values are already
 * final stat numbers, so getRollValue returns them unchanged.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.general;
import com.welraro.util.wynncraft.item.ShinyItem;
import com.welraro.util.wynncraft.item.map.WynncraftItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class ClientMappedItemData extends AbstractItemData {

    /**
     * Cache keyed by stack, with stackToData as its fetch function and maxSize(300).
     */
    private static final CacheMap<class_1799, ClientMappedItemData> itemStackDataCache =
            CacheMap.of("clientItemStackData").fetchFunction(ClientMappedItemData::stackToData).maxSize(300);

    private ShinyItem shiny;


    public static @Nullable ClientMappedItemData fromStack(class_1799 itemStack) {
        if (itemStack == null)
            return null;

        // Only items known to the database are parsed, which also keeps stackToData from
        // dereferencing a missing database entry.
        if (WynncraftItemDatabase.get(itemStack.method_7964().getString()) == null)
            return null;

        return itemStackDataCache.get(itemStack);
    }

    private static @Nullable ClientMappedItemData stackToData(class_1799 itemStack) {
        try {
            ClientMappedItemData mapData = new ClientMappedItemData();
            String itemName = itemStack.method_7964().getString();
            WynncraftItemData wynnItemData = WynncraftItemDatabase.get(itemName).getData();

            if (wynnItemData.identifications == null)
                return null;

            // copied so matched patterns can be removed without touching the shared list
            List<Pair<Pattern, String>> patternList = new ArrayList<>(wynnItemData.identifications.getPatternList());

            class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);

            if (loreComponent == null)
                return null;

            List<class_2561> lore = loreComponent.comp_2400();
            Map<String, Integer> idMap = new HashMap<>();

            for (class_2561 line : lore) {
                String rawLine = general.removeColorPrefix(line.getString());

                // Only lines beginning with + or - are treated as identification lines; all other
                // lore is ignored.
                if (!rawLine.startsWith("+") && !rawLine.startsWith("-"))
                    continue;

                for (Pair<Pattern, String> pair : patternList) {
                    Pattern pattern = pair.getLeft();
                    String apiName = pair.getRight();

                    Matcher matcher = pattern.matcher(rawLine);

                    // Each pattern must define the named groups value and star, because group()
                    // throws for an unknown name and the outer catch then discards the whole
                    // stack.
                    if (matcher.find()) {
                        int value;

                        try {
                            // A value group that is not a plain integer moves on to the next
                            // pattern for the same line instead of failing the stack.
                            value = Integer.parseInt(matcher.group("value"));
                        } catch (NumberFormatException e) { continue; }

                        int star = matcher.group("star") == null ? 0 : matcher.group("star").length();

                        idMap.put(apiName, value);

                        // Each pattern is used at most once per stack, and the break right after
                        // the removal stops the for-each before its iterator sees the changed
                        // list.
                        patternList.remove(pair);

                        break;

                    }
                }
            }

            mapData.setIdentificationMap(idMap);
            mapData.setItemName(itemName);
            mapData.shiny = ShinyItem.fromStack(itemStack);

            return mapData;
        } catch (Exception e) {
            // Any failure while parsing prints the trace and yields null for this stack.
            e.printStackTrace();
            return null;
        }
    }



    @Override
    public int getRollValue(int raw, int value) {
        // The lore number is already the displayed stat, so raw is ignored; for example, raw 50
        // and value 7 give 7.
        return value;
    }

    @Override
    public ShinyItem getShinyItem() {
        return shiny;
    }


    public ShinyItem getShiny() {
        return shiny;
    }

}
