/*
 * Drives the /welraro command tree and its /wm alias through Game.run and checks the chat, screen
 * and sent lines it prints. All tests share one running program, so each either closes what it
 * opened or asserts only on the lines of its own run. Where a result is not printed, such as a
 * link or the open screen, the test reads it from the client or from Ui instead.
 */
package com.welraro.command.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.screen.Ui;
import com.welraro.screen.WelraroScreen;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.List;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;

class WelraroCommandsTest {
    @Test
    void bareCommandAndAliasOpenTheHubWhoseScreensReturnToIt() {
        assertEquals(List.of("[screen] WelraroScreen"), Game.run("/welraro"));
        Game.run("close", "/wm");
        assertInstanceOf(WelraroScreen.class, Ui.screen());
        Ui.click(Ui.find("Statistics"));
        assertInstanceOf(StatisticScreen.class, Ui.screen());
        // Closing a screen opened from the hub returns to the hub, and closing the hub leaves no
        // screen open.
        Ui.screen().method_25419();
        assertInstanceOf(WelraroScreen.class, Ui.screen());
        Ui.screen().method_25419();
        assertNull(Ui.screen());
    }

    @Test
    void helpAndCommandListShowTheVisibleCommands() {
        List<String> help = Game.run("/welraro help");
        assertTrue(help.contains("[chat] /welraro config - Opens welraro configuration menu"), help::toString);
        assertTrue(help.contains("[chat] /welraro sessions raid - View your current raid session"), help::toString);
        List<String> list = Game.run("/wm command");
        assertTrue(list.containsAll(List.of("[chat] /welraro, /wm", "[chat]   sessions")), list::toString);
        assertFalse((help + "" + list).contains("wmemoji"));
    }

    @Test
    void discordSendsTheClickableLinkOrNamesAMalformedOne() throws Exception {
        // Only the label reaches the printed line, so the link is read from the click event of the
        // last message added to the chat HUD.
        assertEquals(List.of("[chat] [Welraro] Click to join our discord!"), Game.run("wait 500", "/welraro discord"));
        class_2561 sent = class_310.method_1551().field_1705.method_1743().addedMessages.getLast();
        assertEquals(new class_2558.class_10608(URI.create("https://discord.example/welraro")), clickOf(sent));
        // The private link field is replaced by reflection with a value containing a space. The
        // command's URI parse then fails, and the command names the bad link instead of sending
        // one.
        Field link = WelraroService.class.getDeclaredField("discordLink");
        link.setAccessible(true);
        link.set(Services.welraro, "https://discord.example/bad link");
        assertEquals(List.of("[chat] [Welraro] Invalid URI: https://discord.example/bad link"), Game.run("/welraro discord"));
    }

    /**
     * Searches depth first: it returns the text's own click event if its style has one, else the
     * first non-null click event among its siblings, or null when none has one.
     */
    private static class_2558 clickOf(class_2561 text) {
        return text.method_10866().method_10970() != null ? text.method_10866().method_10970()
                : text.method_10855().stream().map(WelraroCommandsTest::clickOf).filter(c -> c != null).findFirst().orElse(null);
    }

    @Test
    void emojiPagesCooldownAndConnect() {
        List<String> shown = Game.run("/welraro emoji", "/wmemoji 2");
        // The command and the /wmemoji alias with page 2 each print one header ending in the emoji
        // title, so exactly two such lines appear.
        assertEquals(2, shown.stream().filter(line -> line.endsWith("Welraro Emojis")).count(), shown::toString);
        assertTrue(shown.contains("[chat] <U+E00F> Usage - :welraro:"), shown::toString);
        // A second clear-caches right after the first is refused while the cooldown runs, so the
        // first line is the success notice and the last is the cooldown notice.
        shown = Game.run("/welraro clear-caches", "/welraro clear-caches");
        assertEquals("[chat] [Welraro] Cleared all session caches", shown.getFirst());
        assertTrue(shown.getLast().startsWith("[chat] [Welraro] On cooldown! "), shown::toString);
        // After the wait, the second connect reports an existing connection instead of starting
        // another.
        assertEquals(List.of("[chat] [Welraro] Connecting...", "[chat] [Welraro] Already connected!"),
                Game.run("/welraro connect", "wait 1000", "/welraro connect"));
    }

    @Test
    void sessionsPrintTheCurrentSessions() {
        List<String> shown = Game.run("/welraro sessions raid", "/welraro sessions prof");
        assertTrue(shown.containsAll(List.of("[chat] [Welraro] Raid Session", "[chat] [Welraro] Gathering Session")), shown::toString);
    }
}
