/*
 * Maps each identification stat between its item API key and the name and unit shown in lore. Each
 * constant carries an apiName, a base display name, a StatUnit and an invertBuff flag. BY_API
 * indexes the constants by apiName for fromApi, while fromDisplayName scans all constants,
 * comparing unit text first and then the name. Spell cost stats are handled differently on both
 * sides: spellIndex reads the spell number out of the apiName, and SPELLS swaps the generic "Nth
 * Spell Cost" for a class's spell name, both when reading lore and when building a display name.
 */
package com.welraro.wynncraft.item.stats;

import com.welraro.wynncraft.item.map.WynncraftItemData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.Nullable;

/**
 * Identification stats. Constant names are the type strings of the lore JSON, apiName the key of
 * the item API, displayName and unit the text shown in item lore. invertBuff marks stats where a
 * negative value is the good one.
 */
public enum StatType {
    /**
     * Skill point stats write no unit, so a lore line for one of them is told apart from the other
     * stats only by its display name.
     */
    STRENGTHPOINTS("rawStrength", "Strength", StatUnit.NONE),
    DEXTERITYPOINTS("rawDexterity", "Dexterity", StatUnit.NONE),
    INTELLIGENCEPOINTS("rawIntelligence", "Intelligence", StatUnit.NONE),
    DEFENSEPOINTS("rawDefence", "Defence", StatUnit.NONE),
    AGILITYPOINTS("rawAgility", "Agility", StatUnit.NONE),
    /**
     * TIER's unit text starts with a space, so fromDisplayName matches this constant only when the
     * unit passed in is exactly " tier", including that space.
     */
    ATTACKSPEED("rawAttackSpeed", "Attack Speed", StatUnit.TIER),
    /**
     * Raw and percent variants share a display name and differ only in unit: "Main Attack Damage"
     * with no unit resolves to this constant, and with "%" it resolves to DAMAGEBONUS.
     */
    DAMAGEBONUSRAW("rawMainAttackDamage", "Main Attack Damage", StatUnit.NONE),
    DAMAGEBONUS("mainAttackDamage", "Main Attack Damage", StatUnit.PERCENT),
    RAW_NEUTRAL_MAIN_ATTACK_DAMAGE("rawNeutralMainAttackDamage", "Neutral Main Attack Damage", StatUnit.NONE),
    NEUTRAL_MAIN_ATTACK_DAMAGE("neutralMainAttackDamage", "Neutral Main Attack Damage", StatUnit.PERCENT),
    RAW_EARTH_MAIN_ATTACK_DAMAGE("rawEarthMainAttackDamage", "Earth Main Attack Damage", StatUnit.NONE),
    EARTH_MAIN_ATTACK_DAMAGE("earthMainAttackDamage", "Earth Main Attack Damage", StatUnit.PERCENT),
    RAW_THUNDER_MAIN_ATTACK_DAMAGE("rawThunderMainAttackDamage", "Thunder Main Attack Damage", StatUnit.NONE),
    THUNDER_MAIN_ATTACK_DAMAGE("thunderMainAttackDamage", "Thunder Main Attack Damage", StatUnit.PERCENT),
    RAW_WATER_MAIN_ATTACK_DAMAGE("rawWaterMainAttackDamage", "Water Main Attack Damage", StatUnit.NONE),
    WATER_MAIN_ATTACK_DAMAGE("waterMainAttackDamage", "Water Main Attack Damage", StatUnit.PERCENT),
    RAW_FIRE_MAIN_ATTACK_DAMAGE("rawFireMainAttackDamage", "Fire Main Attack Damage", StatUnit.NONE),
    FIRE_MAIN_ATTACK_DAMAGE("fireMainAttackDamage", "Fire Main Attack Damage", StatUnit.PERCENT),
    RAW_AIR_MAIN_ATTACK_DAMAGE("rawAirMainAttackDamage", "Air Main Attack Damage", StatUnit.NONE),
    AIR_MAIN_ATTACK_DAMAGE("airMainAttackDamage", "Air Main Attack Damage", StatUnit.PERCENT),
    RAW_ELEMENTAL_MAIN_ATTACK_DAMAGE("rawElementalMainAttackDamage", "Elemental Main Attack Damage", StatUnit.NONE),
    ELEMENTAL_MAIN_ATTACK_DAMAGE("elementalMainAttackDamage", "Elemental Main Attack Damage", StatUnit.PERCENT),
    CRITICAL_DAMAGE_BONUS("criticalDamageBonus", "Critical Damage Bonus", StatUnit.PERCENT),
    SPELLDAMAGERAW("rawSpellDamage", "Spell Damage", StatUnit.NONE),
    SPELLDAMAGE("spellDamage", "Spell Damage", StatUnit.PERCENT),
    RAW_NEUTRAL_SPELL_DAMAGE("rawNeutralSpellDamage", "Neutral Spell Damage", StatUnit.NONE),
    NEUTRAL_SPELL_DAMAGE("neutralSpellDamage", "Neutral Spell Damage", StatUnit.PERCENT),
    RAW_EARTH_SPELL_DAMAGE("rawEarthSpellDamage", "Earth Spell Damage", StatUnit.NONE),
    EARTH_SPELL_DAMAGE("earthSpellDamage", "Earth Spell Damage", StatUnit.PERCENT),
    RAW_THUNDER_SPELL_DAMAGE("rawThunderSpellDamage", "Thunder Spell Damage", StatUnit.NONE),
    THUNDER_SPELL_DAMAGE("thunderSpellDamage", "Thunder Spell Damage", StatUnit.PERCENT),
    RAW_WATER_SPELL_DAMAGE("rawWaterSpellDamage", "Water Spell Damage", StatUnit.NONE),
    WATER_SPELL_DAMAGE("waterSpellDamage", "Water Spell Damage", StatUnit.PERCENT),
    RAW_FIRE_SPELL_DAMAGE("rawFireSpellDamage", "Fire Spell Damage", StatUnit.NONE),
    FIRE_SPELL_DAMAGE("fireSpellDamage", "Fire Spell Damage", StatUnit.PERCENT),
    RAW_AIR_SPELL_DAMAGE("rawAirSpellDamage", "Air Spell Damage", StatUnit.NONE),
    AIR_SPELL_DAMAGE("airSpellDamage", "Air Spell Damage", StatUnit.PERCENT),
    RAINBOWSPELLDAMAGERAW("rawElementalSpellDamage", "Elemental Spell Damage", StatUnit.NONE),
    ELEMENTAL_SPELL_DAMAGE("elementalSpellDamage", "Elemental Spell Damage", StatUnit.PERCENT),
    HEALTHBONUS("rawHealth", "Health", StatUnit.NONE),
    HEALTHREGENRAW("healthRegenRaw", "Health Regen", StatUnit.NONE),
    HEALTHREGEN("healthRegen", "Health Regen", StatUnit.PERCENT),
    /**
     * Life Steal, Mana Steal and Poison use the per-3-seconds unit, while Mana Regen uses
     * per-5-seconds; the unit text has to match exactly for fromDisplayName to find them.
     */
    LIFESTEAL("lifeSteal", "Life Steal", StatUnit.PER_3_SECONDS),
    MANAREGEN("manaRegen", "Mana Regen", StatUnit.PER_5_SECONDS),
    MANASTEAL("manaSteal", "Mana Steal", StatUnit.PER_3_SECONDS),
    RAW_MAX_MANA("rawMaxMana", "Max Mana", StatUnit.NONE),
    RAW_DAMAGE("rawDamage", "Damage", StatUnit.NONE),
    DAMAGE("damage", "Damage", StatUnit.PERCENT),
    RAW_NEUTRAL_DAMAGE("rawNeutralDamage", "Neutral Damage", StatUnit.NONE),
    NEUTRAL_DAMAGE("neutralDamage", "Neutral Damage", StatUnit.PERCENT),
    RAW_EARTH_DAMAGE("rawEarthDamage", "Earth Damage", StatUnit.NONE),
    BONUSEARTHDAMAGE("earthDamage", "Earth Damage", StatUnit.PERCENT),
    RAW_THUNDER_DAMAGE("rawThunderDamage", "Thunder Damage", StatUnit.NONE),
    BONUSTHUNDERDAMAGE("thunderDamage", "Thunder Damage", StatUnit.PERCENT),
    RAW_WATER_DAMAGE("rawWaterDamage", "Water Damage", StatUnit.NONE),
    BONUSWATERDAMAGE("waterDamage", "Water Damage", StatUnit.PERCENT),
    RAW_FIRE_DAMAGE("rawFireDamage", "Fire Damage", StatUnit.NONE),
    BONUSFIREDAMAGE("fireDamage", "Fire Damage", StatUnit.PERCENT),
    RAW_AIR_DAMAGE("rawAirDamage", "Air Damage", StatUnit.NONE),
    BONUSAIRDAMAGE("airDamage", "Air Damage", StatUnit.PERCENT),
    RAW_ELEMENTAL_DAMAGE("rawElementalDamage", "Elemental Damage", StatUnit.NONE),
    ELEMENTAL_DAMAGE("elementalDamage", "Elemental Damage", StatUnit.PERCENT),
    ELEMENTAL_DEFENCE("elementalDefence", "Elemental Defence", StatUnit.PERCENT),
    BONUSEARTHDEFENSE("earthDefence", "Earth Defence", StatUnit.PERCENT),
    BONUSTHUNDERDEFENSE("thunderDefence", "Thunder Defence", StatUnit.PERCENT),
    BONUSWATERDEFENSE("waterDefence", "Water Defence", StatUnit.PERCENT),
    BONUSFIREDEFENSE("fireDefence", "Fire Defence", StatUnit.PERCENT),
    BONUSAIRDEFENSE("airDefence", "Air Defence", StatUnit.PERCENT),
    EXPLODING("exploding", "Exploding", StatUnit.PERCENT),
    POISON("poison", "Poison", StatUnit.PER_3_SECONDS),
    THORNS("thorns", "Thorns", StatUnit.PERCENT),
    REFLECTION("reflection", "Reflection", StatUnit.PERCENT),
    SPEED("walkSpeed", "Walk Speed", StatUnit.PERCENT),
    STAMINA("sprint", "Sprint", StatUnit.PERCENT),
    STAMINA_REGEN("sprintRegen", "Sprint Regen", StatUnit.PERCENT),
    JUMP_HEIGHT("jumpHeight", "Jump Height", StatUnit.NONE),
    LOOTBONUS("lootBonus", "Loot Bonus", StatUnit.PERCENT),
    LOOT_QUALITY("lootQuality", "Loot Quality", StatUnit.PERCENT),
    EMERALDSTEALING("stealing", "Stealing", StatUnit.PERCENT),
    XPBONUS("xpBonus", "XP Bonus", StatUnit.PERCENT),
    GATHER_XP_BONUS("gatherXpBonus", "Gather XP Bonus", StatUnit.PERCENT),
    GATHER_SPEED("gatherSpeed", "Gather Speed", StatUnit.PERCENT),
    /**
     * Spell cost stats pass invertBuff true, and each apiName holds its spell number three
     * characters before "SpellCost", where spellIndex reads it; a renamed key must keep that
     * layout.
     */
    SPELL_COST_RAW_1("raw1stSpellCost", "1st Spell Cost", StatUnit.NONE, true),
    SPELL_COST_PCT_1("1stSpellCost", "1st Spell Cost", StatUnit.PERCENT, true),
    SPELL_COST_RAW_2("raw2ndSpellCost", "2nd Spell Cost", StatUnit.NONE, true),
    SPELL_COST_PCT_2("2ndSpellCost", "2nd Spell Cost", StatUnit.PERCENT, true),
    SPELL_COST_RAW_3("raw3rdSpellCost", "3rd Spell Cost", StatUnit.NONE, true),
    SPELL_COST_PCT_3("3rdSpellCost", "3rd Spell Cost", StatUnit.PERCENT, true),
    SPELL_COST_RAW_4("raw4thSpellCost", "4th Spell Cost", StatUnit.NONE, true),
    SPELL_COST_PCT_4("4thSpellCost", "4th Spell Cost", StatUnit.PERCENT, true),
    HEALING_EFFICIENCY("healingEfficiency", "Healing Efficiency", StatUnit.PERCENT),
    KNOCKBACK("knockback", "Knockback", StatUnit.PERCENT),
    SLOW_ENEMY("slowEnemy", "Slow Enemy", StatUnit.PERCENT),
    WEAKEN_ENEMY("weakenEnemy", "Weaken Enemy", StatUnit.PERCENT),
    MAIN_ATTACK_RANGE("mainAttackRange", "Main Attack Range", StatUnit.PERCENT),
    LEVELED_XP_BONUS("leveledXpBonus", "Leveled XP Bonus", StatUnit.PERCENT),
    /**
     * Apart from the spell costs, this is the only stat with invertBuff set.
     */
    DAMAGE_FROM_MOBS("damageFromMobs", "Damage from Mobs", StatUnit.PERCENT, true),
    LEVELED_LOOT_BONUS("leveledLootBonus", "Leveled Loot Bonus", StatUnit.PERCENT),
    SLAYING_XP("slayingXP", "Slaying XP", StatUnit.PERCENT),
    GATHERING_XP("gatheringXP", "Gathering XP", StatUnit.PERCENT),
    DUNGEON_XP("dungeonXP", "Dungeon XP", StatUnit.PERCENT),
    DEFENCE_TO_MOBS("defenceToMobs", "Defence to Mobs", StatUnit.PERCENT),
    DAMAGE_TO_MOBS("damageToMobs", "Damage to Mobs", StatUnit.PERCENT);

