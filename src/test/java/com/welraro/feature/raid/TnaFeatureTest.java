/*
 * Enters a Nameless Anomaly raid at the soulroot room and renders. It then sends the grotto and
 * void-hole chat messages and renders again, and the joined output must show the overlay texts in
 * that order.
 */
package com.welraro.feature.raid;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.feature.Feature;
import java.util.List;
import org.junit.jupiter.api.Test;

class TnaFeatureTest {
    @Test
    void weepingSoulrootShowsTheGrottoTitleAndCountsTheVoidHolesDown() {
        Game.run("join", "wait 1500");
        TnaFeature tna = Feature.getInstance(TnaFeature.class);
        tna.enable();
        tna.grottoOverlay.getEnabledConfig().set(true);
        tna.voidHoleOverlay.getEnabledConfig().set(true);
        List<String> shown = Game.run("title Your equipment and potions are locked", "title The Nameless Anomaly",
                "scoreboard Raid:|Offer souls to the", "tick", "render", "chat The Interdimensional Isoptera is in the Blue Grotto",
                "chat The void holes inside the tree are open!", "render");
        String hud = String.join("\n", shown);
        // (?s) lets "." cross the joined lines. The countdown can read 7.x or 8.x seconds, because
        // time passes between the message and the render.
        assertTrue(hud.matches("(?s).*Void Hole Closed!.*Blue Grotto.*BLUE @.*Void Hole Opened! Closing in [78]\\.\\d s!.*"), hud);
    }
}
