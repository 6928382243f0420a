/*
 * Checks that the join hint appears on the first join, with its action text ending the last output
 * line. It must not appear again after leaving and rejoining in the same run. Clicking the action
 * turns it off in welraro/common.json.
 */
package com.welraro.service.announcement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class OnJoinHintServiceTest {
    @Test
    void discordHintOnFirstSessionOnlyAndItsActionTurnsItOff() throws IOException {
        List<String> first = Game.run("join", "wait 500", "tick");
        assertTrue(first.contains("[chat] Join welraro discord to report bugs and suggest changes!"), first::toString);
        assertTrue(first.getLast().endsWith(" [Don't show again]"), first::toString);
        assertFalse(Game.run("leave", "join", "wait 500", "tick").stream().anyMatch(line -> line.contains("discord")));

        // The action is clicked twice but the confirmation is expected only once.
        List<String> clicked = Game.run("chatclick Don't show again", "chatclick Don't show again");
        assertEquals(1, clicked.stream().filter(line -> line.equals("[chat] [Welraro] Turned off discord invitation on join")).count(), clicked::toString);
        assertTrue(Files.readString(Path.of("welraro/common.json")).contains("\"sendDiscordLinkOnJoin\": false"));
    }
}
