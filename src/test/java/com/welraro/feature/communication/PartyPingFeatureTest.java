package com.welraro.feature.communication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import com.welraro.util.welraro.Cipher;
import java.util.List;
import org.junit.jupiter.api.Test;

class PartyPingFeatureTest {
    @Test
    void keybindSendsAPingOnceForASpotAndNotWhileDisabled() {
        List<String> shown = Game.run("join", "key Ping World", "tick", "wait 600", "key Ping World", "tick");
        // the command text is an emptied literal: what is left is the looked-at spot, 100 blocks ahead at eye height
        assertEquals(List.of("[sent] /0.0, 1.6, 100.0"), shown.stream().filter(l -> l.startsWith("[sent]")).toList());
        assertTrue(shown.stream().anyMatch(l -> l.startsWith("[chat]") && l.endsWith("Already pinged!")), shown::toString);
        Feature.getInstance(PartyPingFeature.class).getFeatureToggle().set(false);
        try {
            shown = Game.run("wait 600", "key Ping World", "tick");
            assertTrue(shown.stream().anyMatch(l -> l.contains("Cannot output ping")), shown::toString);
            assertTrue(shown.stream().noneMatch(l -> l.startsWith("[sent]")), shown::toString);
        } finally {
            Feature.getInstance(PartyPingFeature.class).getFeatureToggle().set(true);
        }
    }

    @Test
    void aPingFromAnotherUserIsShownInChatHeardAndDrawn() {
        String payload = Cipher.encrypt("{function=ping, context=0|1.6|-20}", "pqkluvdrhbaxmzmiwhrutjal");
        String chat = "chat [Party] Buddy: wmcom'" + payload + "wmeoc'";
        List<String> shown = Game.run("join", chat, "render");
        // the stand-in camera looks north (-z); the coordinate separators are emptied literals
        assertTrue(shown.containsAll(List.of("[chat] Pinged0.01.6-20.0", "[sound] minecraft:field_14627", "[hud] 20 @-6,-20", "[hud] Buddy @-15,-38")), shown::toString);
        // the same ping again is shown in chat but neither heard nor added
        shown = Game.run(chat);
        assertTrue(shown.contains("[chat] Pinged0.01.6-20.0") && shown.stream().noneMatch(l -> l.startsWith("[sound]")), shown::toString);
    }
}
