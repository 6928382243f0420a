/*
 * Signs in through the runner, registers a remote animated texture from the backend's media path,
 * then waits for it to load. It checks the frame count and aspect, and that the decoded image can
 * still be read after aspect() was called.
 */
package com.welraro.service.resource.texture;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.service.Services;
import org.junit.jupiter.api.Test;

class TextureServiceTest {
    @Test
    void remoteApngLoadsIntoFramesAndAspectKeepsFrameZero() {
        Game.run("join", "wait 2000"); // media under /api/ needs the sign-in token
        RemoteTextureResource texture = Services.texture.registerRemote(Services.vision.media("emojis/spin.apng"), TextureService.LoadMode.NOW);
        // The wait after registering gives the load time to finish before isReady is checked.
        Game.run("wait 1000");
        assertTrue(texture.isReady());
        assertEquals(2, texture.frames.size());
        assertEquals(1f, texture.aspect());
        texture.decodedImage().method_61940(0, 0); // still readable after aspect()
    }
}
