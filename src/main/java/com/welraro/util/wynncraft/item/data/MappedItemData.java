/*
 * Parses identification percents, powders and the reroll count out of JSON-like text embedded in a
 * stack's lore. All lore lines are joined without separators, and each section is pulled out with
 * a regex. Each section is then split by hand on braces, commas and colons rather than by a JSON
 * parser. Identification types are mapped to API names through StatEnum, and unmapped ones go into
 * the unknown list. Results are cached per stack, and getRollValue turns a stored percent into a
 * stat value relative to a raw base.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.general;
import com.welraro.util.wynncraft.item.ShinyItem;
import com.welraro.util.wynncraft.item.stats.StatEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class MappedItemData extends AbstractItemData {

    /**
     * Cache keyed by stack, with stackToData as its fetch function; no size limit is set here.
     */
    private static final CacheMap<class_1799, MappedItemData> itemStackDataCache =
            CacheMap.of("itemStackData").fetchFunction(MappedItemData::stackToData);


    public static @Nullable MappedItemData fromStack(class_1799 itemStack) {
        return itemStackDataCache.get(itemStack);
    }

    private static @Nullable MappedItemData stackToData(class_1799 itemStack) {
        if (itemStack == null)
            return null;

        MappedItemData mappedItemData = new MappedItemData();

        String name = general.removeColorPrefix(itemStack.method_7964().getString());

        mappedItemData.setItemName(name);

        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);

        // Without lore, the result still carries the colour-stripped name, along with the default
        // empty identifications, empty powders and 0 rolls.
        if (loreComponent == null)
            return mappedItemData;

        StringBuilder lore = new StringBuilder();

        loreComponent.comp_2400().forEach(line -> lore.append(line.getString()));

        // identifications
        Pattern pattern = Pattern.compile("identifications\":(\\[\\{.*?}])");
        // The lazy .*? stops at the first }], so the captured group is one flat array of objects.
        Matcher matcher = pattern.matcher(lore);

        if (matcher.find()) {
            String jsonString = matcher.group(1);
            HashMap<String, Integer> idMap = new HashMap<>();
            List<String> unknownList = new ArrayList<>();

            // For example, the group [{"type":"X","percent":85}] loses its brackets and splits
            // into one entry. That entry loses its braces and, once quotes are stripped, becomes
            // type=X and percent=85.
            jsonString = jsonString.substring(1, jsonString.length() - 1);
            String[] identifications = jsonString.split("},\\{");

            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                // Collectors.toMap throws on a repeated key within one entry, and parts[1] throws
                // for a field without a colon. Nothing here catches either, so the exception
                // propagates out of stackToData.
                Map<String, String> identificationMap = Arrays.stream(identification.split(","))
                        .map(entry -> entry.split(":"))
                        .collect(Collectors.toMap(parts -> parts[0].replaceAll("\"", "").trim(), parts -> parts[1].replaceAll("\"", "").trim()));

                String type = identificationMap.get("type");
                // percent must be an integer string; otherwise parseInt throws, also uncaught.
                int percent = Integer.parseInt(identificationMap.get("percent"));

                String apiName;

                try {
                    // valueOf needs the exact constant name, so a type with no matching StatEnum
                    // constant is recorded as unknown and skipped.
                    apiName = StatEnum.valueOf(type).getApiName();
                } catch (IllegalArgumentException e) {
                    unknownList.add(type);
                    continue;
                }

                idMap.put(apiName, percent);
            }

            mappedItemData.setUnknownMap(unknownList);
            mappedItemData.setIdentificationMap(idMap);
        }

        // powders
        pattern = Pattern.compile("powders\":(\\[\\{.*?}])");
        matcher = pattern.matcher(lore);

        if (matcher.find()) {
            String jsonString = matcher.group(1);
            List<Pair<String, Integer>> powderList = new ArrayList<>();

            jsonString = jsonString.substring(1, jsonString.length() - 1);
            String[] identifications = jsonString.split("},\\{");

            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                Map<String, String> identificationMap = Arrays.stream(identification.split(","))
                        .map(entry -> entry.split(":"))
                        .collect(Collectors.toMap(parts -> parts[0].replaceAll("\"", "").trim(), parts -> parts[1].replaceAll("\"", "").trim()));

                String type = identificationMap.get("type");
                String tier = identificationMap.get("tier");

                // Each powder is stored in lore order as its type, with the tier parsed as an
                // integer.
                powderList.add(Pair.of(type, Integer.parseInt(tier)));
            }

            mappedItemData.setPowderList(powderList);
        }

        // identification rolls
        pattern = Pattern.compile("\"identification_rolls\":(\\d+)");
        matcher = pattern.matcher(lore);

        if (matcher.find()) {
            mappedItemData.setIdentificationRolls(Integer.parseInt(matcher.group(1)));
        }


        return mappedItemData;
    }



    @Override
    public int getRollValue(int raw, int value) {
        // value is a percent of raw, rounded to the nearest int; for example, raw 120 and value 75
        // give round(120 * 0.75) = 90.
        return Math.round((raw) * (value / 100f));
    }

    @Override
    public ShinyItem getShinyItem() {
        // No shiny record is read for this type, so tooltips built from it never show the shiny
        // prefix or the shiny block.
        return null;
    }

}
