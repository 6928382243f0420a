package com.welraro.service.announcement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.util.general.McUtils;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_2558;
import org.junit.jupiter.api.Test;

class OnJoinHintServiceTest {
    @Test
    void discordHintOnFirstSessionOnlyAndItsActionTurnsItOff() throws IOException {
        List<String> first = Game.run("join", "wait 500", "tick");
        assertTrue(first.contains("[chat] Join welraro discord to report bugs and suggest changes!"), first::toString);
        assertTrue(first.getLast().endsWith(" [Don't show again]"), first::toString);
        assertFalse(Game.run("leave", "join", "wait 500", "tick").stream().anyMatch(line -> line.contains("discord")));

        String[] command = new String[1];
        McUtils.getMinecraft().field_1705.method_1743().addedMessages.forEach(message -> message.method_30937().accept((i, style, c) -> {
            if (style.method_10970() instanceof class_2558.class_10609 run) command[0] = run.command();
            return true;
        }));
        List<String> clicked = Game.run(command[0], command[0]);
        assertEquals(1, clicked.stream().filter(line -> line.equals("[chat] [Welraro] Turned off discord invitation on join")).count(), clicked::toString);
        assertTrue(Files.readString(Path.of("welraro/common.json")).contains("\"sendDiscordLinkOnJoin\": false"));
    }
}
