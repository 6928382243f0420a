/*
 * Defines the item requirement data that Jackson fills from JSON, and turns it into a block of
 * tooltip lines. getBlock joins four sub-blocks in a fixed order: class, quest, level, then skill
 * points. Each sub-block stays empty when its field is null. The joined block is then prefixed
 * with Constants.CHECK_MARK_TEXT followed by a space. The ClassRequirement enum maps the lowercase
 * class keys from the data to their paired display names.
 */
package com.welraro.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;

import java.util.List;

import net.minecraft.class_2561;

/**
 * JSON properties that are not declared here are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Requirements {
    /**
     * Boxed so that null means the data had no level; whether it is a combat or crafting level
     * depends on skills.
     */
    public Integer level;
    /**
     * Read only by getLevelRangeText and not by getBlock.
     */
    public RangedStat levelRange;

    public Integer strength;
    public Integer dexterity;
    public Integer intelligence;
    public Integer defence;
    public Integer agility;
    public String quest;
    public String classRequirement;
    /**
     * A non-null list switches level to the crafting meaning in getLevel, even when the list is
     * empty.
     */
    public List<String> skills;

    private enum ClassRequirement {
        WARRIOR("warrior", "Warrior/Knight"),
        MAGE("mage", "Mage/Dark Wizard"),
        ASSASSIN("assassin", "Assassin/Ninja"),
        ARCHER("archer", "Archer/Hunter"),
        SHAMAN("shaman", "Shaman/Skyseer");

        private final String name, requirementText;

        ClassRequirement(String name, String requirementText) {
            this.name = name;
            this.requirementText = requirementText;
        }

        /**
         * Does a linear, case-sensitive search on the lowercase key, so "mage" yields "Class Req:
         * Mage/Dark Wizard". Any key that does not match keeps GeneralUtils.capitalize of the
         * input instead.
         */
        public static class_2561 getRequirementText(String name) {
            String reqText = GeneralUtils.capitalize(name);
            for (ClassRequirement requirement : ClassRequirement.values()) {
                if (requirement.name.equals(name)) {
                    reqText = requirement.requirementText;
                    break;
                }
            }

            return class_2561.method_43470("Class Req: " + reqText).method_54663(ColorInteger.GRAY);
        }
    }

    public TextBlock getBlock() {
        return new TextBlock().appendBlock(getClassReq()).appendBlock(getQuest()).appendBlock(getLevel()).appendBlock(getSkillPoints())
                .prefixBlock(Constants.CHECK_MARK_TEXT.method_27661().method_27693(" "));
    }

    /**
     * With min 1 and max 10 this gives "Lv. 1-10"; callers get an empty string when no range was
     * set.
     */
    public String getLevelRangeText() {
        if (levelRange != null) {
            return String.format("Lv. %s-%s", levelRange.min, levelRange.max);
        } else {
            return "";
        }
    }

    private TextBlock getClassReq() {
        TextBlock block = new TextBlock();

        if (classRequirement != null) {
            block.addLine(ClassRequirement.getRequirementText(classRequirement));
        }

        return block;
    }

    private TextBlock getQuest() {
        TextBlock block = new TextBlock();

        if (quest != null) {
            block.addLine(class_2561.method_43470("Quest Req: " + quest).method_54663(ColorInteger.GRAY));
        }

        return block;
    }

    private TextBlock getLevel() {
        TextBlock block = new TextBlock();

        if (level != null) {
            // The null check on skills alone picks the label, which is why an empty skills list
            // still prints "Crafting Lv. Min".
            if (skills == null) {
                // Combat level
                block.addLine(class_2561.method_43470("Combat Lv. Min: " + level).method_54663(ColorInteger.GRAY));
            } else {
                // Crafting level
                block.addLine(class_2561.method_43470("Crafting Lv. Min: " + level).method_54663(ColorInteger.GRAY));
                // Each skill gets its own indented line under the crafting line, in list order.
                skills.forEach(skill -> block.addLine(class_2561.method_43470("    " + GeneralUtils.capitalize(skill)).method_54663(ColorInteger.GRAY)));
            }
        }

        return block;
    }

    /**
     * Lines come out in a fixed order from strength to agility, each only when its field is
     * non-null, so a value of 0 still prints.
     */
    private TextBlock getSkillPoints() {
        TextBlock block = new TextBlock();

        if (strength != null) {
            block.addLine(class_2561.method_43470("Strength Min: " + strength).method_54663(ColorInteger.GRAY));
        }

        if (dexterity != null) {
            block.addLine(class_2561.method_43470("Dexterity Min: " + dexterity).method_54663(ColorInteger.GRAY));
        }

        if (intelligence != null) {
            block.addLine(class_2561.method_43470("Intelligence Min: " + intelligence).method_54663(ColorInteger.GRAY));
        }

        if (defence != null) {
            block.addLine(class_2561.method_43470("Defence Min: " + defence).method_54663(ColorInteger.GRAY));
        }

        if (agility != null) {
            block.addLine(class_2561.method_43470("Agility Min: " + agility).method_54663(ColorInteger.GRAY));
        }

        return block;
    }

}
