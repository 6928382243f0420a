/*
 * Turns a set of ranged item stats into ordered, coloured display lines. Stats parsed from a JSON
 * node (charm ranges recomputed from raw) can be extended with base stats. initOrder then sorts
 * them into the ordered list by one of three configured name orders, with null entries as group
 * breaks and unlisted stats placed last. getIdData reads that list together with an item's rolled
 * values to build a Data holding each line, its roll percentage and an overall average, which
 * Data.buildIdentificationBlock lays out in groups. getUnidentifiedBlock instead shows each stat's
 * min-to-max range, and initOrder must run before either of them, as ordered is null until then.
 */
package com.welraro.wynncraft.item.stats;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.data.AbstractItemData;
import com.welraro.wynncraft.item.map.WynncraftItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.apache.commons.lang3.mutable.MutableBoolean;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;

import tools.jackson.databind.JsonNode;

public class Identification {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Empty strings in the three order lists are group breaks, and initOrder turns one into a null
     * separator only when a stat was placed since the previous break, so runs of breaks or breaks
     * around absent stats add no empty groups; names that appear in none of the lists still show,
     * after a final break.
     */
    public static final List<String> LEGACY_ORDER = List.of(
            "strength", "dexterity", "intelligence", "defence", "agility", "baseHealth",
            "", "baseEarthDefence", "baseThunderDefence", "baseWaterDefence", "baseFireDefence", "baseAirDefence",
            "baseDamage", "baseEarthDamage", "baseThunderDamage", "baseWaterDamage", "baseFireDamage", "baseAirDamage",
            "rawStrength", "rawDexterity", "rawIntelligence", "rawDefence", "rawAgility", "",
            "rawAttackSpeed", "rawMainAttackDamage", "mainAttackDamage",
            "rawNeutralMainAttackDamage", "neutralMainAttackDamage",
            "rawEarthMainAttackDamage", "earthMainAttackDamage",
            "rawThunderMainAttackDamage", "thunderMainAttackDamage",
            "rawWaterMainAttackDamage", "waterMainAttackDamage",
            "rawFireMainAttackDamage", "fireMainAttackDamage",
            "rawAirMainAttackDamage", "airMainAttackDamage",
            "rawElementalMainAttackDamage", "elementalMainAttackDamage",
            "criticalDamageBonus",

            "rawSpellDamage", "spellDamage",
            "rawNeutralSpellDamage", "neutralSpellDamage",
            "rawEarthSpellDamage", "earthSpellDamage",
            "rawThunderSpellDamage", "thunderSpellDamage",
            "rawWaterSpellDamage", "waterSpellDamage",
            "rawFireSpellDamage", "fireSpellDamage",
            "rawAirSpellDamage", "airSpellDamage",
            "rawElementalSpellDamage", "elementalSpellDamage",
            "", "rawHealth", "healthRegenRaw", "healthRegen", "lifeSteal",
            "manaRegen", "manaSteal", "rawMaxMana", "",


            "rawDamage", "damage",
            "rawNeutralDamage", "neutralDamage",
            "rawEarthDamage", "earthDamage",
            "rawThunderDamage", "thunderDamage",
            "rawWaterDamage", "waterDamage",
            "rawFireDamage", "fireDamage",
            "rawAirDamage", "airDamage",
            "rawElementalDamage", "elementalDamage", "",

            "elementalDefence", "earthDefence", "thunderDefence", "waterDefence", "fireDefence", "airDefence", "", "exploding", "poison", "thorns", "reflection", "",
            "walkSpeed", "sprint", "sprintRegen", "jumpHeight", "",
            "lootBonus", "lootQuality", "stealing", "xpBonus", "gatherXpBonus", "gatherSpeed", "",
            "raw1stSpellCost", "1stSpellCost", "raw2ndSpellCost", "2ndSpellCost", "raw3rdSpellCost", "3rdSpellCost", "raw4thSpellCost", "4thSpellCost", "",
            "healingEfficiency", "knockback", "slowEnemy", "weakenEnemy", "mainAttackRange", "",
            "leveledXpBonus", "damageFromMobs", "leveledLootBonus"
    );
    /**
     * Used for any order style other than LEGACY and WYNNCRAFT.
     */
    public static final List<String> DEFAULT_ORDER = List.of(
            "rawStrength",
            "rawDexterity",
            "rawIntelligence",
            "rawDefence",
            "rawAgility",
            "",
            "rawHealth",
            "healthRegen",
            "healthRegenRaw",
            "healingEfficiency",
            "lifeSteal",
            "manaRegen",
            "manaSteal",
            "rawMaxMana",
            "walkSpeed",
            "sprint",
            "sprintRegen",
            "jumpHeight",
            "rawAttackSpeed",
            "mainAttackRange",
            "reflection",
            "thorns",
            "exploding",
            "poison",
            "knockback",
            "slowEnemy",
            "weakenEnemy",
            "stealing",
            "xpBonus",
            "lootBonus",
            "lootQuality",
            "gatherXpBonus",
            "gatherSpeed",
            "slayingXP",
            "gatheringXP",
            "dungeonXP",
            "leveledXpBonus",
            "leveledLootBonus",
            "",
            "earthDefence",
            "thunderDefence",
            "waterDefence",
            "fireDefence",
            "airDefence",
            "elementalDefence",
            "defenceToMobs",
            "damageFromMobs",
            "",
            "damage",
            "rawDamage",
            "neutralDamage",
            "rawNeutralDamage",
            "fireDamage",
            "rawFireDamage",
            "waterDamage",
            "rawWaterDamage",
            "airDamage",
            "rawAirDamage",
            "thunderDamage",
            "rawThunderDamage",
            "earthDamage",
            "rawEarthDamage",
            "elementalDamage",
            "rawElementalDamage",
            "spellDamage",
            "rawSpellDamage",
            "neutralSpellDamage",
            "rawNeutralSpellDamage",
            "fireSpellDamage",
            "rawFireSpellDamage",
            "waterSpellDamage",
            "rawWaterSpellDamage",
            "airSpellDamage",
            "rawAirSpellDamage",
            "thunderSpellDamage",
            "rawThunderSpellDamage",
            "earthSpellDamage",
            "rawEarthSpellDamage",
            "elementalSpellDamage",
            "rawElementalSpellDamage",
            "mainAttackDamage",
            "rawMainAttackDamage",
            "neutralMainAttackDamage",
            "rawNeutralMainAttackDamage",
            "fireMainAttackDamage",
            "rawFireMainAttackDamage",
            "waterMainAttackDamage",
            "rawWaterMainAttackDamage",
            "airMainAttackDamage",
            "rawAirMainAttackDamage",
            "thunderMainAttackDamage",
            "rawThunderMainAttackDamage",
            "earthMainAttackDamage",
            "rawEarthMainAttackDamage",
            "elementalMainAttackDamage",
            "rawElementalMainAttackDamage",
            "criticalDamageBonus",
            "damageToMobs",
            "",
            "1stSpellCost",
            "raw1stSpellCost",
            "2ndSpellCost",
            "raw2ndSpellCost",
            "3rdSpellCost",
            "raw3rdSpellCost",
            "4thSpellCost",
            "raw4thSpellCost"
    );
    public static final List<String> WYNNCRAFT_ORDER = List.of(
            "rawStrength",
            "rawDexterity",
            "rawIntelligence",
            "rawDefence",
            "rawAgility",
            "",
            "knockback",
            "healthRegen",
            "manaRegen",
            "lifeSteal",
            "manaSteal",
            "xpBonus",
            "lootBonus",
            "reflection",
            "thorns",
            "exploding",
            "walkSpeed",
            "rawAttackSpeed",
            "poison",
            "rawHealth",
            "stealing",
            "healthRegenRaw",
            "rawMaxMana",
            "healingEfficiency",
            "slowEnemy",
            "weakenEnemy",
            "mainAttackRange",
            "",
            "damage",
            "rawDamage",
            "neutralDamage",
            "rawNeutralDamage",
            "fireDamage",
            "rawFireDamage",
            "waterDamage",
            "rawWaterDamage",
            "airDamage",
            "rawAirDamage",
            "thunderDamage",
            "rawThunderDamage",
            "earthDamage",
            "rawEarthDamage",
            "elementalDamage",
            "rawElementalDamage",
            "spellDamage",
            "rawSpellDamage",
            "neutralSpellDamage",
            "rawNeutralSpellDamage",
            "fireSpellDamage",
            "rawFireSpellDamage",
            "waterSpellDamage",
            "rawWaterSpellDamage",
            "airSpellDamage",
            "rawAirSpellDamage",
            "thunderSpellDamage",
            "rawThunderSpellDamage",
            "earthSpellDamage",
            "rawEarthSpellDamage",
            "elementalSpellDamage",
            "rawElementalSpellDamage",
            "mainAttackDamage",
            "rawMainAttackDamage",
            "neutralMainAttackDamage",
            "rawNeutralMainAttackDamage",
            "fireMainAttackDamage",
            "rawFireMainAttackDamage",
            "waterMainAttackDamage",
            "rawWaterMainAttackDamage",
            "airMainAttackDamage",
            "rawAirMainAttackDamage",
            "thunderMainAttackDamage",
            "rawThunderMainAttackDamage",
            "earthMainAttackDamage",
            "rawEarthMainAttackDamage",
            "elementalMainAttackDamage",
            "rawElementalMainAttackDamage",
            "criticalDamageBonus",
            "damageToMobs",
            "",
            "earthDefence",
            "thunderDefence",
            "waterDefence",
            "fireDefence",
            "airDefence",
            "elementalDefence",
            "defenceToMobs",
            "damageFromMobs",
            "",
            "sprint",
            "sprintRegen",
            "",
            "raw1stSpellCost",
            "1stSpellCost",
            "raw2ndSpellCost",
            "2ndSpellCost",
            "raw3rdSpellCost",
            "3rdSpellCost",
            "raw4thSpellCost",
            "4thSpellCost",
            "",
            "jumpHeight",
            "gatherXpBonus",
            "gatherSpeed",
            "lootQuality"
    );
    /**
     * Sorted view built by initOrder from a copy of stats, with null separators that never sit
     * next to each other or at the end; it stays null until initOrder is called.
     */
    private List<RangedStat> ordered;
    /**
     * Mutated in place by injectBaseStat, so the list given to the constructor must accept addAll;
     * initOrder reads a snapshot, so stats injected after it do not show until it runs again.
     */
    private final List<RangedStat> stats;
    /**
     * Names getIdData has already warned about, shared by all instances so each unknown name is
     * logged once while the class is loaded.
     */
    private static final Set<String> unknownAPIName = new HashSet<>();