    /**
     * Built once when the class loads, from every constant. Collectors.toMap throws on a duplicate
     * key, so each apiName must stay unique or enum initialization fails.
     */
    private static final Map<String, StatType> BY_API = Arrays.stream(values()).collect(Collectors.toMap(StatType::getApiName, Function.identity()));
    /**
     * Items with a class requirement name their spell costs after that class's spells.
     */
    private static final Map<String, List<String>> SPELLS = Map.of(
            "warrior", List.of("Bash", "Charge", "Uppercut", "War Scream"),
            "mage", List.of("Heal", "Teleport", "Meteor", "Ice Snake"),
            "archer", List.of("Arrow Storm", "Escape", "Arrow Bomb", "Arrow Shield"),
            "assassin", List.of("Spin Attack", "Vanish", "Multihit", "Smoke Bomb"),
            "shaman", List.of("Totem", "Haul", "Aura", "Uproot"));

    /**
     * Key in the item API, and also the text that spellIndex parses.
     */
    private final String apiName;
    /**
     * Base lore name; for spell costs, getDisplayName can replace it with a class's spell name.
     */
    private final String displayName;
    private final StatUnit unit;
    private final boolean invertBuff;

    /**
     * Used by every constant that passes no flag, which leaves invertBuff false.
     */
    StatType(String apiName, String displayName, StatUnit unit) {
        this(apiName, displayName, unit, false);
    }

