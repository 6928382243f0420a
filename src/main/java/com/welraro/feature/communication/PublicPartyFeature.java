/*
 * Reacts to chat after other handlers have run. onChat checks the stripped text against
 * DM_PATTERN, and findSenderName and getRealNameFromTextComponent recover the sender's real name
 * from the message components. A request with an accepted prefix from another player is answered
 * with a party invite command or an error. A static tick stamp, shared by all instances, spaces
 * out replies.
 */
package com.welraro.feature.communication;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

/**
 * Monitors chat for direct messages asking for a party invitation
 */
@Environment(EnvType.CLIENT)
public class PublicPartyFeature extends Feature {
    /**
     * The pattern must match the whole stripped message and define a group named message, which
     * onChat reads after a match; without that group the lookup throws.
     */
    private static final Pattern DM_PATTERN = Pattern.compile("");

    /**
     * Earliest tick at which another request may be handled; starting at -1 lets the first request
     * through.
     */
    private static long nextAllowedTick = -1;

    public PublicPartyFeature() {
        super("Public Party", """
                If enabled, automatic invitations will be sent when receiving direct messages "!pme"
                ⚠ Make sure you're the party leader!

                "!pme" works on nicknamed players!""", false, ConfigCategories.COMMUNICATION);
        // While off, requests are still answered with a notice that the party is not public.
        alwaysListen();
    }

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
            class_2561 t = event.getText();
            String string = t.getString().replaceAll("", "");

            Matcher matcher = DM_PATTERN.matcher(string);

            if (!matcher.matches()) return;

            String senderName = findSenderName(t);
            if (senderName == null) return;

            if (!isWhitelisted(senderName)) {
                return;
            }

            long currentTick = Services.tickCounter.getCurrentTick();
            // Example: a request handled at tick 100 sets the limit to 101, so a second request in
            // tick 100 is dropped and one in tick 101 passes.
            if (currentTick < nextAllowedTick) {
                return;
            }
            nextAllowedTick = currentTick + 1; //global cooldown of 1 game tick.

            String message = matcher.group("message");
            if (message.startsWith("") || message.startsWith("!partyme") || message.startsWith("!party me")) {
                if (!McUtils.getPlayer().method_5477().getString().equalsIgnoreCase(senderName)) {
                    if (shouldFunction()) {
                        McUtils.sendFeedback("§2Sent party invitation to §a" + senderName);
                        McUtils.sendCommand("party %s", senderName);
                    } else {
                        McUtils.sendError("§cYour party is not public §f(§b/public_party§f)");
                    }
                }
            }
    }

    /**
     * Returns true if the provided player name is whitelisted for party commands.
     * Put your code in here if you want to limit who can use it.
     */
    private static boolean isWhitelisted(String name) {
        return true;
    }

    /**
     * Returns the name from the sibling two positions before the first sibling whose text equals
     * the marker, or null for a null message or when no sibling matches.
     */
    private static String findSenderName(class_2561 message) {
        if (message == null) return null;
        List<class_2561> siblings = message.method_10855();

        for (int i = 0; i < siblings.size(); i++) {
            if (siblings.get(i).getString().equals("")) {
                return getRealNameFromTextComponent(siblings.get(i - 2));
            }

        }
        return null;
    }

    /**
     * Prefers the shown text of the component's attached event. If that text contains "nickname
     * is", it keeps the part before the first apostrophe, so "PlayerA's nickname is Ace" gives
     * "PlayerA". Otherwise it keeps the last word, or the whole text when there is no space. With
     * no event, or another kind, the component's own text is used.
     */
    private static String getRealNameFromTextComponent(class_2561 text) {
        class_2568 event = text.method_10866().method_10969();
        if (event != null) {
            class_2561 value = event instanceof class_2568.class_10613(class_2561 shown) ? shown : null;

            if (value == null) {
                return text.getString();
            }

            String content = value.getString();
            if (content.contains("nickname is")) {
                return content.substring(0, content.indexOf('\''));
            }
            return content.substring(content.lastIndexOf(' ') + 1);
        }
        return text.getString();
    }
}
