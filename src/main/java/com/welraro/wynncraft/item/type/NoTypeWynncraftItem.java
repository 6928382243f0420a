/*
 * Item class with no members of its own; it passes name and data straight to
 * AbstractWynncraftItem.
 */
package com.welraro.wynncraft.item.type;

import com.welraro.wynncraft.item.map.WynncraftItemData;

public class NoTypeWynncraftItem extends AbstractWynncraftItem {
    public NoTypeWynncraftItem(String itemName, WynncraftItemData data) {
        super(itemName, data);
    }
}
