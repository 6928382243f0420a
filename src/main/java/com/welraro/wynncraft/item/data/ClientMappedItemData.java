/*
 * Builds item data by reading the stat lines of a stack's lore, for items whose name the item
 * database knows. stackToData tries each signed lore line against a pattern of number, optional
 * unit and stars, and stat name. It keeps the value under the stat's API name when the database
 * entry lists that stat, and records other matches as unknown. It also stores the first and last
 * matching lore index and a star count per stat, which getStar turns back into asterisks.
 */
package com.welraro.wynncraft.item.data;

import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.stats.RangedStat;
import com.welraro.wynncraft.item.stats.ShinyItem;
import com.welraro.wynncraft.item.stats.StatType;
import com.welraro.wynncraft.item.stats.StatUnit;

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

import org.apache.commons.lang3.tuple.MutablePair;
import org.jetbrains.annotations.Nullable;

public class ClientMappedItemData extends AbstractItemData {
    private ShinyItem shiny;
    private final MutablePair<Integer, Integer> itemStackIdCoordinates = new MutablePair<>();
    private final Map<String, Integer> idStarMap = new HashMap<>();
    /**
     * Matches lines such as "+15** Some Stat": value "+15", no unit, star "**", display name "Some
     * Stat". The unit group joins every non-empty StatUnit display name, each quoted so regex
     * characters in it count literally; stars must follow the value or unit directly, and at least
     * one space must come before the name.
     */
    private static final Pattern IDENTIFICATION_PATTERN = Pattern.compile("^(?<value>[+-]?\\d+)(?<unit>(" + Arrays.stream(StatUnit.values()).map(StatUnit::getDisplayName).filter(s -> !s.isEmpty()).map(Pattern::quote).collect(Collectors.joining("|")) + "))?(?<star>\\*+)?\\s+(?<displayName>.+)$");

    @Override
    public String getStar(String apiName) {
        // A stat read with no stars is stored as 0, which repeat turns into an empty string, the
        // same result as a stat never seen.
        Integer star = this.idStarMap.get(apiName);
        if (star == null) return "";
        return "*".repeat(star);
    }

    @Nullable
    public static ClientMappedItemData fromStack(class_1799 itemStack) {
        if (itemStack == null) return null;
        // Names absent from the database stop here, before stackToData looks the name up again and
        // calls getData on the result.
        if (WynncraftItemDatabase.get(WynncraftItemUtils.getItemName(itemStack)) == null) return null;

        return stackToData(itemStack);
    }

    @Nullable
    private static ClientMappedItemData stackToData(class_1799 itemStack) {
        try {
            ClientMappedItemData mapData = new ClientMappedItemData();
            String itemName = WynncraftItemUtils.getItemName(itemStack);

            WynncraftItemData wynnItemData = WynncraftItemDatabase.get(itemName).getData();
            // An entry without identifications yields null, as does a stack without a lore
            // component.
            if (wynnItemData.identifications == null) return null;
            List<RangedStat> identifications = wynnItemData.identifications.getStats();

            class_9290 loreComponent = itemStack.method_58694(class_9334.field_49632);
            if (loreComponent == null) return null;

            List<class_2561> lore = loreComponent.comp_2400();

            Map<String, Integer> idMap = new HashMap<>();
            List<class_2561> unknowns = new ArrayList<>();

            for (int i = 0; i < lore.size(); i++) {
                class_2561 line = lore.get(i);
                String rawLine = GeneralUtils.removeColorPrefix(line.getString());
                // Only lines starting with + or - are tried, although the pattern alone would also
                // accept an unsigned number.
                if (rawLine.startsWith("+") || rawLine.startsWith("-")) {
                    Matcher matcher = IDENTIFICATION_PATTERN.matcher(rawLine);
                    if (matcher.find()) {
                        if (mapData.itemStackIdCoordinates.getLeft() == null) {
                            mapData.itemStackIdCoordinates.setLeft(i);
                        }
                        mapData.itemStackIdCoordinates.setRight(i);
                        StatType stat = StatType.fromDisplayName(matcher.group("displayName"), matcher.group("unit"));
                        if (stat == null) {
                            unknowns.add(line);
                        } else {
                            String apiName = stat.getApiName();
                            // A substring test: any database stat whose name contains the API name
                            // counts.
                            boolean inItemApi = identifications.stream().anyMatch(rs -> rs.getStatName().contains(apiName));
                            if (!inItemApi) {
                                unknowns.add(line);
                            } else {
                                int value;
                                try {
                                    // parseInt accepts a leading + as well as -, so "+15" gives
                                    // 15.
                                    value = Integer.parseInt(matcher.group("value"));
                                } catch (NumberFormatException e) {
                                    // Skip values that don't fit in an int
                                    continue;
                                }
                                int star = matcher.group("star") == null ? 0 : matcher.group("star").length();
                                mapData.idStarMap.put(apiName, star);
                                idMap.put(apiName, value);
                            }
                        }
                    }
                }
            }

            mapData.setIdentificationMap(idMap);
            mapData.setItemName(itemName);
            mapData.setUnknowns(unknowns);
            mapData.shiny = ShinyItem.fromStack(itemStack);

            return mapData;
        } catch (Exception e) {
            // Catch any exceptions to prevent crashes
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getRollValue(int raw, int value) {
        return value;
    }

    @Override
    public ShinyItem getShinyItem() {
        return shiny;
    }

    public ShinyItem getShiny() {
        return shiny;
    }

    public MutablePair<Integer, Integer> getItemStackIdCoordinates() {
        return itemStackIdCoordinates;
    }
}
