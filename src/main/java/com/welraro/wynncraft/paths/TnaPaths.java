package com.welraro.wynncraft.paths;

import java.util.List;

import net.minecraft.class_243;

/**
 * Routes through the TNA grotto room. Their coordinates are not known, so every route is empty.
 */
public enum TnaPaths {
    ENTRANCE_TO_GRAY,
    GRAY_ISOPTERA,
    GRAY_TO_BLACK,
    BLACK_ISOPTERA,
    BLACK_TO_WHITE,
    WHITE_ISOPTERA,
    GRAY_TO_BLUE,
    GRAY_BLUE_TO_ORANGE,
    ORANGE_ISOPTERA,
    BLUE_TO_ORANGE,
    GRAY_BLUE_TO_EXIT;

    public List<class_243> getPoints() {
        return List.of();
    }
}
