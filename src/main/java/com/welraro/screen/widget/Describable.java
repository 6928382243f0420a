package com.welraro.screen.widget;

import net.minecraft.class_2561;

/**
 * Something shown with a name and a description.
 */
public interface Describable {
    class_2561 getName();

    class_2561 getDescription();
}
