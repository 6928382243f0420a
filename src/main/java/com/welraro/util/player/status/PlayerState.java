/*
 * Groups the client's state objects in static fields, filled once by the static block and rebuilt
 * on each init() call, so references taken before a later init() point at the replaced objects.
 */
package com.welraro.util.player.status;

import com.welraro.feature.raid.GambitFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PlayerState {
    public static RaidState raid;
    public static ScreenState screen;
    public static LootrunState lootrun;
    public static WelraroState welraro;
    public static GeneralPlayerState player;
    public static GambitFeature.GambitState gambit;

    static {
        init();
    }

    public static void init() {
        raid = new RaidState();
        screen = new ScreenState();
        lootrun = new LootrunState();
        welraro = new WelraroState();
        player = new GeneralPlayerState();
        // Not created here: init() only copies GambitFeature.gambitState, so a reset keeps that
        // same object.
        gambit = GambitFeature.gambitState;
    }
}
