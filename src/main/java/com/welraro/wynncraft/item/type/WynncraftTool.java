/*
 * Adds nothing to AbstractWynncraftItem; the constructor only forwards the name and data.
 */
package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;

public class WynncraftTool extends AbstractWynncraftItem {
    public WynncraftTool(String itemName, WynncraftItemData data) {
        super(itemName, data);
    }
}
