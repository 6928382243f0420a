/*
 * Adds nothing to AbstractWynncraftItem; the constructor only forwards the name and data.
 */
package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;

public class WynncraftMaterial extends AbstractWynncraftItem {
    public WynncraftMaterial(String itemName, WynncraftItemData data) {
        super(itemName, data);
    }
}
