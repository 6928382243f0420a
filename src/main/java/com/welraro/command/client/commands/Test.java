/*
 * Hidden "test" command that fires the raid-end event with RaidEnd.COMPLETED on
 * WynnCommand.executor. It takes an optional greedy player_name argument, which test receives but
 * never uses.
 */
package com.welraro.command.client.commands;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.welraro.command.client.WynnCommand;
import com.welraro.event.events.RaidEnd;
import com.welraro.event.events.RaidEvents;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

import static com.mojang.brigadier.Command.SINGLE_SUCCESS;

@Environment(EnvType.CLIENT)
public class Test {

    public static final WynnCommand COMMAND = WynnCommand.of("test")
            .hide()
            .executes(context -> {
                WynnCommand.executor.submit(() -> {
                    test("");
                });
            return SINGLE_SUCCESS;
            })
            .then(ClientCommandManager.argument("player_name", StringArgumentType.greedyString())
            .executes(context -> {
            WynnCommand.executor.submit(() -> {
                // The argument is read from the context inside the submitted task.
                String playerName = StringArgumentType.getString(context, "player_name");
                test(playerName);
            });
            return 0;
        }));

    private static void test(String playerName){
        try {
            // Any exception from event listeners is caught and shown in chat.
            RaidEvents.End.EVENT.invoker().invoke(RaidEnd.COMPLETED);
        }catch (Exception e){
           McUtils.sendError(e.getLocalizedMessage());
           // The full trace also goes to standard error.
           e.printStackTrace();
        }
    }
}
