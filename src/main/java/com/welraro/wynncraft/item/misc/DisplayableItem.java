package com.welraro.wynncraft.item.misc;

import net.minecraft.class_310;
import net.minecraft.class_339;

/**
 * A reward that can show itself as a widget of the given size.
 */
public interface DisplayableItem {
    class_339 makeWidget(class_310 client, int size);
}
