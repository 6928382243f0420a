/*
 * Hub screen that stacks five buttons in a centred column, each replacing the current screen with
 * a fresh instance of another welraro screen, followed by the return button and version marker
 * from BaseScreen. The constructor sets the title and calls exitOnClose; method_25426 lays the
 * buttons out top-down, passing the running y through addScreenButton.
 */
package com.welraro.screen;

import com.welraro.constant.Constants;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.screen.lootpool.LootPoolScreen;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.function.Supplier;

import net.minecraft.class_2561;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * The hub opened by a bare /welraro: one button per welraro screen. Closing it leaves the menus,
 * while the screens it opens return to it.
 */
public class WelraroScreen extends BaseScreen {
    /**
     * Each button advances y by BUTTON_HEIGHT + BUTTON_GAP = 24, so the five buttons span 4 * 24 +
     * 20 = 116 px from the first row.
     */
    private static final int BUTTON_WIDTH = 150, BUTTON_HEIGHT = 20, BUTTON_GAP = 4;

    public WelraroScreen() {
        this.customTitle = HybridTextLine.newLine().addTexture(Constants.Texture.WELRARO).addSpace().addText("Welraro");
        exitOnClose();
    }

    @Override
    protected void method_25426() {
        // The column starts a quarter of field_22790 down; with 240 that is 60, giving rows at 60,
        // 84, 108, 132 and 156.
        int y = field_22790 / 4;
        y = addScreenButton("Configuration", ConfigScreen::new, y);
        y = addScreenButton("Statistics", StatisticScreen::new, y);
        y = addScreenButton("Leaderboards", VisionLeaderboardScreen::new, y);
        y = addScreenButton("Cosmetics", CosmeticsScreen::new, y);
        addScreenButton("Loot Pools", LootPoolScreen::new, y);
        addReturnButton();
        addVersionMarker();
    }

    /**
     * Adds one button centred in field_22789 and returns the y for the next one; the supplier runs
     * on each press, so every click opens a new screen instance.
     */
    private int addScreenButton(String name, Supplier<class_437> screen, int y) {
        method_37063(class_4185.method_46430(class_2561.method_43470(name), button -> McUtils.setScreen(screen.get()))
                .method_46434((field_22789 - BUTTON_WIDTH) / 2, y, BUTTON_WIDTH, BUTTON_HEIGHT).method_46431());
        return y + BUTTON_HEIGHT + BUTTON_GAP;
    }
}
