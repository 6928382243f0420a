/*
 * Keeps PlayerState's screen and raid state in step with containers the client opens and closes.
 * Opening compares the title with fixed strings to flag the trade market or the raid menu, and
 * every close calls both the raid-menu and screen close hooks, whichever screen was open.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.ScreenEvents;
import com.welraro.util.player.status.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Listens for container open and close events
 */
@Environment(EnvType.CLIENT)
public class ContainerEventsListener {
    private static final String RAID_MENU_TITLE = "";
    private static final String TRADE_MARKET_TITLE = "";
    private static final String MARKET_SEARCH_TITLE = "";
    public static void register() {
        registerOpen();
        registerClose();
    }

    public static void registerOpen() {

        ScreenEvents.Open.EVENT.register((class_2561 title) -> {
            // Titles are matched whole with no trimming, so any other title falls through to the
            // empty default and changes nothing.
            switch (title.getString()) {
                case "\udaff\udfe8\ue011" -> PlayerState.screen.setOpenedTradeMarket(true);
                case "\udaff\udfe1\ue00c" -> PlayerState.raid.openedRaidMenu();
                default -> {
                }
            }

        });

    }


    public static void registerClose() {
        ScreenEvents.Close.EVENT.register(() -> {
            PlayerState.raid.closedRaidMenu();
            PlayerState.screen.closedScreen();
        });
    }

}