    StatType(String apiName, String displayName, StatUnit unit, boolean invertBuff) {
        this.apiName = apiName;
        this.displayName = displayName;
        this.unit = unit;
        this.invertBuff = invertBuff;
    }

    /**
     * Exact, case-sensitive lookup in BY_API; an unknown key returns null.
     */
    @Nullable
    public static StatType fromApi(String apiName) {
        return BY_API.get(apiName);
    }

    /**
     * The unit group of a lore line is null when no unit follows the number; it then matches NONE.
     */
    @Nullable
    public static StatType fromDisplayName(String displayName, @Nullable String unit) {
        String unitName = unit == null ? "" : unit;
        // Constants are tried in declaration order and the first match wins. For example, "Spell
        // Damage" with unit "%" skips SPELLDAMAGERAW on its unit and returns SPELLDAMAGE.
        for (StatType stat : values()) {
            if (!stat.unit.getDisplayName().equals(unitName)) continue;
            if (stat.displayName.equals(displayName)) return stat;
            int spell = stat.spellIndex();
            // A spell cost line may carry a class's spell name instead, so every class's list is
            // checked at this stat's index. "Bash Cost" with no unit gives SPELL_COST_RAW_1, and
            // with "%" it gives SPELL_COST_PCT_1.
            if (spell >= 0 && SPELLS.values().stream().anyMatch(names -> (names.get(spell) + " Cost").equals(displayName))) return stat;
        }
        return null;
    }

