/*
 * Splits an item's ranged stats into base stats, which become formatted tooltip lines, and
 * leftover identifications. Jackson passes the raw JSON node to fromNode, and RangedStat parses
 * it. The constructor then looks up each stat's API name in BaseStatType. A match is rendered into
 * the TextBlock by that type's formatter, and anything unmatched goes to the identification list.
 * Both collections are filled once during construction and returned directly by the getters.
 */
package com.welraro.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class BaseStat {

    /**
     * Holds stats whose name matches no BaseStatType. It is initialized at declaration because
     * field initializers run before the constructor body that adds to it.
     */
    private final List<RangedStat> identifications = new ArrayList<>();
    private final TextBlock block;
    private final List<RangedStat> stats;

    BaseStat(List<RangedStat> stats) {
        this.stats = stats;

        TextBlock block = new TextBlock();
        // Each stat goes to exactly one place, the block or the identification list. Lines are
        // added in the order of the stats list, not in enum order.
        this.stats.forEach(rangedStat -> {
            String apiName = rangedStat.getStatName();
            BaseStatType stat = BaseStatType.fromApiName(apiName);
            if (stat == null) {
                identifications.add(rangedStat);
            } else {
                block.addLine(stat.getDisplayText(rangedStat));
            }
        });
        this.block = block;
    }

    @JsonCreator
    public static BaseStat fromNode(JsonNode node) {
        return new BaseStat(RangedStat.fromNodes(node));
    }

    public boolean hasIdentification() {
        return !identifications.isEmpty();
    }

    public List<RangedStat> getIdentifications() {
        return identifications;
    }

    public TextBlock getBlock() {
        return block;
    }

    public List<RangedStat> getStats() {
        return stats;
    }

    public enum BaseStatType {

        HEALTH("baseHealth", value -> elementsConstructor(WynncraftIcon.HEALTH, "", value)),
        EARTH_DEFENCE("baseEarthDefence", value -> elementsConstructor(WynncraftIcon.EARTH, "defence", value)),
        THUNDER_DEFENCE("baseThunderDefence", value -> elementsConstructor(WynncraftIcon.THUNDER, "defence", value)),
        WATER_DEFENCE("baseWaterDefence", value -> elementsConstructor(WynncraftIcon.WATER, "defence", value)),
        FIRE_DEFENCE("baseFireDefence", value -> elementsConstructor(WynncraftIcon.FIRE, "defence", value)),
        AIR_DEFENCE("baseAirDefence", value -> elementsConstructor(WynncraftIcon.AIR, "defence", value)),
        DAMAGE("baseDamage", value -> elementsConstructor(WynncraftIcon.NEUTRAL, "damage", value)),
        EARTH_DAMAGE("baseEarthDamage", value -> elementsConstructor(WynncraftIcon.EARTH, "damage", value)),
        THUNDER_DAMAGE("baseThunderDamage", value -> elementsConstructor(WynncraftIcon.THUNDER, "damage", value)),
        WATER_DAMAGE("baseWaterDamage", value -> elementsConstructor(WynncraftIcon.WATER, "damage", value)),
        FIRE_DAMAGE("baseFireDamage", value -> elementsConstructor(WynncraftIcon.FIRE, "damage", value)),
        AIR_DAMAGE("baseAirDamage", value -> elementsConstructor(WynncraftIcon.AIR, "damage", value));

        private final String apiName;
        private final Function<RangedStat, class_2561> displayText;

        BaseStatType(String apiName, Function<RangedStat, class_2561> displayText) {
            this.apiName = apiName;
            this.displayText = displayText;
        }

        /**
         * Scans the twelve constants in turn with an exact, case-sensitive match. It returns null
         * when none matches, including for a null argument, because equals(null) is false.
         */
        @Nullable
        public static BaseStatType fromApiName(String apiName) {
            for (BaseStatType stat : BaseStatType.values()) {
                if (stat.apiName.equals(apiName)) return stat;
            }
            return null;
        }

        public class_2561 getDisplayText(RangedStat value) {
            return this.displayText.apply(value);
        }

        private static class_2561 elementsConstructor(WynncraftIcon icon, String type, RangedStat rangedStat) {
            // Neutral damage and health draw their label and value in the icon's own name color;
            // elemental entries draw both in gray. Health also skips the space after its name. For
            // example, EARTH_DAMAGE yields the icon, then the capitalized icon name in its name
            // color, then a space, then the capitalized "damage" followed by ": ", and then the
            // range string, with the last two parts in gray.
            final boolean colored = icon.equals(WynncraftIcon.NEUTRAL) || icon.equals(WynncraftIcon.HEALTH);
            return class_2561.method_43473()
                    .method_10852(icon.getIconText())
                    .method_10852(class_2561.method_43470(String.format(" %s", GeneralUtils.capitalize(icon.name()))).method_54663(icon.getNameColor()))
                    .method_27693(icon.equals(WynncraftIcon.HEALTH) ? "" : " ")
                    .method_10852(class_2561.method_43470(String.format("%s: ", GeneralUtils.capitalize(type))).method_54663(colored ? icon.getNameColor() : ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(rangedStat.getRangedString()).method_54663(colored ? icon.getNameColor() : ColorInteger.GRAY));
        }

    }

}
