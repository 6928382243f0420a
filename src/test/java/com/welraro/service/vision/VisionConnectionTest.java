package com.welraro.service.vision;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import host.server.VisionServer;
import org.junit.jupiter.api.Test;

class VisionConnectionTest {
    @Test
    void connectCommandStartsThePing() {
        // without joining the game server, so only the command starts the 30 s ping
        assertTrue(Game.run("/welraro connect", "wait 31000").contains("[chat] [Welraro] Connecting..."));
        assertTrue(VisionServer.answeredPings() > 0);
    }
}
