/*
 * Adds nothing to AbstractWynncraftItem; the constructor only forwards the name and data.
 */
package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;

public class WynncraftTome extends AbstractWynncraftItem {
    public WynncraftTome(String itemName, WynncraftItemData data) {
        super(itemName, data);
    }
}
