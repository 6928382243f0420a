/*
 * Classifies a loot pool reward by its name into a kind and, for most kinds, an item that can
 * build a widget. parse tries its checks in a fixed order and returns at the first hit: the shiny
 * flag, an augment prefix, ward and rune names, the powder pattern, the ingredient bag pattern
 * with a known raid, any name containing "Key", the cached aspects, the item database, and finally
 * OTHER. makeDisplay prefers the item's widget, then an aspect widget, then makeFallbackDisplay.
 */
package com.welraro.wynncraft.lootpool.rewards;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.ability.aspect.Aspect;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.augment.CorkianAugment;
import com.welraro.wynncraft.item.augment.CorkianItem;
import com.welraro.wynncraft.item.ingredientbag.IngredientBagItem;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.item.misc.key.KeyItem;
import com.welraro.wynncraft.item.misc.rune.Rune;
import com.welraro.wynncraft.item.misc.rune.RuneItem;
import com.welraro.wynncraft.item.misc.ward.Ward;
import com.welraro.wynncraft.item.misc.ward.WardItem;
import com.welraro.wynncraft.item.powder.Powder;
import com.welraro.wynncraft.item.powder.PowderItem;
import com.welraro.wynncraft.item.stats.WynncraftRarity;
import com.welraro.wynncraft.item.type.AbstractWynncraftItem;
import com.welraro.wynncraft.lootpool.dto.LootPool;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

/**
 * A loot pool reward recognised by its name as one of the displayable reward kinds. Rewards sort by
 * kind in the order below, then by name.
 */
public final class ParsedReward implements Comparable<ParsedReward> {
    /**
     * The element must equal a Powder constant's name, ignoring case, and the tier group is
     * optional. A name ending " Powder 4" takes tier 4, while one with no number takes the
     * reward's tier, or 1 if that is null.
     */
    private static final Pattern POWDER_PATTERN = Pattern.compile("^(?<element>[A-Za-z]+) Powder(?: (?<tier>\\d+))?$");
    /**
     * The raid part is everything before " Ingredient Bag (", and the rarity is one word inside
     * the trailing parentheses. A bag whose raid is not found falls through to the later checks.
     */
    private static final Pattern INGREDIENT_BAG_PATTERN = Pattern.compile("^(?<raid>.+) Ingredient Bag \\((?<rarity>\\w+)\\)$");

    @Getter
    private final LootPool.Reward reward;
    private final Kind kind;
    @Nullable
    private final DisplayableItem item;
    @Nullable
    private final Aspect aspect;

    private ParsedReward(LootPool.Reward reward, Kind kind, @Nullable DisplayableItem item, @Nullable Aspect aspect) {
        this.reward = reward;
        this.kind = kind;
        this.item = item;
        this.aspect = aspect;
    }

    public static ParsedReward parse(LootPool.Reward reward) {
        String name = Objects.requireNonNullElse(reward.getName(), "");
        // Amounts of zero or below count as 1.
        int count = Math.max(1, reward.getAmount());
        // The shiny flag wins over every name check and carries no item, so shiny rewards always
        // use the fallback display.
        if (Boolean.TRUE.equals(reward.getShiny())) return new ParsedReward(reward, Kind.SHINY, null, null);
        for (CorkianAugment augment : CorkianAugment.values()) {
            // Unlike wards and runes, which need an exact name, augments need only a prefix match
            // against the upper-cased name.
            if (name.toUpperCase(Locale.ROOT).startsWith(augment.getRewardName())) {
                return new ParsedReward(reward, Kind.AUGMENT, new CorkianItem(augment, reward.getTier(), name, count), null);
            }
        }
        for (Ward ward : Ward.values()) {
            if (ward.getItemName().equalsIgnoreCase(name)) return new ParsedReward(reward, Kind.WARD, new WardItem(ward, name, count), null);
        }
        for (Rune rune : Rune.values()) {
            if (rune.getItemName().equalsIgnoreCase(name)) return new ParsedReward(reward, Kind.RUNE, new RuneItem(rune, name, count), null);
        }
        Matcher powder = POWDER_PATTERN.matcher(name);
        if (powder.matches()) {
            Powder element = Arrays.stream(Powder.values()).filter(p -> p.name().equalsIgnoreCase(powder.group("element"))).findFirst().orElse(null);
            if (element != null) {
                // A tier number written in the name takes precedence over the reward's tier field.
                int tier = powder.group("tier") != null ? Integer.parseInt(powder.group("tier")) : Objects.requireNonNullElse(reward.getTier(), 1);
                return new ParsedReward(reward, Kind.POWDER, new PowderItem(element, tier, name, count), null);
            }
        }
        Matcher bag = INGREDIENT_BAG_PATTERN.matcher(name);
        if (bag.matches() && Wynncraft.raid.getRaidFromName(bag.group("raid")).isPresent()) {
            IngredientBagItem item = new IngredientBagItem(Wynncraft.raid.getRaidFromName(bag.group("raid")).get(), WynncraftRarity.fromRarity(bag.group("rarity")), count);
            return new ParsedReward(reward, Kind.INGREDIENT_BAG, item, null);
        }
        // Any name containing "Key", matched case-sensitively, becomes a key. This check runs
        // before the aspect and gear checks, so such names never reach them.
        if (name.contains("Key")) return new ParsedReward(reward, Kind.KEY, new KeyItem(name, count), null);
        // Only aspect data already fetched is searched, so parsing never waits on the network.
        for (AspectDatabase aspects : AspectDatabase.aspectsCache.getMap().values()) {
            if (aspects != null && aspects.containsKey(name)) return new ParsedReward(reward, Kind.ASPECT, null, aspects.get(name));
        }
        // Gear gets no item, so makeDisplay draws it with the fallback texture in its rarity
        // colour.
        if (WynncraftItemDatabase.get(name) != null) return new ParsedReward(reward, Kind.GEAR, null, null);
        return new ParsedReward(reward, Kind.OTHER, null, null);
    }

    public class_339 makeDisplay(int size) {
        if (item != null) return item.makeWidget(McUtils.getMinecraft(), size);
        if (aspect != null) return new AspectDisplayWidget(aspect, size);
        return makeFallbackDisplay(size);
    }

    /**
     * An unknown-item texture named after the reward: gear in its rarity colour, shiny gear with a
     * "Shiny" prefix.
     */
    public class_339 makeFallbackDisplay(int size) {
        String name = Objects.requireNonNullElse(reward.getName(), "");
        AbstractWynncraftItem gear = WynncraftItemDatabase.get(name);
        // Names not found in the item database are drawn white.
        int color = gear != null ? gear.getRarityColor() : ColorInteger.WHITE;
        class_2561 text = class_2561.method_43470((kind == Kind.SHINY ? "Shiny " : "") + name).method_54663(color);
        // The amount is clamped to at least 1, as in parse.
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(Constants.Texture.UNKNOWN_TEXTURE, text, Math.max(1, reward.getAmount()), size);
    }

    @Override
    public int compareTo(ParsedReward other) {
        // Kind compares by enum ordinal, so reordering Kind changes the sort. Ties break on name,
        // and a null name sorts as an empty one.
        return Comparator.comparing((ParsedReward r) -> r.kind)
                .thenComparing(r -> Objects.requireNonNullElse(r.reward.getName(), ""))
                .compare(this, other);
    }

    private enum Kind {
        SHINY, GEAR, ASPECT, AUGMENT, WARD, RUNE, POWDER, INGREDIENT_BAG, KEY, OTHER
    }
}
