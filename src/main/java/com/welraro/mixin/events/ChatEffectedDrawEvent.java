/*
 * Immutable, cancellable event carrying what one chat line draw needs: the graphics context, an
 * optional font, the line's y position, its opacity and its text. The chat mixins create one per
 * line and read only its cancelled state afterwards.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

public class ChatEffectedDrawEvent extends Event implements Cancellable {

    private final class_332 graphics;
    /**
     * Null when posted from the background chat mixin, so callers of getFont must check it.
     */
    @Nullable
    private final class_327 font;
    private final int y;
    private final float opacity;
    private final class_5481 text;

    public ChatEffectedDrawEvent(class_332 graphics, @Nullable class_327 font, int y, float opacity, class_5481 text) {
        this.graphics = graphics;
        this.font = font;
        this.y = y;
        this.opacity = opacity;
        this.text = text;
    }

    public class_332 getGraphics() {
        return this.graphics;
    }

    @Nullable
    public class_327 getFont() {
        return this.font;
    }

    public int getY() {
        return this.y;
    }

    public float getOpacity() {
        return this.opacity;
    }

    public class_5481 getText() {
        return this.text;
    }
}
