/*
 * Opens the leaderboards screen, picks one board and checks that the backend's entries are drawn
 * in rank order. With the backend set down, the screen is expected to show "Failed" instead. The
 * down flag is cleared in finally so other tests run against a live backend.
 */
package com.welraro.screen.leaderboard;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import host.server.VisionServer;
import java.util.List;
import org.junit.jupiter.api.Test;

class VisionLeaderboardScreenTest {
    private static boolean shows(List<String> shown, String text) {
        return shown.stream().anyMatch(line -> line.startsWith("[hud] " + text + " @"));
    }

    @Test
    void listsTheBackendsLeaderboardInRankOrder() {
        Game.run("/welraro leaderboards", "wait 1000", "render");
        Ui.click(Ui.find("Overall Highest Streak"));
        List<String> shown = Game.run("wait 500", "render");
        // Entries read "#rank name - value"; rank 1 holds the larger value, 9 over 3.
        assertTrue(shows(shown, "#1 Supporter - 9") && shows(shown, "#2 Player - 3"), shown::toString);
    }

    @Test
    void anUnavailableBackendShowsFailed() {
        VisionServer.setDown(true);
        try {
            List<String> shown = Game.run("/welraro leaderboards", "wait 1000", "render");
            assertTrue(shows(shown, "Failed"), shown::toString);
        } finally {
            VisionServer.setDown(false);
        }
    }
}
