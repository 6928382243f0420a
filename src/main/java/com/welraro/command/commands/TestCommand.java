/*
 * Defines a hidden "test" command, alias wmtest, that runs test on WynnCommand.executor rather
 * than in the command callback. The bare form passes an empty name; the argument form passes the
 * rest of the input.
 */
package com.welraro.command.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.WynnCommand;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

public class TestCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("test")
            .aliases("wmtest").hide()
            .executes(context -> {
                WynnCommand.executor.submit(() -> test(""));
                return 1;
            })
            .then(ClientCommandManager.argument("player_name", StringArgumentType.greedyString())
                .executes(context -> {
                    WynnCommand.executor.submit(() -> {
                        // greedyString takes all remaining input, spaces included. The value is
                        // read inside the submitted task, after the callback has already returned.
                        String playerName = StringArgumentType.getString(context, "player_name");
                        test(playerName);
                    });
                    return 0;
                })
            );

    private static void test(String playerName) {
    }
}
