/*
 * Describes a raid ingredient bag reward: the texture depends only on the rarity, and the name and
 * its color come from the raid and the rarity. So every raid shows the same picture for a given
 * rarity.
 */
package com.welraro.wynncraft.item.ingredientbag;

import com.welraro.wynncraft.item.WynncraftItemDisplayUtils;
import com.welraro.wynncraft.item.misc.DisplayableItem;
import com.welraro.wynncraft.item.stats.WynncraftRarity;
import com.welraro.wynncraft.raid.types.WynnRaid;

import lombok.AllArgsConstructor;
import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_339;

@Getter
@AllArgsConstructor
public final class IngredientBagItem implements DisplayableItem {
    private final WynnRaid raid;
    private final WynncraftRarity rarity;
    private final int count;

    @Override
    public class_339 makeWidget(class_310 client, int size) {
        return WynncraftItemDisplayUtils.createTextureDisplayWidget(this.texture(), this.displayName(), this.count, size);
    }

    /**
     * The file name is the rarity's API name, inside the ingredient_bags folder of the welraro
     * namespace.
     */
    public class_2960 texture() {
        return class_2960.method_60655("welraro", "textures/wynncraft/item/ingredient_bags/" + this.rarity.getApiName() + ".png");
    }

    /**
     * Reads "<raid name> Ingredient Bag (<rarity name>)" in the rarity's color.
     */
    public class_2561 displayName() {
        return class_2561.method_43470(this.raid.getName() + " Ingredient Bag (" + this.rarity.getName() + ")").method_54663(this.rarity.getColor());
    }
}