    public Identification(List<RangedStat> stats) {
        this.stats = stats;
    }

    /**
     * Call before initOrder, so the added stats are placed by the configured order like the parsed
     * ones.
     */
    public void injectBaseStat(BaseStat base) {
        this.stats.addAll(base.getIdentifications());
    }

    /**
     * Returns a copy, so callers can change the result without touching the list initOrder reads.
     */
    public List<RangedStat> getStats() {
        return new ArrayList<>(stats);
    }

    /**
     * Example with the default order and stats rawStrength, walkSpeed and an unlisted foo:
     * rawStrength is placed, the next break adds null, walkSpeed is placed, the break after its
     * group adds null, later breaks add nothing, the trailing null is dropped, and foo follows one
     * more null, giving rawStrength, null, walkSpeed, null, foo.
     */
    public void initOrder() {
        List<RangedStat> ordered = new ArrayList<>();
        Map<String, RangedStat> nameMap = new HashMap<>();
        List<RangedStat> stats = new ArrayList<>(this.stats);
        // If two stats share a name the map keeps the later one; only that one is placed by name,
        // and the earlier one stays among the unlisted stats at the end.
        stats.forEach(stat -> nameMap.put(stat.getStatName(), stat));
        Set<String> nameList = nameMap.keySet();
        // A MutableBoolean lets the lambda below change the flag, since captured locals must be
        // effectively final; it records whether a stat was placed since the last separator.
        MutableBoolean lastExist = new MutableBoolean(false);

        final List<String> order;
        switch (WynncraftItemConfiguration.getOrderStyle()) {
            case LEGACY -> order = LEGACY_ORDER;
            case WYNNCRAFT -> order = WYNNCRAFT_ORDER;
            default -> order = DEFAULT_ORDER;
        }

        // a null entry marks a separator between groups of stats
        order.forEach(apiName -> {
            // A blank name with no stat placed since the last separator adds nothing here and
            // falls through to the name lookup instead.
            if (apiName.isBlank() && lastExist.isTrue()) {
                ordered.add(null);
                lastExist.setFalse();
                return;
            }
            if (!nameList.contains(apiName)) {
                return;
            }
            lastExist.setTrue();
            ordered.add(nameMap.get(apiName));
            // Removing each placed object leaves in stats only those that no order entry named,
            // which are appended below.
            stats.remove(nameMap.get(apiName));
        });
        // A break after the last placed group would leave a trailing separator; dropping it keeps
        // the list from ending on a blank line.
        if (!ordered.isEmpty() && ordered.getLast() == null) {
            ordered.removeLast();
        }
        // Unlisted stats keep their parse order in a group of their own; if no stat was placed by
        // name, the list then starts with this null.
        if (!stats.isEmpty()) {
            ordered.add(null);
            ordered.addAll(stats);
        }
        this.ordered = ordered;
    }

