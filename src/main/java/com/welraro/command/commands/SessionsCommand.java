/*
 * Registers a hidden command with two sub-literals that each send a summary from one feature
 * instance: "raid" for the raid session and "prof" for the gathering sessions.
 */
package com.welraro.command.commands;

import com.welraro.command.WynnCommand;
import com.welraro.feature.Feature;
import com.welraro.feature.professions.GatheringSessionFeature;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.util.general.McUtils;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;

/**
 * Prints the current raid session or the gathering sessions of each character.
 */
public class SessionsCommand {
    public static final WynnCommand COMMAND = WynnCommand.of("wmsessions").hide()
            .then(ClientCommandManager.literal("raid").executes(c -> {
                McUtils.sendFeedback(Feature.getInstance(RaidSessionFeature.class).summary());
                return 1;
            }))
            .then(ClientCommandManager.literal("prof").executes(c -> {
                McUtils.sendFeedback(Feature.getInstance(GatheringSessionFeature.class).summary());
                return 1;
            }));
}
