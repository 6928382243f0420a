package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class WelraroConfig {
    public static final WynnCommand SCREEN_COMMAND = WynnCommand.of("wmcfg")
            .hide()
            .description("Opens the welraro configuration menu")
            .executes((c) -> {
                // A new screen starts on the first category with no feature selected, so the menu
                // starts from the same place each time.
                McUtils.setScreen(new ConfigScreen());
                return 1;
            });
}
