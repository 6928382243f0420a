/*
 * Turns an item stack into a MappedItemData record by reading its display name and the JSON-like
 * text inside its lore. fromStack asks a named cache for the stack, and that cache's fetch
 * function is stackToData, where all parsing happens. stackToData joins the lore lines into one
 * string. It then uses regular expressions and hand-split strings to pull out the identifications
 * array, the powders array and the identification roll count, filling the record through its
 * setters. Every field starts at a default, so any section missing from the lore keeps its
 * default.
 */
package com.welraro.util.wynncraft.item;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.general;
import com.welraro.util.wynncraft.item.stats.StatName;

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

/**
 * Gets item data from an ItemStack from its lore
 * <p>
 * {@literal parses and puts it in a class}
 */
@Environment(EnvType.CLIENT)
public class MappedItemData {
    /**
     * Keyed by the item stack itself; each entry is built by stackToData.
     */
    private static final CacheMap<class_1799, MappedItemData> itemStackDataCache =
            CacheMap.of("itemStackData")
                    .fetchFunction(MappedItemData::stackToData);
    /**
     * A stack without lore keeps every default here except its name.
     */
    String itemName = "Unknown";
    Map<String, Integer> identificationMap = new HashMap<>();
    /**
     * Raw type strings with no matching StatName constant, in lore order; repeats are kept.
     */
    List<String> unknownMap = new ArrayList<>();
    List<Pair<String, Integer>> powderList = new ArrayList<>();
    Integer identificationRolls = 0;

    @Nullable
    public static MappedItemData fromStack(class_1799 itemStack) {
        return itemStackDataCache.get(itemStack);
    }

    @Nullable
    private static MappedItemData stackToData(class_1799 itemStack) {
        if (itemStack == null)
            return null;
        MappedItemData mappedItemData = new MappedItemData();
        String name = general.removeColorPrefix(itemStack.method_7964().getString());
        mappedItemData.setItemName(name);
        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);
        if (loreComponent == null)
            return mappedItemData;

        StringBuilder lore = new StringBuilder();
        // Lines are joined with no separator, so JSON that wraps across lore lines reads as one
        // unbroken string.
        loreComponent.comp_2400().forEach(line -> lore.append(line.getString()));

        // The lazy .*? ends the capture at the first }] after the opening [{.
        Pattern pattern = Pattern.compile("identifications\":(\\[\\{.*?}])");
        Matcher matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);
            Map<String, Integer> idMap = new HashMap<>();
            List<String> unknownList = new ArrayList<>();

            jsonString = jsonString.substring(1, jsonString.length() - 1); // Removing the square braces
            // For [{"type":"a","percent":95},{"type":"b","percent":80}], the substring drops the
            // brackets and the split gives {"type":"a","percent":95 and "type":"b","percent":80};
            // the leftover braces are removed on the next line.
            String[] identifications = jsonString.split("},\\{"); // Splitting by the separator pattern
            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                // Each object is split on commas and then colons, and quotes are stripped from
                // keys and values. toMap throws IllegalStateException if a key repeats within one
                // object.
                Map<String, String> identificationMap = Arrays.stream(identification.split(","))
                        .map(s -> s.split(":"))
                        .collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = identificationMap.get("type");
                // A missing percent means parseInt(null), which throws NumberFormatException;
                // nothing here catches it.
                int percent = Integer.parseInt(identificationMap.get("percent"));
                String apiName;
                try {
                    // The type must equal a StatName constant's name exactly; otherwise valueOf
                    // throws and the type goes to unknownList instead of idMap.
                    apiName = StatName.valueOf(type).getApiName();
                } catch (IllegalArgumentException e) {
                    unknownList.add(type);
                    continue;
                }
                // Two identifications with the same api name leave only the later percent.
                idMap.put(apiName, percent);
            }
            mappedItemData.setUnknownMap(unknownList);
            mappedItemData.setIdentificationMap(idMap);
        }
        pattern = Pattern.compile("powders\":(\\[\\{.*?}])");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);
            List<Pair<String, Integer>> powderList = new ArrayList<>();

            jsonString = jsonString.substring(1, jsonString.length() - 1); // Removing the square braces
            String[] identifications = jsonString.split("},\\{"); // Splitting by the separator pattern
            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                Map<String, String> identificationMap = Arrays.stream(identification.split(","))
                        .map(s -> s.split(":"))
                        .collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = identificationMap.get("type");
                String tier = identificationMap.get("tier");

                // Pairs keep lore order; a missing or non-numeric tier throws
                // NumberFormatException.
                powderList.add(Pair.of(type, Integer.parseInt(tier)));
            }
            mappedItemData.setPowderList(powderList);
        }
        // Only the first match is read; digits beyond int range make parseInt throw.
        pattern = Pattern.compile("\"identification_rolls\":(\\d+)");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            mappedItemData.setIdentificationRolls(Integer.parseInt(matcher.group(1)));
        }
        return mappedItemData;
    }

    public String getItemName() {
        return itemName;
    }

    /**
     * Getters return the stored collections themselves, so a caller's changes show through the
     * same record.
     */
    public Map<String, Integer> getIdentificationMap() {
        return identificationMap;
    }

    public List<String> getUnknownMap() {
        return unknownMap;
    }

    public List<Pair<String, Integer>> getPowderList() {
        return powderList;
    }

    public Integer getIdentificationRolls() {
        return identificationRolls;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIdentificationMap(Map<String, Integer> identificationMap) {
        this.identificationMap = identificationMap;
    }

    public void setUnknownMap(List<String> unknownMap) {
        this.unknownMap = unknownMap;
    }

    public void setPowderList(List<Pair<String, Integer>> powderList) {
        this.powderList = powderList;
    }

    public void setIdentificationRolls(Integer identificationRolls) {
        this.identificationRolls = identificationRolls;
    }
}
