/*
 * Builds hover tooltips for items described by WynncraftItemData. fromItemData picks a subclass
 * from the data's type string through WynncraftItemType and creates it by reflection, falling back
 * to NoTypeWynncraftItem. getTooltip gathers the name, stat, requirement, shiny, identification,
 * powder, rarity and lore blocks in a fixed order, drops the empty ones and separates the rest
 * with a line. Optional per-stack AbstractItemData supplies identification values, powders, the
 * reroll count and the shiny record; without it, the unidentified view is shown.
 */
package com.welraro.util.wynncraft.item.type;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.general;
import com.welraro.util.text.TextBlock;
import com.welraro.util.wynncraft.item.ShinyItem;
import com.welraro.util.wynncraft.item.data.AbstractItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.stats.Identification;
import com.welraro.util.wynncraft.item.stats.RollPercentage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public abstract class AbstractWynncraftItem {

    protected final String itemName;
    protected final WynncraftItemData data;


    public static AbstractWynncraftItem fromItemData(String itemName, WynncraftItemData data) {
        if (data == null)
            return null;

        // A missing or unrecognised type string falls back to NoTypeWynncraftItem instead of
        // failing.
        WynncraftItemType typeEnum = WynncraftItemType.fromType(data.type);

        if (typeEnum == null) {
            return new NoTypeWynncraftItem(itemName, data);
        }

        try {
            // getConstructor finds only public constructors, so each listed subclass needs a
            // public (String, WynncraftItemData) constructor. Otherwise, the reflective error also
            // lands in the fallback.
            Constructor<? extends AbstractWynncraftItem> constructor = typeEnum.getTypeClass()
                    .getConstructor(String.class, WynncraftItemData.class);

            return constructor.newInstance(itemName, data);
        } catch (ReflectiveOperationException e) {
            return new NoTypeWynncraftItem(itemName, data);
        }
    }

    public static AbstractWynncraftItem fromMappedData(AbstractItemData data) {
        // Looks up by the mapped item name only. The result can be null for a name the database
        // lacks, which ClientMappedItemData.fromStack checks for.
        return WynncraftItemDatabase.get(data.getItemName());
    }


    /**
     * Package-private, so subclasses must live in this package; both fields are fixed after
     * construction.
     */
    AbstractWynncraftItem(String itemName, WynncraftItemData data) {
        this.itemName = itemName;
        this.data = data;
    }


    public class_2561 getTooltip() {
        return this.getTooltip(null);
    }

    /**
     * Passing null renders the plain item, with no shiny prefix, no reroll suffix, no powder
     * icons, and the unidentified identification block.
     */
    public class_2561 getTooltip(AbstractItemData mappedItemData) {
        Identification.Data idData = null;
        ShinyItem shiny = null;
        int reroll = 0;

        if (mappedItemData != null) {
            shiny = mappedItemData.getShinyItem();
            // Unboxes the stored roll count, so that value must not be null.
            reroll = mappedItemData.getIdentificationRolls();

            // idData is built once here and shared by the name block, for the overall tag, and by
            // the identification block.
            if (data.identifications != null)
                idData = data.identifications.getIdData(mappedItemData);
        }

        TextBlock blockGroup1 = new TextBlock()
                .appendBlock(getNameBlock(idData, shiny))
                .appendBlock(getAttackSpeedBlock()).titleBlock();

        TextBlock blockGroup2 = new TextBlock()
                .appendBlock(getBaseStatBlock());

        TextBlock blockGroup3 = new TextBlock()
                .appendBlock(getRequirementBlock());

        TextBlock shinyBlock = getShinyBlock(shiny);

        TextBlock blockGroup4 = new TextBlock()
                .appendBlock(getIdentifiedBlock(idData))
                .appendBlock(getMajorIdBlock().lineBreakWords(180));

        TextBlock blockGroup5 = new TextBlock()
                .appendBlock(getPowderBlock(mappedItemData))
                .appendBlock(getRarityBlock(reroll))
                .appendBlock(getLoreBlock().lineBreakWords(180));

        List<TextBlock> blocks = List.of(blockGroup1, blockGroup2, blockGroup3, shinyBlock, blockGroup4, blockGroup5);

        // add spacing between blocks
        TextBlock finalBlock = new TextBlock();

        // Empty groups are skipped entirely, and a separating line is added only between two
        // non-empty groups, never before the first.
        for (TextBlock block : blocks) {
            if (block.isEmpty())
                continue;
            if (!finalBlock.isEmpty()) finalBlock.addLine();

            finalBlock.appendBlock(block);
        }

        // If nothing was produced, an empty text is returned instead of reading a missing line.
        if (finalBlock.getLine(0) == null)
            return class_2561.method_43473();

        // The returned text is a copy of the first line, carrying the whole tooltip, with its
        // title centred, as its hover content.
        return finalBlock.getFirst().method_27661()
                .method_27694(style -> style.method_10949(
                        new class_2568(class_2568.class_5247.field_24342, finalBlock.centralizeTitle().toText())
                ));
    }



    public int getRarityColor() {
        // Items without a rarity are drawn in white.
        return data.rarity != null ? data.rarity.getColor() : ColorInteger.WHITE;
    }

    public class_5250 getName() {
        return class_2561.method_43470(this.itemName).method_54663(this.getRarityColor());
    }

    public TextBlock getNameBlock() {
        return new TextBlock().addLine(this.getName());
    }

    public TextBlock getNameBlock(Identification.Data idData, ShinyItem shiny) {
        class_5250 text = class_2561.method_43473();

        // Shiny items get the shiny icon and a Shiny prefix in the rarity colour before the name.
        if (shiny != null) {
            text.method_10852(WynncraftIcon.SHINY.getIconText())
                    .method_10852(class_2561.method_43470(" Shiny ").method_54663(this.getRarityColor()));
        }

        text.method_10852(getName());

        // The overall roll tag is appended only when an overall percentage exists.
        if (idData != null && idData.getOverall() != null)
            text.method_27693(" ").method_10852(this.getOverallTag(idData));

        return new TextBlock().addLine(text);
    }

    public class_2561 getOverallTag(Identification.Data idData) {
        if (idData.getOverall() == null)
            return null;

        return RollPercentage.getText(idData.getOverall());
    }

    public class_2561 getOverallTag(AbstractItemData mapData) {
        // Expects data.identifications to be non-null, since there is no guard here.
        return this.getOverallTag(data.identifications.getIdData(mapData));
    }

    public TextBlock getAttackSpeedBlock() {
        if (data.attackSpeed == null) {
            return new TextBlock();
        }

        return new TextBlock().addLine(data.attackSpeed.getDisplayText());
    }

    public TextBlock getBaseStatBlock() {
        if (data.base == null) {
            return new TextBlock();
        }

        return data.base.getBlock();
    }

    public TextBlock getRequirementBlock() {
        // Unlike the base-stat block, this assumes data.requirements is always set.
        return data.requirements.getBlock();
    }

    public TextBlock getMajorIdBlock() {
        TextBlock block = new TextBlock();

        if (data.majorIds != null) {
            data.majorIds.forEach((key, raw) -> block.addLine(raw.getText()));
        }

        return block;
    }

    public TextBlock getPowderBlock() {
        return this.getPowderBlock(null);
    }

    public TextBlock getPowderBlock(AbstractItemData mappedItemData) {
        List<Pair<String, Integer>> powders = new ArrayList<>();

        if (mappedItemData != null) {
            powders = mappedItemData.getPowderList();
        }

        TextBlock block = new TextBlock();

        if (data.powderSlots != null) {
            // The shown count is capped by the slot count; for example, 3 slots with 4 powders
            // give "[3/3] Powder Slots" and three icons. With 1 slot, the word stays singular.
            int equippedPowder = Math.min(powders.size(), data.powderSlots);

            class_5250 line = class_2561.method_43473();

            line.method_10852(class_2561.method_43470(String.format("[%s/%s] Powder Slot%s", equippedPowder, data.powderSlots, data.powderSlots > 1 ? "s" : ""))
                    .method_54663(ColorInteger.GRAY));

            // The bracketed icon list appears only when powders were read from the stack.
            if (!powders.isEmpty()) {
                line.method_10852(class_2561.method_43470(" [").method_54663(ColorInteger.GRAY));

                for (int i = 0; i < equippedPowder; i++) {
                    WynncraftIcon icon = WynncraftIcon.ofName(powders.get(i).getLeft());

                    // A powder type with no icon is left out, but the separating space is still
                    // written unless it is the last shown slot.
                    if (icon != null)
                        line.method_10852(icon.getIconText());

                    if (i + 1 != equippedPowder){
                        line.method_27693(" ");
                    }
                }

                line.method_10852(class_2561.method_43470("]").method_54663(ColorInteger.GRAY));
            }

            block.addLine(line);
        }

        return block;
    }

    public TextBlock getRarityBlock() {
        return this.getRarityBlock(0);
    }

    public TextBlock getRarityBlock(int reroll) {
        TextBlock block = new TextBlock();

        if (data.rarity != null) {
            // subType is preferred over type, and a reroll count of 2 or more is appended; for
            // example, reroll 3 adds " [3]", while 0 or 1 add nothing.
            String type = data.subType != null ? data.subType : data.type;
            String rerollText = reroll >= 2 ? " [" + reroll + "]" : "";

            block.addLine(
                            class_2561.method_43470(general.capitalize(data.rarity.getName() + " " + type + rerollText))
                            .method_54663(data.rarity.getColor())
            );
        }

        return block;
    }

    public TextBlock getLoreBlock() {
        TextBlock block = new TextBlock();

        if (data.lore != null) {
            block.addLine(class_2561.method_43470(data.lore).method_54663(ColorInteger.DARK_GRAY));
        }

        return block;
    }

    public TextBlock getUnidentifiedBlock() {
        return data.identifications != null ?
                data.identifications.getUnidentifiedBlock() : new TextBlock();
    }

    public TextBlock getIdentifiedBlock(AbstractItemData mappedItemData) {
        TextBlock idBlock;

        if (mappedItemData != null) {
            // With mapped data, this requires data.identifications to be non-null, whereas the
            // other branch checks for null inside getUnidentifiedBlock.
            idBlock = data.identifications.getIdData(mappedItemData).buildIdentificationBlock();
        } else {
            idBlock = getUnidentifiedBlock();
        }

        return idBlock;
    }

    public TextBlock getIdentifiedBlock(Identification.Data idData) {
        // A null idData, which getTooltip passes for unmapped stacks or items without
        // identifications, shows the unidentified block.
        if (idData == null) {
            return getUnidentifiedBlock();
        }

        return idData.buildIdentificationBlock();
    }

    public TextBlock getShinyBlock(ShinyItem shiny) {
        TextBlock block = new TextBlock();

        if (shiny != null) {
            block.addLine(shiny.getShinyText(true));
        }

        return block;
    }


    public String getItemName() {
        return itemName;
    }

    public WynncraftItemData getData() {
        return data;
    }


    /**
     * Maps the lower-case type strings in item data to their implementing classes.
     */
    @Environment(EnvType.CLIENT)
    public enum WynncraftItemType {
        ACCESSORY("accessory", WynncraftAccessory.class),
        ARMOUR("armour", WynncraftArmour.class),
        CHARM("charm", WynncraftCharm.class),
        INGREDIENT("ingredient", WynncraftIngredient.class),
        MATERIAL("material", WynncraftMaterial.class),
        TOME("tome", WynncraftTome.class),
        TOOL("tool", WynncraftTool.class),
        WEAPON("weapon", WynncraftWeapon.class);

        private final String type;
        private final Class<? extends AbstractWynncraftItem> typeClass;


        WynncraftItemType(String type, Class<? extends AbstractWynncraftItem> typeClass) {
            this.type = type;
            this.typeClass = typeClass;
        }

        /**
         * Linear exact-match scan; a null or unknown string returns null, since equals(null) is
         * false.
         */
        public static WynncraftItemType fromType(String type) {
            for (WynncraftItemType itemType : WynncraftItemType.values()) {
                if (itemType.type.equals(type)) {
                    return itemType;
                }
            }
            return null;
        }

        public String getType() {
            return type;
        }

        public Class<? extends AbstractWynncraftItem> getTypeClass() {
            return typeClass;
        }

    }

}
