/*
 * Watches chat during a raid for a line saying a player has chosen a buff, and records a taken
 * buff on the shared raid state when that player is the local one. register() attaches the handler
 * to ChatEvent once; the handler reads PlayerState for raid status and our own name before
 * deciding.
 */
package com.welraro.event.listeners;

import com.welraro.event.events.ChatEvent;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.ChatUtils;
import com.welraro.util.welraro.Cooldown;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * Listens for chat events
 */
@Environment(EnvType.CLIENT)
public class ChatEventListener {

    private static final String BUFF_TAKEN_PREFIX = "";
    private static final String BUFF_TAKEN_PREFIX_2 = "";

    /**
     * Registers all chat event handlers
     */
    public static void register() {
        registerBuffTaken();
    }

    private static void registerBuffTaken() {


        ChatEvent.EVENT.register((class_2561 message) -> {
            String chatString = message.getString();
            if (PlayerState.raid.isInRaid() && (chatString.contains(BUFF_TAKEN_PREFIX) || chatString.contains(BUFF_TAKEN_PREFIX_2))
                    && chatString.contains("has chosen the") && chatString.contains("buff")) {
                String ourName = PlayerState.player.getPlayerName();

                // The chooser's name is everything before " has chosen the ", with both prefix
                // constants removed and whitespace trimmed; "Alex has chosen the Strength buff"
                // gives "Alex".
                String theirName = chatString.split(" has chosen the ")[0].replace(BUFF_TAKEN_PREFIX, "").replace(BUFF_TAKEN_PREFIX_2, "").trim();
                boolean isUs = theirName.equalsIgnoreCase(ourName);

                // Prefer the real name behind a nickname when one is present
                String realName = ChatUtils.getFirstRealName(message);
                if (realName != null) {
                    isUs = realName.equalsIgnoreCase(ourName);
                }

                // Short-circuit order means the "buffDetected" cooldown is only consulted once the
                // message is known to name us.
                if (isUs && !Cooldown.isOnCooldown("buffDetected", 5000)) PlayerState.raid.tookBuff();
            }
        });


    }

}
