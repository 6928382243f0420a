/*
 * Turns item data records into typed item objects and renders them as tooltips. A static factory
 * picks the subclass for the record's type string by reflection, falling back to
 * NoTypeWynncraftItem, and a second factory looks items up by name in WynncraftItemDatabase. Each
 * item keeps its name and data record and builds its tooltip from six groups of TextBlocks: name
 * and attack speed, base stats, requirements, shiny line, identifications and major ids, then
 * powders, rarity and lore. Per-copy details such as shiny state, reroll count, powders and
 * identification rolls come from an optional AbstractItemData passed into the tooltip methods.
 */
package com.welraro.wynncraft.item.type;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.data.AbstractItemData;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.stats.Identification;
import com.welraro.wynncraft.item.stats.RollPercentage;
import com.welraro.wynncraft.item.stats.ShinyItem;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class AbstractWynncraftItem {
    public static final Logger LOGGER = LogUtils.getLogger("Wynn Items");

    // maps the item type string to its implementing class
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
         * Linear scan over the constants comparing the stored string exactly; a null or unknown
         * string matches nothing and yields null.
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

    /**
     * Returns null only when data is null. An unknown type string, or a reflection failure such as
     * a subclass lacking a public constructor taking String and WynncraftItemData (getConstructor
     * finds only public ones), produces a NoTypeWynncraftItem instead.
     */
    public static AbstractWynncraftItem fromItemData(String itemName, WynncraftItemData data) {
        if (data == null) {
            return null;
        }
        WynncraftItemType typeEnum = WynncraftItemType.fromType(data.type);
        if (typeEnum == null) {
            return new NoTypeWynncraftItem(itemName, data);
        }
        try {
            Constructor<? extends AbstractWynncraftItem> constructor = typeEnum.getTypeClass().getConstructor(String.class, WynncraftItemData.class);
            return constructor.newInstance(itemName, data);
        } catch (ReflectiveOperationException e) {
            return new NoTypeWynncraftItem(itemName, data);
        }
    }

    public static AbstractWynncraftItem fromMappedData(AbstractItemData data) {
        // returns item by Name
        return WynncraftItemDatabase.get(data.getItemName());
    }

    protected final String itemName;
    protected final WynncraftItemData data;

    /**
     * Package-private, so only classes in this package can extend it; fromItemData reaches the
     * subclasses through their public two-argument constructors.
     */
    AbstractWynncraftItem(String itemName, WynncraftItemData data) {
        this.itemName = itemName;
        this.data = data;
    }

    // tooltip methods
    public class_2561 getTooltip() {
        return getTooltip(null, null);
    }

    public class_2561 getTooltip(AbstractItemData mappedItemData) {
        return getTooltip(mappedItemData, null);
    }

    public class_2561 getTooltip(AbstractItemData mappedItemData, Identification.Data idData) {
        return this.getBlockTooltip(mappedItemData, idData).toTooltipText();
    }

    public TextBlock getBlockTooltip(AbstractItemData mappedItemData) {
        return getBlockTooltip(mappedItemData, null);
    }

    public TextBlock getBlockTooltip(AbstractItemData mappedItemData, Identification.Data idData) {
        return getBlockTooltip(mappedItemData, idData, true);
    }

    /**
     * Shiny state and reroll count come only from mappedItemData; without it they stay null and 0.
     * A caller-supplied idData takes precedence over one derived from the mapped data.
     */
    public TextBlock getBlockTooltip(AbstractItemData mappedItemData, Identification.Data idData, boolean noObfuscate) {
        ShinyItem shiny = null;
        int reroll = 0;
        if (mappedItemData != null) {
            shiny = mappedItemData.getShinyItem();
            reroll = mappedItemData.getIdentificationRolls();
            if (idData == null) {
                idData = this.getIdData(mappedItemData);
            }
        }
        // blockGroup1
        TextBlock blockGroup1 = (new TextBlock())
                .appendBlock(this.getNameBlock(idData, shiny, noObfuscate))
                .appendBlock(this.getAttackSpeedBlock())
                .titleBlock()
        ;
        // blockGroup2
        TextBlock blockGroup2 = (new TextBlock())
                .appendBlock(this.getBaseStatBlock())
        ;
        // blockGroup3
        TextBlock blockGroup3 = (new TextBlock())
                .appendBlock(this.getRequirementBlock())
        ;
        // blockGroup4
        TextBlock blockGroup4 = this.getShinyBlock(shiny);

        // blockGroup5
        TextBlock blockGroup5 = (new TextBlock())
                .appendBlock(this.getIdentifiedBlock(idData))
                .appendBlock(this
                        .getMajorIdBlock()
                        .wrapLine(180) // major ids can be incredibly long
                )
        ;
        // blockGroup6
        TextBlock blockGroup6 = (new TextBlock())
                .appendBlock(this.getPowderBlock(mappedItemData))
                .appendBlock(this.getRarityBlock(reroll))
                .appendBlock(this
                        .getLoreBlock()
                        .wrapLine(180) // lore lines are incredibly long
                )
        ;
        List<TextBlock> blocks = List.of(
                blockGroup1,
                blockGroup2,
                blockGroup3,
                blockGroup4,
                blockGroup5,
                blockGroup6
        );
        // Empty groups are dropped, and addLine() is called before every non-empty group except
        // the first. For example, with no requirements and no shiny, groups 1, 2, 5 and 6 remain
        // and addLine() runs three times.
        TextBlock finalBlock = new TextBlock();
        for (TextBlock block: blocks) {
            if (block.isEmpty()) {
                continue;
            }
            if (!finalBlock.isEmpty()) {
                finalBlock.addLine();
            }
            finalBlock.appendBlock(block);
        }
        // Group 1 always holds the name line, so the first line, and thus the tooltip title, is
        // the item name.
        finalBlock.setTooltipTitle(finalBlock.getFirst());
        return finalBlock;
    }

    @Nullable
    public Identification.Data getIdData(AbstractItemData mappedItemData) {
        // Null when the item has no identifications; otherwise the roll data is computed from the
        // mapped item against this item's data.
        if (data.identifications != null) {
            return data.identifications.getIdData(mappedItemData, data);
        }
        return null;
    }

    public int getRarityColor() {
        // Items without a rarity fall back to white.
        return (data.rarity != null) ? data.rarity.getColor() : ColorInteger.WHITE;
    }

    public class_5250 getName() {
        return class_2561.method_43470(itemName).method_54663(this.getRarityColor());
    }

    public TextBlock getNameBlock() {
        return new TextBlock().addLine(this.getName());
    }

    public TextBlock getNameBlock(Identification.Data idData, ShinyItem shiny, boolean noObfuscate) {
        return new TextBlock().addLine(getName(idData, shiny, noObfuscate));
    }

    public class_2561 getName(Identification.Data idData, ShinyItem shiny, boolean noObfuscate) {
        // The base text is an optional shiny icon with a " Shiny " prefix, followed by the item
        // name.
        class_5250 text = class_2561.method_43473();

        if (shiny != null) {
            text.method_10852(WynncraftIcon.SHINY.getIconText())
                    .method_10852(class_2561.method_30163(" Shiny "));
        }

        text.method_10852(class_2561.method_30163(itemName));

        boolean usePerfect = WynncraftItemConfiguration.usePerfect();
        boolean useDefective = WynncraftItemConfiguration.useDefective();

        // An overall of exactly 0 or 100 replaces the usual styling only when the matching setting
        // is on. Overall 100 with usePerfect gives bold rainbow "Perfect " plus the name; overall
        // 100 with usePerfect off falls to the last branch and shows the name with its roll tag.
        if (idData != null && idData.getOverall() != null) {
            double overall = idData.getOverall();

            if (overall == 0 && useDefective) {
                boolean obfuscate = new Random().nextFloat() < 0.1 && !noObfuscate;

                return (class_2561.method_43470("Defective ").method_10852(text))
                        .method_54663(ColorInteger.DARK_RED)
                        .method_27696(class_2583.field_24360.method_10982(true).method_36141(obfuscate));
            } else if (overall == 100 && usePerfect) {
                return (class_2561.method_43470("Perfect ").method_10852(text))
                        .method_54663(ColorInteger.RAINBOW)
                        .method_27696(class_2583.field_24360.method_10982(true));
            } else {
                text.method_27693(" ")
                        .method_10852(this.getOverallTag(idData));
            }
        }
        // Only the plain and tagged paths use the rarity colour; the Defective and Perfect returns
        // set their own colour and bold style.
        return text.method_54663(this.getRarityColor());
    }

    public class_2561 getOverallTag(Identification.Data idData) {
        if (idData.getOverall() == null) {
            return null; // something went wrong
        }
        return RollPercentage.getText(idData.getOverall(), true);
    }

    public class_2561 getOverallTag(AbstractItemData mapData) {
        // Requires data.identifications to be non-null.
        return this.getOverallTag(data.identifications.getIdData(mapData, data));
    }

    public TextBlock getAttackSpeedBlock() {
        // Items without attack speed add nothing to the first group.
        if (data.attackSpeed == null) {
            return new TextBlock();
        }
        return new TextBlock().addLine(data.attackSpeed.getDisplayText());
    }

    public TextBlock getBaseStatBlock() {
        // Missing base stats or requirements give an empty block, which getBlockTooltip skips as a
        // whole group.
        if (data.base == null) {
            return new TextBlock();
        }
        return data.base.getBlock();
    }

    public TextBlock getRequirementBlock() {
        if (data.requirements == null) {
            return new TextBlock();
        }
        return data.requirements.getBlock();
    }

    public TextBlock getMajorIdBlock() {
        TextBlock block = new TextBlock();
        if (data.majorIds != null) {
            // One line per major id, in the map's iteration order; the map key itself is not
            // shown.
            data.majorIds.forEach((name, majorId) -> block.addLine(majorId.getText()));
        }
        return block;
    }

    public TextBlock getPowderBlock() {
        return this.getPowderBlock(null);
    }

    public TextBlock getPowderBlock(AbstractItemData mappedItemData) {
        // Without mapped data the powder list is empty, so the line shows zero equipped slots and
        // no icon list.
        List<Pair<String, Integer>> powders = new ArrayList<>();
        if (mappedItemData != null) {
            powders = mappedItemData.getPowderList();
        }
        TextBlock block = new TextBlock();
        // Items with no powderSlots value get no powder line at all.
        if (data.powderSlots != null) {
            // Capped by the slot count. With 3 slots and 2 powders the line reads "[2/3] Powder
            // Slots [" then two icons and "]". With 1 slot the plural "s" is dropped, and powders
            // beyond the slot count are not drawn.
            int equippedPowder = Math.min(powders.size(), data.powderSlots);
            class_5250 line = class_2561.method_43473();
            line.method_10852(  // [a/b] Powder Slot(s)
                    class_2561.method_43470(String.format("[%s/%s] Powder Slot%s", equippedPowder, data.powderSlots, data.powderSlots > 1 ? "s" : "")).method_54663(ColorInteger.GRAY)
            );
            if (!powders.isEmpty()) {
                line.method_10852(
                        class_2561.method_43470(" [").method_54663(ColorInteger.GRAY)
                );
                for (int i = 0; i < equippedPowder; i++) {

                    WynncraftIcon icon = WynncraftIcon.ofName(powders.get(i).getLeft());
                    // Powder names without a matching icon are skipped, but the separating space
                    // is still added.
                    if (icon != null) {
                        line.method_10852(icon.getIconText());
                    }
                    if (i + 1 != equippedPowder) {
                        line.method_27693(" ");
                    }
                }
                line.method_10852(
                        class_2561.method_43470("]").method_54663(ColorInteger.GRAY)
                );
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
            String type = data.subType != null ? data.subType : data.type;
            // The suffix appears only from 2 rerolls up. For rarity "legendary", subType "helmet"
            // and reroll 3 the text is the capitalized form of "legendary helmet [3]"; subType
            // takes precedence over type.
            String rerollText = (reroll >= 2) ? " [" + reroll + "]" : "";

            block.addLine((class_2561.method_43470(GeneralUtils.capitalize(data.rarity.getName() + " " + type + rerollText))).method_54663(data.rarity.getColor()));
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
        return data.identifications != null ? data.identifications.getUnidentifiedBlock(data) : new TextBlock();
    }

    public TextBlock getIdentifiedBlock(AbstractItemData mappedItemData) {
        TextBlock idBlock;
        // Without mapped data or identifications it falls back to the unidentified view.
        if (mappedItemData != null && data.identifications != null) {
            idBlock = data.identifications
                    .getIdData(mappedItemData, data)
                    .buildIdentificationBlock();
        } else {
            idBlock = this.getUnidentifiedBlock();
        }
        return idBlock;
    }

    public TextBlock getIdentifiedBlock(Identification.Data idData) {
        // Null roll data, as getBlockTooltip passes when there is no mapped data or no
        // identifications, shows the unidentified view.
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
}