    /**
     * Returns the zero-based spell number, or -1 for other stats. For "raw3rdSpellCost", indexOf
     * gives 6, the char at 3 is '3' and the result is 2; "3rdSpellCost" gives 3, reads the char at
     * 0 and also returns 2.
     */
    private int spellIndex() {
        return apiName.contains("SpellCost") ? apiName.charAt(apiName.indexOf("SpellCost") - 3) - '1' : -1;
    }

    /**
     * Falls back to the base name unless this is a spell cost and the item's class requirement is
     * a SPELLS key; that lookup is case-sensitive against the lowercase keys. For example,
     * SPELL_COST_PCT_3 on a "mage" item gives "Meteor Cost", and on an item with no class
     * requirement it gives "3rd Spell Cost".
     */
    public String getDisplayName(@Nullable WynncraftItemData data) {
        int spell = spellIndex();
        if (spell >= 0 && data != null && data.requirements != null && data.requirements.classRequirement != null) {
            List<String> names = SPELLS.get(data.requirements.classRequirement);
            if (names != null) return names.get(spell) + " Cost";
        }
        return displayName;
    }

    public String getApiName() {
        return apiName;
    }

    public StatUnit getUnit() {
        return unit;
    }

    public boolean isInvertBuff() {
        return invertBuff;
    }
}
