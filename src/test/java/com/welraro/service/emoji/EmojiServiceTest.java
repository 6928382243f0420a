/*
 * Checks that a local emoji is known right after start, while a server emoji becomes known only
 * after joining and waiting for sign-in. A chat line is then expected with both names replaced by
 * their characters.
 */
package com.welraro.service.emoji;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.service.Services;
import org.junit.jupiter.api.Test;

class EmojiServiceTest {
    @Test
    void localEmojisAtResourceLoadServerEmojisAfterSignIn() {
        Game.start();
        assertTrue(Services.emoji.codepointOf("welraro").isPresent());
        assertTrue(Services.emoji.codepointOf("wave").isEmpty());
        String shown = Game.run("join", "wait 2000", "chat a :welraro: :wave:").getLast();
        int wave = Services.emoji.codepointOf("wave").orElseThrow();
        // %04X writes the server emoji's value as at least four uppercase hex digits, matching the
        // runner's <U+....> form.
        assertEquals(String.format("[chat] a <U+E00F> <U+%04X>", wave), shown);
    }
}
