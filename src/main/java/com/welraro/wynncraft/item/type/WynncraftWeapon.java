/*
 * Adds nothing to AbstractWynncraftItem; the constructor only forwards the name and data.
 */
package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;

public class WynncraftWeapon extends AbstractWynncraftItem {
    public WynncraftWeapon(String itemName, WynncraftItemData data) {
        super(itemName, data);
    }
}
