/*
 * Holds what a parser reads from one item: its name, a map from stat API name to a number, lore
 * lines that matched no known stat, powder type and tier pairs, and an identification roll count.
 * Subclasses fill it through the chained setters, each returning this, and decide through
 * getRollValue how a stored number becomes a shown value.
 */
package com.welraro.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.wynncraft.item.stats.ShinyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2561;

public abstract class AbstractItemData {
    /**
     * These defaults stay whenever a parser skips the matching setter, so the collections start
     * empty rather than null and the roll count starts at zero.
     */
    String itemName = "Unknown";
    Map<String, Integer> identificationMap = new HashMap<>();
    List<class_2561> unknowns = new ArrayList<>();
    List<Pair<String, Integer>> powderList = new ArrayList<>();
    Integer identificationRolls = 0;

    /**
     * Turns a stat's base value raw and the stored value into the number to show; each subclass
     * reads the stored number its own way.
     */
    public abstract int getRollValue(int raw, int value);

    public abstract ShinyItem getShinyItem();

    public String getStar(String apiName) {
        return "";
    }

    public String getItemName() {
        return itemName;
    }

    public Map<String, Integer> getIdentificationMap() {
        return identificationMap;
    }

    public List<class_2561> getUnknowns() {
        return unknowns;
    }

    public List<Pair<String, Integer>> getPowderList() {
        return powderList;
    }

    public Integer getIdentificationRolls() {
        return identificationRolls;
    }

    public AbstractItemData setItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    /**
     * Setters keep the passed collection itself, and getters return it as is, so later changes by
     * either side are shared.
     */
    public AbstractItemData setIdentificationMap(Map<String, Integer> identificationMap) {
        this.identificationMap = identificationMap;
        return this;
    }

    public AbstractItemData setUnknowns(List<class_2561> unknowns) {
        this.unknowns = unknowns;
        return this;
    }

    public AbstractItemData setPowderList(List<Pair<String, Integer>> powderList) {
        this.powderList = powderList;
        return this;
    }

    public AbstractItemData setIdentificationRolls(Integer identificationRolls) {
        this.identificationRolls = identificationRolls;
        return this;
    }
}
