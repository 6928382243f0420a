/*
 * Wraps a vertex consumer to fade what it draws: every call is forwarded unchanged except the
 * integer colour call, whose alpha is scaled, and each method returns this wrapper, not the
 * delegate, so chained calls stay inside it.
 */
package com.welraro.util.text.effect;

import net.minecraft.class_4588;

/**
 * Passes vertices on to another consumer with every alpha multiplied by the opacity (0-1).
 */
public class OpacityVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    private final float opacity;

    public OpacityVertexConsumer(class_4588 delegate, float opacity) {
        this.delegate = delegate;
        this.opacity = opacity;
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        delegate.method_22912(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        // Alpha 255 at opacity 0.5 gives 127.5, which Math.round turns into 128.
        delegate.method_1336(red, green, blue, Math.round(alpha * opacity));
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_22917(int u, int v) {
        delegate.method_22917(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        delegate.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        delegate.method_22914(x, y, z);
        return this;
    }
}