    /**
     * Charm nodes get min and max recomputed as 0.3 and 1.3 times raw through calculateFromNode;
     * any other type keeps the bounds given in the node.
     */
    public static Identification fromNode(JsonNode node, String type) {
        List<RangedStat> stats;
        switch (type) {
            case "charm" -> stats = RangedStat.fromNodes(node, true, 0.3f, 1.3f);
            default -> stats = RangedStat.fromNodes(node);
        }
        return new Identification(stats);
    }

    public Data getIdData(@NotNull AbstractItemData data) {
        return getIdData(data, null);
    }

    /**
     * Walks ordered, turning each known stat present in the item's identification map into a line
     * paired with its roll percentage, which is null for fixed stats and separators. overall is
     * the mean of the in-range percentages, e.g. 40 and 80 give 60; it is -1 when every ranged
     * stat read fell outside 0 to 100, and null when no ranged stat was read. wData is passed on
     * to getDisplayName.
     */
    public Data getIdData(@NotNull AbstractItemData data, WynncraftItemData wData) {
        double rollSum = 0;
        int actualRolls = 0;
        boolean outOfRangeStat = false;
        List<Pair<class_2561, Double>> identifications = new ArrayList<>();
        Map<String, Integer> idMap = data.getIdentificationMap();
        for (RangedStat rangedStat : ordered) {
            if (rangedStat == null) {
                // Separators become an entry with no roll; buildIdentificationBlock treats any
                // entry whose string is empty as a group break.
                identifications.add(Pair.of(class_2561.method_43473(), null));
                continue;
            }
            String apiName = rangedStat.getStatName();
            Integer min = rangedStat.min;
            int raw = rangedStat.raw;
            Integer max = rangedStat.max;
            StatType statEnum = StatType.fromApi(apiName);
            // Names StatType does not know are left out of the result, unlike
            // getUnidentifiedBlock, which shows them under their API name.
            if (statEnum == null) {
                if (!unknownAPIName.contains(apiName)) {
                    LOGGER.warn("Unrecognizable identification name from API: {}, found in item: {}", apiName, data.getItemName());
                    unknownAPIName.add(apiName);
                }
                continue;
            }

            boolean isBuff = rangedStat.isBuff(statEnum);
            int valueColor = isBuff ? ColorInteger.GREEN : ColorInteger.RED;
            int darkColor = isBuff ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
            String prefix = rangedStat.isPositive() ? "+" : "";
            class_2561 star = class_2561.method_43470(data.getStar(apiName)).method_54663(darkColor);
            String displayName = statEnum.getDisplayName(wData);
            String unit = statEnum.getUnit().getDisplayName();

            // stats missing from the item's identification map are skipped
            if (!idMap.containsKey(apiName)) {
                continue;
            }

            // rollValue comes from AbstractItemData.getRollValue given raw and the item's stored
            // value; it is both the number shown and the value measured against min and max.
            int rollValue = data.getRollValue(raw, idMap.get(apiName));
            // Fixed stats, those missing a bound or with min equal to max, show their value with
            // no percentage and do not count toward overall; branching off here also means max -
            // min below is never zero and neither bound is null.
            if (rangedStat.isFixed()) {
                class_2561 displayText = class_2561
                        .method_43473()
                        .method_10852(class_2561.method_43470(prefix + rollValue + unit).method_54663(valueColor))
                        .method_10852(star)
                        .method_27693(" ")
                        .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));
                identifications.add(Pair.of(displayText, null));
                continue;
            }
            // Position of the roll within the range as a percent measured from min; inverted
            // ranges work as well, e.g. min 10, max 2, roll 6 gives (6 - 10) / (2 - 10) * 100 =
            // 50.
            double rollPercentage = (double) (rollValue - min) / (max - min) * 100;
            // -0f equals 0 under ==, so this stores the negative zero from a case like min 5, max
            // 1, roll 5 (0 / -4) as plain 0.
            if (rollPercentage == -0f) {
                rollPercentage = 0;
            }
            // Out-of-range rolls are still shown with their percentage but are kept out of the
            // average and only set the flag used below.
            if (rollPercentage < 0 || rollPercentage > 100) {
                outOfRangeStat = true;
            } else {
                ++actualRolls;
                rollSum += rollPercentage;
            }
            class_2561 displayText = class_2561
                    .method_43473()
                    .method_10852(class_2561.method_43470(prefix + rollValue + unit).method_54663(valueColor))
                    .method_10852(star)
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));
            identifications.add(Pair.of(displayText, rollPercentage));
        }
        Double overall = null;
        if (actualRolls > 0) {
            overall = rollSum / actualRolls;
        }
        // -1 marks an item whose ranged stats were all out of range, as distinct from null, where
        // no ranged stat was read at all.
        if (actualRolls == 0 && outOfRangeStat) {
            overall = -1D;
        }
        return new Data(overall, identifications, data.getUnknowns());
    }

    /**
     * Lists every stat in ordered as its range, or its single value when fixed, with an empty line
     * for each separator; unknown stat names are included here, and initOrder must have run first.
     */
    public TextBlock getUnidentifiedBlock(WynncraftItemData data) {
        TextBlock block = new TextBlock();
        ordered.forEach(rangedStat -> {
            if (rangedStat == null) {
                block.addLine();
            } else {
                block.addLine(getRollRangeText(rangedStat, data));
            }
        });
        return block;
    }

    private static class_2561 getRollRangeText(RangedStat rangedStat) {
        return getRollRangeText(rangedStat, null);
    }

    /**
     * A null statEnum falls back to the API name with no unit, and isBuff then treats the stat as
     * not inverted. Ranged stats print as e.g. +3 to +13, with the prefix taken from raw's sign
     * and applied to both bounds.
     */
    private static class_2561 getRollRangeText(RangedStat rangedStat, WynncraftItemData data) {
        String apiName = rangedStat.getStatName();
        StatType statEnum = StatType.fromApi(apiName);
        String displayName = statEnum != null ? statEnum.getDisplayName(data) : apiName;
        String unit = statEnum != null ? statEnum.getUnit().getDisplayName() : "";
        boolean fixed = rangedStat.isFixed();
        String prefix = rangedStat.isPositive() ? "+" : "";
        class_5250 rangeText = class_2561.method_43473();

        int valueColor = rangedStat.isBuff(statEnum) ? ColorInteger.GREEN : ColorInteger.RED;
        if (!fixed) {
            int darkColor = rangedStat.isBuff(statEnum) ? ColorInteger.DARK_GREEN : ColorInteger.DARK_RED;
            rangeText
                    .method_10852(class_2561.method_43470(prefix + rangedStat.min).method_54663(valueColor))
                    .method_10852(class_2561.method_43470(" to ").method_54663(darkColor))
                    .method_10852(class_2561.method_43470(prefix + rangedStat.max).method_54663(valueColor));
        } else {
            rangeText.method_10852(class_2561.method_43470(prefix + rangedStat.raw).method_54663(valueColor));
        }
        rangeText
                .method_10852(class_2561.method_43470(unit).method_54663(valueColor))
                .method_27693(" ")
                .method_10852(class_2561.method_43470(displayName).method_54663(ColorInteger.GRAY));
        return rangeText;
    }

    /**
     * Returns the list itself, separators included, not a copy; it is null before initOrder.
     */
    public List<RangedStat> getOrdered() {
        return ordered;
    }

    /**
     * Result of getIdData: the overall value, each line with its roll percentage (null for fixed
     * lines and separators) and the item's unknown lines.
     */
    public static class Data {
        private final Double overall;
        private final List<Pair<class_2561, Double>> identifications;
        private final List<class_2561> unknowns;

        private Data(Double overall, List<Pair<class_2561, Double>> identifications, List<class_2561> unknowns) {
            this.overall = overall;
            this.identifications = identifications;
            this.unknowns = unknowns;
        }

        public TextBlock buildIdentificationBlock() {
            return buildIdentificationBlock(true, true);
        }

        /**
         * Lines are collected per group. An entry with an empty string closes the current group;
         * if that group is empty, the entry is dropped instead, and otherwise the entry's own line
         * starts the next group. A percentage is appended only when the entry has one and
         * withPercentage is set, and unknowns follow one blank line when other content came first.
         */
        public TextBlock buildIdentificationBlock(boolean withUnknowns, boolean withPercentage) {
            TextBlock block = new TextBlock();
            TextBlock groupBlock = new TextBlock();
            for (Pair<class_2561, Double> pair : identifications) {
                class_2561 text = pair.getLeft();
                Double roll = pair.getRight();
                if (text.getString().isEmpty()) {
                    if (groupBlock.isEmpty()) {
                        continue;
                    }
                    block.appendBlock(groupBlock);
                    groupBlock.clear();
                }
                class_5250 line = class_2561.method_43473();
                line.method_10852(text);
                if (roll != null && withPercentage) {
                    line.method_27693(" ").method_10852(RollPercentage.getText(roll));
                }
                groupBlock.addLine(line);
            }
            // Adds the last group, which has no separator after it to close it.
            block.appendBlock(groupBlock);
            if (withUnknowns) {
                if (!block.isEmpty() && !unknowns.isEmpty()) {
                    block.addLine();
                }
                unknowns.forEach(block::addLine);
            }
            return block;
        }

        public Double getOverall() {
            return overall;
        }
    }
}
