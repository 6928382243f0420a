package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;

import net.minecraft.class_2561;

/**
 * Equips or unequips a title. A locked title shows "Locked" and cannot be clicked.
 */
public class TitleEquipWidget extends ChipWidget {
    public TitleEquipWidget(int width, boolean unlocked, boolean equipped, Runnable onToggle) {
        super(width, class_2561.method_43470(!unlocked ? "Locked" : equipped ? "Unequip" : "Equip"),
                !unlocked ? ColorInteger.GRAY : equipped ? ColorInteger.RED : ColorInteger.GREEN,
                unlocked ? onToggle : null);
    }
}
