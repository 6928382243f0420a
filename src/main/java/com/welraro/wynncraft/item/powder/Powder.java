/*
 * Each element carries a text color and two item types. The tier chooses which item is used, and
 * the element name plus the tier form the colored text that the powder display utilities put on
 * stacks and widgets.
 */
package com.welraro.wynncraft.item.powder;

import com.welraro.constant.ColorInteger;

import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

public enum Powder {
    EARTH(ColorInteger.DARK_GREEN, class_1802.field_8131, class_1802.field_8408),
    FIRE(ColorInteger.RED, class_1802.field_8330, class_1802.field_8264),
    WATER(ColorInteger.AQUA, class_1802.field_8273, class_1802.field_8632),
    THUNDER(ColorInteger.YELLOW, class_1802.field_8192, class_1802.field_8492),
    AIR(ColorInteger.WHITE, class_1802.field_8298, class_1802.field_8851);

    private final int color;
    private final class_1792 item1;
    private final class_1792 item2;

    Powder(int color, class_1792 item1, class_1792 item2) {
        this.color = color;
        this.item1 = item1;
        this.item2 = item2;
    }

    /**
     * Lowercases the constant name and then capitalizes only its first letter, so THUNDER becomes
     * "Thunder".
     */
    public String getElementName() {
        String lower = name().toLowerCase(Locale.ROOT);
        return lower.substring(0, 1).toUpperCase(Locale.ROOT) + lower.substring(1);
    }

    public String getDisplayName(int tier) {
        return getElementName() + " Powder " + tier;
    }

    public class_2561 getDisplayComponent(int tier) {
        return class_2561.method_43470(getDisplayName(tier)).method_54663(this.color);
    }

    /**
     * Tiers 4 and up use the second item, and every lower tier, including zero or a negative tier,
     * uses the first. For example, tier 3 gives item1 and tier 5 gives item2.
     */
    public class_1792 getItemForTier(int tier) {
        return tier >= 4 ? this.item2 : this.item1;
    }

    public int getColor() {
        return this.color;
    }

    public class_1792 getItem1() {
        return this.item1;
    }

    public class_1792 getItem2() {
        return this.item2;
    }
}
