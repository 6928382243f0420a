/*
 * Defines the client command welraro, alias wm, twice: a hidden build whose bare run re-sends
 * "welraro help", and a visible build whose help, config and emoji subcommands re-send wmhelp,
 * wmcfg and wmemoji through McUtils.sendCommand. The discord subcommand builds its reply locally,
 * styling one text with WelraroClient.discord and ColorInteger.BLUE, and shows it with
 * McUtils.sendFeedback. No branch reads arguments from its context, and each one returns 1.
 */
package com.welraro.command.client.commands;

import com.welraro.WelraroClient;
import com.welraro.command.client.WynnCommand;
import com.welraro.command.client.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

@Environment(EnvType.CLIENT)
public class WelraroCommands {
    /**
     * Hidden twin of COMMAND with the same name and alias; run with no subcommand it re-sends
     * "welraro help", so the bare command ends on the help entry.
     */
    public static final WynnCommand COMMAND_RAW = WynnCommand.of("welraro")
            .hide()
            .aliases("wm")
            .executes((c) -> {
                McUtils.sendCommand("welraro help");
                // 1 is the success count handed back to Brigadier; every executor in this class
                // returns it whatever the re-sent command then does.
                return 1;
            });
    /**
     * The visible build; each literal child pairs a description string with its executor.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("welraro")
            .aliases("wm").then(WynnLiteralArgumentBuilder.literal("help")
                    .description("Shows this help page")
                    .executes((c) -> {
                        // The help page is not built here: this branch only re-sends wmhelp as a
                        // command.
                        McUtils.sendCommand("wmhelp");
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("config")
                    .description("Opens welraro configuration menu")
                    .executes((c) -> {
                        // wmcfg is WelraroConfig.SCREEN_COMMAND, so opening the menu this way
                        // still goes through its Whitelist.permissionCheck.
                        McUtils.sendCommand("wmcfg");
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("discord")
                    .description("Sends an invitation link to Welraro Discord Server")
                    .executes((c) -> {
                        // WelraroClient.discord is used twice in this style, once inside the
                        // class_2568 text and once as the class_2558 argument, so both always
                        // carry the same value.
                        McUtils.sendFeedback(class_2561.method_43473()
                                .method_10852(
                                        class_2561.method_43470("Welraro Discord Server Invite Link (Click)")
                                                .method_27694(style -> style
                                                        .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(
                                                                        "Click to open " + WelraroClient.discord
                                                                )
                                                                .method_54663(ColorInteger.BLUE)))
                                                        .method_10958(new class_2558(class_2558.class_2559.field_11749, WelraroClient.discord))
                                                        .method_30938(true)
                                                        .method_10982(true)
                                                        .method_36139(ColorInteger.BLUE))));
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("emoji")
                    .description("Shows welraro emoji list")
                    .executes((c) -> {
                        // Same re-send pattern as help, pointed at wmemoji.
                        McUtils.sendCommand("wmemoji");
                        return 1;
                    }));

}
