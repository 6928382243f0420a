/*
 * Checks chat features through the running program: emoji tokens in received and typed chat,
 * nickname reversal on a chat packet, and hotkeys that send a line or a command. setting() finds a
 * feature's setting by the name the config screen shows and throws if none matches, so a renamed
 * setting fails the test at once.
 */
package com.welraro.feature.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.Welraro;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.ValueConfig;
import java.util.List;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import org.junit.jupiter.api.Test;

public class ChatFeaturesTest {
    /** A setting of a feature by its display name, as the config screen lists it. */
    @SuppressWarnings("unchecked")
    public static <T> ValueConfig<T, ?> setting(Feature feature, String displayName) {
        return (ValueConfig<T, ?>) feature.getSettings().stream().filter(s -> displayName.equals(s.getDisplayName())).findFirst().orElseThrow();
    }

    @Test
    void emojiTokensBecomeGlyphsInChatAndWhileTyping() {
        // In "a :nope:welraro: b" the unknown :nope: stays, and its closing colon also opens the
        // :welraro: token. That token becomes the glyph, leaving ":nope" before it. In ":nope:
        // x:y" nothing matches a known token, so the line is unchanged.
        List<String> shown = Game.run("join", "chat hi :welraro:", "type hi :welraro:", "chat a :nope:welraro: b", "chat :nope: x:y");
        assertTrue(shown.contains("[chat] hi <U+E00F>"), shown::toString);
        assertTrue(shown.contains("[hud] hi <U+E00F>"), shown::toString);
        // an unknown token stays as typed and its closing colon may open the next token
        assertTrue(shown.contains("[chat] a :nope<U+E00F> b"), shown::toString);
        assertTrue(shown.contains("[chat] :nope: x:y"), shown::toString);
    }

    @Test
    void nicknameReversalShowsTheRealNameWithTheNicknameInTheHover() {
        Game.run("join");
        Feature.getInstance(NicknameFeature.class).getFeatureToggle().set(true);
        class_2561 nick = class_2561.method_43470("Nick").method_27694(s -> s.method_10949(
                new class_2568.class_10613(class_2561.method_43470("Nick's real name is RealGuy"))));
        // The sender is a component whose hover text names the real name, followed by plain text
        // that repeats the nickname. Posting the event in the PRE phase lets the feature rewrite
        // its text in place.
        S2CPacketEvents.ChatMsg event = new S2CPacketEvents.ChatMsg(class_2561.method_43473().method_10852(nick).method_27693(": hi Nick"));
        Welraro.postEvent(event, Phase.PRE);
        // Only the styled sender is replaced; the nickname inside the plain message text is left
        // as it is. The new hover names the nickname instead.
        assertEquals("RealGuy: hi Nick", event.getText().getString());
        class_2568 hover = event.getText().method_44746().getFirst().method_10866().method_10969();
        assertTrue(hover instanceof class_2568.class_10613(class_2561 shown) && shown.getString().equals("RealGuy's nickname is Nick"));
    }

    @Test
    void hotkeysSendTheirChatLineOrCommand() {
        Game.run("join");
        HotkeyFeature hotkeys = Feature.getInstance(HotkeyFeature.class);
        setting(hotkeys, "Hotkey 1").set("/party list");
        setting(hotkeys, "Hotkey 2").set("hello there");
        // Hotkey 3 has no line set and sends nothing, so only the two set lines appear, in key
        // order.
        List<String> shown = Game.run("key Hotkey 1", "key Hotkey 2", "key Hotkey 3", "tick");
        assertEquals(List.of("[sent] /party list", "[sent] hello there"), shown.stream().filter(l -> l.startsWith("[sent]")).toList());
    }
}
