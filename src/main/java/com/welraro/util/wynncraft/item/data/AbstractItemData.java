/*
 * Holds values read from one item stack: a display name, identification values keyed by API name,
 * identification types that could not be mapped, powders as (type, tier) pairs, and a reroll
 * count. The defaults are "Unknown", empty collections and 0, so a subclass only sets what it
 * finds. Getters return the stored objects, and setters store the given references. Subclasses
 * decide how a stored value becomes a stat roll and whether a shiny record exists.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.wynncraft.item.ShinyItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public abstract class AbstractItemData {

    String itemName = "Unknown";

    Map<String, Integer> identificationMap = new HashMap<>();

    List<String> unknownMap = new ArrayList<>();

    List<Pair<String, Integer>> powderList = new ArrayList<>();

    /**
     * Starts at 0 because getTooltip in AbstractWynncraftItem unboxes it into an int, so a null
     * set here would throw there.
     */
    Integer identificationRolls = 0;


    public abstract int getRollValue(int raw, int value);
    public abstract ShinyItem getShinyItem();


    public String getItemName() {
        return itemName;
    }

    public Map<String, Integer> getIdentificationMap() {
        return identificationMap;
    }

    public List<String> getUnknownMap() {
        return unknownMap;
    }

    public List<Pair<String, Integer>> getPowderList() {
        return powderList;
    }

    public Integer getIdentificationRolls() {
        return identificationRolls;
    }


    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIdentificationMap(Map<String, Integer> identificationMap) {
        this.identificationMap = identificationMap;
    }

    public void setUnknownMap(List<String> unknownMap) {
        this.unknownMap = unknownMap;
    }

    public void setPowderList(List<Pair<String, Integer>> powderList) {
        this.powderList = powderList;
    }

    public void setIdentificationRolls(Integer identificationRolls) {
        this.identificationRolls = identificationRolls;
    }
}
