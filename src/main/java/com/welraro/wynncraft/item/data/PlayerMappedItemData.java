/*
 * Builds item data from JSON-like text carried in a stack's lore rather than from stat lines.
 * stackToData joins all lore strings into one, then uses three regexes to pull out the
 * identifications array, the powders array and the identification_rolls number, splitting the
 * arrays by hand into key and value pairs. Results are memoized per stack through the cache that
 * fromStack reads. Stored identification values are percentages, which getRollValue scales against
 * a base value.
 */
package com.welraro.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.stats.ShinyItem;
import com.welraro.wynncraft.item.stats.StatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public class PlayerMappedItemData extends AbstractItemData {
    private static final CacheMap<class_1799, PlayerMappedItemData> itemStackDataCache = CacheMap.<class_1799, PlayerMappedItemData>of("itemStackData")
            .fetchFunction(PlayerMappedItemData::stackToData);

    @Nullable
    public static PlayerMappedItemData fromStack(class_1799 itemStack) {
        return itemStackDataCache.get(itemStack);
    }

    @Nullable
    private static PlayerMappedItemData stackToData(class_1799 itemStack) {
        if (itemStack == null) return null;
        PlayerMappedItemData mappedItemData = new PlayerMappedItemData();
        String name = GeneralUtils.removeColorPrefix(itemStack.method_7964().getString());
        mappedItemData.setItemName(name);

        class_9290 loreComponent = itemStack.method_58694(class_9334.field_49632);
        // Without lore the result still carries the display name, colour prefix removed, and the
        // default empty collections.
        if (loreComponent == null) return mappedItemData;

        StringBuilder lore = new StringBuilder();
        // Lines are joined with no separator, so text split across lore lines is read as one
        // piece.
        loreComponent.comp_2400().forEach(line -> lore.append(line.getString()));

        // Get identifications
        Pattern pattern = Pattern.compile("identifications\":(\\[\\{.*?}])");
        // The lazy .*? stops at the first "}]", so the match ends where the first array closes
        // after an object.
        Matcher matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);

            HashMap<String, Integer> idMap = new HashMap<>();
            List<class_2561> unknownList = new ArrayList<>();

            // Example: [{"type":"A","percent":85},{"type":"B","percent":3}] loses its outer
            // brackets here, splits on },{ into two entries, and once braces and quotes are
            // removed each becomes a map such as type A, percent 85.
            jsonString = jsonString.substring(1, jsonString.length() - 1);

            String[] identifications = jsonString.split("},\\{");

            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");

                // Each comma part must hold a colon and keys must not repeat within one entry;
                // otherwise indexing a[1] or toMap throws, and the exception leaves stackToData.
                Map<String, String> identificationMap = Arrays.stream(identification.split(","))
                        .map(s -> s.split(":"))
                        .collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = identificationMap.get("type");
                int percent = Integer.parseInt(identificationMap.get("percent"));
                String apiName;
                try {
                    // A type that is not a StatType constant name throws here; SOULPOINTS is
                    // dropped quietly, and every other such type becomes a red unknown line
                    // showing the type and percent.
                    apiName = StatType.valueOf(type).getApiName();
                } catch (IllegalArgumentException e) {
                    if (!type.equals("SOULPOINTS"))
                        unknownList.add(class_2561.method_30163("§cUnknown ID: §f" + type + " ," + "v = " + percent));
                    continue;
                }
                idMap.put(apiName, percent);
            }

            mappedItemData.setUnknowns(unknownList);
            mappedItemData.setIdentificationMap(idMap);
        }

        // Get powders, if appliable
        pattern = Pattern.compile("powders\":(\\[\\{.*?}])");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);

            List<Pair<String, Integer>> powderList = new ArrayList<>();

            jsonString = jsonString.substring(1, jsonString.length() - 1);

            String[] powders = jsonString.split("},\\{");

            for (String powder : powders) {
                powder = powder.replace("{", "").replace("}", "");

                Map<String, String> powderMap = Arrays.stream(powder.split(","))
                        .map(s -> s.split(":"))
                        .collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = powderMap.get("type");
                String tier = powderMap.get("tier");

                // Tier must parse as an int; each powder entry yields a pair of its type text and
                // tier.
                powderList.add(Pair.of(type, Integer.parseInt(tier)));
            }

            mappedItemData.setPowderList(powderList);
        }

        // Get Identification rolls
        pattern = Pattern.compile("\"identification_rolls\":(\\d+)");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            mappedItemData.setIdentificationRolls(Integer.parseInt(matcher.group(1)));
        }

        return mappedItemData;
    }

    @Override
    public int getRollValue(int raw, int value) {
        // Scales the base value by the stored percent: raw 120 at 85 gives 102, raw -50 at 130
        // gives -65.
        return Math.round(raw * (value / 100.0f));
    }

    @Override
    public ShinyItem getShinyItem() {
        // Shiny data is not read from this lore form, so this is always null.
        return null;
    }
}
