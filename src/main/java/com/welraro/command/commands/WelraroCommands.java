/*
 * Builds the client "welraro" command tree, alias wm, as two variants with the same name.
 * COMMAND_RAW, run bare, opens WelraroScreen. COMMAND carries described literal subcommands. Each
 * one either opens a fresh screen, forwards to another command by sending its text, or acts
 * directly: it sends a clickable Discord link, clears session caches behind a keyed cooldown, or
 * starts a server connection. None of the handlers keeps state of its own; each reads Services,
 * Managers or Cooldown at the moment it runs and returns 1.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.command.WynnLiteralArgumentBuilder;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.screen.WelraroScreen;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.leaderboard.VisionLeaderboardScreen;
import com.welraro.screen.lootpool.LootPoolScreen;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cooldown;

import java.net.URI;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

public class WelraroCommands {
    /**
     * Same name and alias as COMMAND. This variant takes no subcommands, and running it with no
     * arguments opens WelraroScreen.
     */
    public static final WynnCommand COMMAND_RAW = WynnCommand.of("welraro").hide()
            .aliases("wm")
            .executes(c -> {
                McUtils.setScreen(new WelraroScreen());
                return 1;
            });

    /**
     * This root sets no executes of its own; only its literal children run code.
     */
    public static final WynnCommand COMMAND = WynnCommand.of("welraro")
            .aliases("wm")
            .then(WynnLiteralArgumentBuilder.literal("help")
            .description("Shows help info")
            .executes(c -> {
                // Forwards by command text, so what actually happens is decided by whichever
                // command is registered as wmhelp. The command and config literals below follow
                // the same pattern.
                McUtils.sendCommand("wmhelp");
                return 1;
            }))

            //Settings and info
            .then(WynnLiteralArgumentBuilder.literal("command")
                    .description("Shows command list")
                    .executes(c -> {
                        McUtils.sendCommand("wmcmd");
                        return 1;
                    })
            )
            .then(WynnLiteralArgumentBuilder.literal("config")
                    .description("Opens welraro configuration menu")
                    .executes(c -> {
                        McUtils.sendCommand("wmcfg");
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("leaderboards")
                    .description("Shows welraro leaderboards")
                    .executes(c -> {
                        // Each run constructs a new screen object and hands it to
                        // McUtils.setScreen; no screen instance is reused between runs.
                        McUtils.setScreen(new VisionLeaderboardScreen());
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("stats")
                    .description("Shows local player statistics")
                    .executes(c -> {
                        McUtils.setScreen(new StatisticScreen());
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("cosmetics")
                    .description("Cosmetic settings screen")
                    .executes(c -> {
                        McUtils.setScreen(new CosmeticsScreen());
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("titles")
                    .description("Titles menu")
                    .executes(c -> {
                        // Uses the same screen class as "cosmetics" but passes TITLE_COSMETIC to
                        // the constructor instead of using the no-argument one.
                        McUtils.setScreen(new CosmeticsScreen(CosmeticsScreen.TITLE_COSMETIC));
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("lootpools")
                    .description("Loot pool screen")
                    .executes(c -> {
                        McUtils.setScreen(new LootPoolScreen());
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("discord")
                    .description("Sends an invitation link to Welraro Discord Server")
                    .executes(c -> {
                        URI uri;
                        try {
                            // URI.create throws IllegalArgumentException for text that is not
                            // valid URI syntax. In that case the catch sends an error with the raw
                            // link text and returns without sending the clickable message.
                            uri = URI.create(Services.welraro.getDiscordLink());
                        } catch (IllegalArgumentException e) {
                            McUtils.sendError("Invalid URI: " + Services.welraro.getDiscordLink());
                            return 1;
                        }

                        // The click action is built from the already parsed uri, while the hover
                        // text shows the raw getDiscordLink() string after a grey "§7Click to open
                        // " prefix. The visible label is coloured ColorInteger.LIGHT_BLUE and the
                        // hover text DISCORD_LIGHT.
                        McUtils.sendFeedback(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Click to join our discord!").method_54663(ColorInteger.LIGHT_BLUE)
                                        .method_27694(style -> style.method_30938(true)
                                        .method_10949(new class_2568.class_10613(class_2561.method_43470("§7Click to open ").method_27693(Services.welraro.getDiscordLink()).method_54663(ColorInteger.DISCORD_LIGHT)))
                                        .method_10958(new class_2558.class_10608(uri)))));
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("emoji")
                    .description("Shows welraro emoji list")
                    .executes(c -> {
                        McUtils.sendCommand("wmemoji");
                        return 1;
                    }))

            //Utilities
            .then(WynnLiteralArgumentBuilder.literal("clear-caches")
                    .description("Clears all session caches")
                    .executes(c -> {
                        // The check and the phrase must use the same key "clearSessionCache" and
                        // the same 30_000 value, otherwise the error message would describe a
                        // different cooldown than the one being tested.
                        if (Cooldown.isOnCooldown("clearSessionCache", 30_000)) {
                            McUtils.sendError("On cooldown! " + Cooldown.getCooldownPhrase("clearSessionCache", 30_000));
                        } else {
                            Managers.cache.clearAll();
                            McUtils.sendFeedback("Cleared all session caches");
                        }
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("connect")
                    .description("Connects to welraro server")
                    .executes(c -> {
                        // When not yet connected, "Connecting..." is sent before tryConnect is
                        // called, so it appears whatever the outcome of the attempt.
                        if (Services.vision.isConnected()) {
                            McUtils.sendFeedback("Already connected!");
                        } else {
                            McUtils.sendFeedback("Connecting...");
                            Services.vision.tryConnect();
                        }
                        return 1;
                    }))
            .then(WynnLiteralArgumentBuilder.literal("sessions")
                    .then(WynnLiteralArgumentBuilder.literal("raid")
                            .description("View your current raid session")
                            .executes(c -> {
                                // The sessions literal has no executes or description itself; only
                                // its raid and prof children run, and each forwards to wmsessions
                                // with its own keyword.
                                McUtils.sendCommand("wmsessions raid");
                                return 1;
                            }))
                    .then(WynnLiteralArgumentBuilder.literal("prof")
                            .description("View your current gathering sessions for each character with an active gathering session")
                            .executes(c -> {
                                McUtils.sendCommand("wmsessions prof");
                                return 1;
                            }))
            )
            ;

    private static String escapeIcons(String s) {
        final StringBuilder sb = new StringBuilder();

        for (char c : s.toCharArray()) {
            if (c > 127) sb.append(String.format("\\u%04X", (int) c));
            else sb.append(c);
        }

        return sb.toString();
    }
}
