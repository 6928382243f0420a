/*
 * Sends raw click, key, write and wait lines through Game.run rather than calling widgets
 * directly. The coordinates are screen pixels, so moving any widget these lines target breaks the
 * test. Each Game.run continues on whatever screen the previous one left open.
 */
package com.welraro.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The player's mouse and keys in the mod's screens, through the runner's input lines. */
class ScreenInputTest {
    @Test
    void clicksKeysAndTypingUseTheScreens() throws IOException {
        // the Range Circle toggle (drawn as "✘ @110,111" on the config screen's first page)
        assertTrue(Game.run("/welraro config", "click 112 114", "press escape").contains("[screen] none"));
        // Closing with escape is expected to have written the toggled value to disk.
        assertTrue(Files.readString(Path.of("welraro/config.json")).contains("\"rangeCircle_Feature\": true"));

        // The waits let the screen load its pools before the click at 45,37 opens one. The next
        // run stays on that screen: it clicks the search field and writes "war".
        List<String> all = Game.run("/welraro lootpools", "wait 1000", "click 45 37", "wait 300", "render");
        List<String> war = Game.run("click 226 52", "write war", "render");
        assertTrue(all.stream().anyMatch(line -> line.contains("corkian_simulator.png")), all::toString);
        // The drawn reward textures are expected to drop from six to three under the "war" search.
        // The orange ward stays, and the typed text is drawn at 225,49.
        assertEquals(6, all.stream().filter(line -> line.startsWith("[hud] [welraro:textures/")).count(), all::toString);
        assertEquals(3, war.stream().filter(line -> line.startsWith("[hud] [welraro:textures/")).count(), war::toString);
        assertTrue(war.stream().anyMatch(line -> line.contains("wards/orange.png")) && war.contains("[hud] war @225,49"), war::toString);

        // The menu line is expected to open the config screen. Escape from it is expected to
        // return to the loot pool screen that was open when the line ran, not to close.
        assertEquals(List.of("[screen] ConfigScreen", "[screen] LootPoolScreen"), Game.run("modmenu", "press escape").stream().filter(line -> line.startsWith("[screen]")).toList());
    }
}
