/*
 * Checks the sample math of a tiled fill and a skybox fill, and the scroll speed and texture rules
 * of glint layers.
 */
package com.welraro.util.text.effect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welraro.service.resource.texture.TextureResource;
import java.lang.reflect.Proxy;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class FillMappingTest {
    private final float[] out = new float[3];

    @Test
    void fitTileRepeatsHorizontallyAndClampsVertically() {
        // Aspect 2, height 8: one tile is 16 units wide.
        FillMapping mapping = FillMapping.fitTile(4, 10, 8, 0.25F, 0);
        // The expected values fit (28 − 4) / 16 + 0.25 = 1.75 across and (14 − 10) / 8 = 0.5 down,
        // with no wrap or clamp.
        mapping.sampleContinuous(28, 14, new Matrix4f(), 2, out);
        assertArrayEquals(new float[] {1.75F, 0.5F, 0}, out);
        // sample wraps across and clamps down: 1.75 becomes 0.75, and (40 − 10) / 8 = 3.75 is held
        // just under 1, at 0.999.
        mapping.sample(28, 40, new Matrix4f(), 2, out);
        assertArrayEquals(new float[] {0.75F, 0.999F, 0}, out, 1e-6F);
        // (−8 − 4) / 16 + 0.25 = −0.5 wraps to 0.5, and (2 − 10) / 8 = −1 clamps to 0.
        mapping.sample(-8, 2, new Matrix4f(), 2, out);
        assertEquals(0.5F, out[0], 1e-6F);
        assertEquals(0, out[1]);
    }

    @Test
    void skyboxMapsToLookAngles() {
        FillMapping.skybox(90, 10, 2).sample(3, 4, new Matrix4f(), 1, out);
        assertArrayEquals(new float[] {96, 2, 0}, out);
    }

    @Test
    void glintSpeedFallsBackToOneAndNeedsATexture() {
        TextureResource texture = (TextureResource) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {TextureResource.class}, (proxy, method, args) -> null);
        // A negative speed of −2 falls back to 1, while a positive 3 is kept.
        assertEquals(1.0F, GlintLayer.of(texture, -2).scrollSpeed());
        assertEquals(3.0F, GlintLayer.of(texture, 3).scrollSpeed());
        assertThrows(IllegalArgumentException.class, () -> GlintLayer.of(null));
    }
}
