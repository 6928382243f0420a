/*
 * Completes a raid through scripted title and scoreboard lines so a title is earned. It then walks
 * the titles screen's claim and equip flow with Ui and checks the client's data and the test
 * backend's player record over HTTP. A second test sets the backend down, checks the screen's
 * unavailable message, and clears the flag in finally so later tests see a working backend.
 */
package com.welraro.screen.cosmetic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import com.welraro.service.Services;
import host.server.VisionServer;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import org.junit.jupiter.api.Test;

class CosmeticsScreenTest {
    /**
     * Requires the text to be followed by " @", so a longer label such as "Raiders" does not match
     * "Raider".
     */
    private static boolean shows(List<String> shown, String text) {
        return shown.stream().anyMatch(line -> line.startsWith("[hud] " + text + " @"));
    }

    @Test
    void equippingAnEarnedTitleSendsItAndUpdatesTheNametag() throws Exception {
        Game.run("join", "wait 1500", "title Your equipment and potions are locked", "title Nest of The Grootslangs",
                "scoreboard Raid:|Hold the platform", "tick", "title Raid Completed", "wait 1500");
        List<String> shown = Game.run("/welraro cosmetics", "wait 500", "render");
        // The cosmetics screen shows the category heading but not the earned title; the titles
        // command is expected to open the list that holds it.
        assertTrue(shows(shown, "Player Title") && !shows(shown, "Raider"), shown::toString);
        shown = Game.run("close", "/welraro titles", "wait 1000", "render");
        assertTrue(shown.contains("[screen] CosmeticsScreen") && shows(shown, "Raider"), shown::toString);

        Ui.click(Ui.find("Raider"));
        // The list is wheeled down 50 over point 410,130 before the achievement is clicked, then
        // wheeled back up by the same amount before Equip is looked for.
        Ui.scroll(410, 130, -50);
        Ui.click(Ui.find("Complete a raid"));
        Game.run("wait 500");
        Ui.click(Ui.find("Claim Stage 1/1"));
        Game.run("wait 500");
        Ui.scroll(410, 130, 50);
        Ui.click(Ui.find("Equip"));
        Game.run("wait 500");

        assertEquals("Raider", Services.vision.getClientData().orElseThrow().getTitle().getText());
        // Reads the player record straight from the test backend. Its base URL comes from the
        // welraro.vision system property, and the path uses the session's player UUID.
        String player = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("welraro.vision")
                + "/player/" + Services.session.getPlayerUuidAsString())).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(player.contains("\"internalName\":\"raider\""), player);
    }

    @Test
    void anUnavailableBackendShowsItsStatus() {
        VisionServer.setDown(true);
        try {
            List<String> shown = Game.run("/welraro titles", "wait 1000", "render");
            assertTrue(shows(shown, "Service unavailable, please come back later."), shown::toString);
        } finally {
            VisionServer.setDown(false);
        }
    }
}
