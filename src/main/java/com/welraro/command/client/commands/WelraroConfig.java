/*
 * Defines two hidden client commands. wmcfg queues a task on WynnCommand.executor that stops when
 * Whitelist.permissionCheck(true) yields null, and otherwise resets ConfigScreen to its first view
 * and raises WelraroClient.openConfig. wmbtbc changes settings: bare, it re-sends "wmbtbc list";
 * with a setting name, optionally followed by a value, it passes both to Config.configCommand.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.WelraroClient;
import com.welraro.command.client.WynnCommand;
import com.welraro.config.Config;
import com.welraro.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Whitelist;

import java.util.ArrayList;
import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.minecraft.class_2172;

@Environment(EnvType.CLIENT)
public class WelraroConfig {
    public static final WynnCommand SCREEN_COMMAND = WynnCommand.of("wmcfg")
            .hide()
            .description("Opens the welraro configuration menu")
            .executes((c) -> {
                // The callback returns 1 straight after submit without reading its result, so the
                // permission outcome never reaches Brigadier.
                WynnCommand.executor.submit(() -> {
                    if (Whitelist.permissionCheck(true) == null) {
                        return;
                    }
                    // These three resets come before the flag, so each wmcfg opening starts on the
                    // All view, with no setting chosen, at page 1.
                    ConfigScreen.currentScreen = "All";
                    ConfigScreen.currentSetting = "";
                    ConfigScreen.settingPage = 1;
                    WelraroClient.openConfig = true;
                });
                return 1;
            });
    public static final WynnCommand CONFIG_COMMAND = WynnCommand.of("wmbtbc")
            .hide()
            .executes((c) -> {
                McUtils.sendCommand("wmbtbc list");
                return 1;
            })
            .then(ClientCommandManager.argument("setting", StringArgumentType.string())
                    .suggests((context, builder) ->
                            class_2172.method_9265(new ArrayList<String>(Config.settings) {{
                                // Suggestions are a fresh copy of Config.settings with list and
                                // DISABLE appended, so the shared settings list itself is not
                                // changed.
                                add("list");
                                add("DISABLE");
                            }}, builder)).executes((c) -> {
                        // Only the setting was given, so there is no value argument to read
                        String setting = StringArgumentType.getString(c, "setting");
                        // An empty value lets the names that need none, such as list, DISABLE and
                        // DEFAULT, go through the same call.
                        Config.configCommand(setting, "");
                        return 1;
                    }).then(ClientCommandManager.argument("value", StringArgumentType.greedyString())
                            .suggests((context, builder) ->
                                    class_2172.method_9265(Arrays.asList("value", "true", "false"), builder)).executes((c) -> {
                                // value comes from greedyString, so it holds the rest of the line,
                                // spaces included, which a String setting such as a chat hotkey
                                // keeps whole.
                                String value = StringArgumentType.getString(c, "value");
                                String setting = StringArgumentType.getString(c, "setting");
                                Config.configCommand(setting, value);
                                return 1;
                            })
                    )).hide();
}
