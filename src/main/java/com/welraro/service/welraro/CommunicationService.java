package com.welraro.service.welraro;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Service;
import com.welraro.service.welraro.event.WelraroChatCommEvent;
import com.welraro.util.general.LogUtils;
import com.welraro.util.welraro.Cipher;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.slf4j.Logger;

/**
 * Decodes chat-comm payloads that other welraro users send in chat. The payload stands between
 * the "wmcom'" and "wmeoc'" markers: an encrypted header map such as "{function=ping,
 * context=1|2|3}", optionally followed by "!" and plain content. A decoded payload is posted as a
 * WelraroChatCommEvent, whose listeners may hide the line or replace the payload in it.
 */
public class CommunicationService extends Service {
    private static final Logger LOGGER = LogUtils.getLogger("Chat Comm");

    private static final String START = "wmcom'";
    private static final String END = "wmeoc'";
    private static final String KEY = "pqkluvdrhbaxmzmiwhrutjal";

    @EventHandler(phase = Phase.PRE)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        class_2561 message = event.getText();
        String content = message.getString();
        int start = content.indexOf(START);
        int end = start < 0 ? -1 : content.indexOf(END, start + START.length());
        if (end < 0) return;

        // "a wmcom'AB C wmeoc' b" gives "ABC": whitespace and non-ASCII are stripped.
        String encryptedText = content.substring(start + START.length(), end).replaceAll("[\\s]|[^\\x00-\\x7F]", "");
        if (encryptedText.isBlank()) return;

        Map<String, String> map;
        try {
            int contentStart = encryptedText.indexOf('!');
            map = parseMap(Cipher.decrypt(contentStart < 0 ? encryptedText : encryptedText.substring(0, contentStart), KEY));
        } catch (Exception e) {
            LOGGER.info("Skipping undecodable chat comm: {}", encryptedText, e);
            return;
        }
        CommunicationType type = CommunicationType.fromFunction(map.get("function"));
        if (type == null) return;

        WelraroChatCommEvent commEvent = new WelraroChatCommEvent(type, map, encryptedText, senderOf(content.substring(0, start)), message);
        Welraro.postEvent(commEvent, Phase.PRE);

        if (commEvent.isCancelMessage()) {
            event.setCancelled(true);
        } else if (commEvent.getReplaceText() != null) {
            event.setText(replacePayload(message, commEvent.getReplaceText()));
        }
    }

    /**
     * The last word before the payload, without a trailing colon: "[Party] Steve: wmcom'…" gives
     * "Steve".
     */
    private static String senderOf(String prefix) {
        String[] words = prefix.trim().split("\\s+");
        String last = words[words.length - 1];
        return last.endsWith(":") ? last.substring(0, last.length() - 1) : last;
    }

    /**
     * "{function=ping, context=1|2|3}" gives function → ping, context → 1|2|3.
     */
    private static Map<String, String> parseMap(String text) {
        String body = text.trim();
        if (!body.startsWith("{") || !body.endsWith("}")) throw new IllegalArgumentException("Not a map: " + text);
        Map<String, String> map = new HashMap<>();
        for (String entry : body.substring(1, body.length() - 1).split(", ")) {
            int eq = entry.indexOf('=');
            if (eq > 0) map.put(entry.substring(0, eq), entry.substring(eq + 1));
        }
        return map;
    }

    /**
     * The parts from the one holding "wmcom'" through the one holding "wmeoc'" are replaced by a
     * single replacement. If the span is never closed, everything after "wmcom'" is dropped.
     */
    private static class_2561 replacePayload(class_2561 message, class_2561 replacement) {
        class_5250 finalText = class_2561.method_43473();
        boolean encryption = false;
        for (class_2561 part : message.method_44746()) {
            String partContent = part.getString();
            if (partContent.contains(START) && !encryption) {
                encryption = true;
            }
            if (partContent.contains(END) && encryption) {
                finalText.method_10852(replacement);
                encryption = false;
            }
            if (!partContent.contains(START) && !partContent.contains(END) && !encryption) {
                finalText.method_10852(part);
            }
        }
        return finalText;
    }

    public enum CommunicationType {
        PING;

        private static CommunicationType fromFunction(String function) {
            if (function == null) return null;
            for (CommunicationType type : values()) {
                if (type.name().equals(function.toUpperCase(Locale.ROOT))) return type;
            }
            return null;
        }
    }
}
