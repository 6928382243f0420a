/*
 * Forwards text drawing, chat marking and shader style lookups to the text-effect utilities, and
 * hooks render events so that effect text actually appears. The constructor bootstraps the
 * glyph-masked pipelines before any delegated draw can run. World text is only queued here. It is
 * flushed into the buffer source of the name tag feature render event in two passes: see-through
 * text in the PRE handler and normal text in the POST handler. Chat lines that carry an effect
 * style are redrawn through drawGui, and the default chat draw is cancelled.
 */
package com.welraro.service.render;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.ChatEffectedDrawEvent;
import com.welraro.mixin.events.NameTagFeatureRenderEvent;
import com.welraro.service.Service;
import com.welraro.service.vision.api.title.TextShader;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.effect.EffectedChat;
import com.welraro.util.text.effect.EffectedTextRenderer;
import com.welraro.util.text.effect.EffectedWorldTextQueue;
import com.welraro.util.text.effect.GlyphMaskedPipelines;
import com.welraro.util.text.effect.TextEffectStyle;
import com.welraro.util.text.effect.TitleShaders;

import java.util.Optional;

import net.minecraft.class_12075;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9848;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class TextEffectService extends Service {
    public TextEffectService() {
        // Bootstrapping in the constructor puts the pipelines in place before drawGui or
        // queueWorldText can reach them.
        GlyphMaskedPipelines.bootstrap();
    }

    public void drawGui(class_332 graphics, class_327 font, class_2561 text, float x, float y, int color, TextEffectStyle style) {
        EffectedTextRenderer.drawGui(graphics, font, text, x, y, color, style);
    }

    /**
     * Same as the overload above, but it also passes a mouse position, and either coordinate may
     * be null.
     */
    public void drawGui(class_332 graphics, class_327 font, class_2561 text, float x, float y, int color,
                        TextEffectStyle style, @Nullable Float mouseX, @Nullable Float mouseY) {
        EffectedTextRenderer.drawGui(graphics, font, text, x, y, color, style, mouseX, mouseY);
    }

    /**
     * Nothing is drawn here. The text waits in the queue until one of the name tag handlers below
     * flushes it.
     */
    public void queueWorldText(Matrix4f bakedPose, class_327 font, class_2561 text, int light, boolean seeThrough, double distanceToCameraSq, @Nullable class_12075 camera, TextEffectStyle style, boolean drawBackground) {
        EffectedTextRenderer.queueWorldText(bakedPose, font, text, light, seeThrough, distanceToCameraSq, camera, style, drawBackground);
    }

    public class_2561 markChat(class_2561 message, String tag) {
        return EffectedChat.mark(message, tag);
    }

    public Optional<TextEffectStyle> styleOf(@Nullable TextShader shader) {
        return TitleShaders.customStyle(shader);
    }

    /**
     * See-through text is flushed before the name tag feature renders, and normal text is flushed
     * after it in the POST handler.
     */
    @EventHandler(phase = Phase.PRE, alwaysInvoke = true)
    public void onNameTagFeaturePre(NameTagFeatureRenderEvent event) {
        EffectedWorldTextQueue.flushSeeThrough(event.getBufferSource());
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onNameTagFeaturePost(NameTagFeatureRenderEvent event) {
        EffectedWorldTextQueue.flushNormal(event.getBufferSource());
    }

    @EventHandler(phase = Phase.PRE)
    public void onChatEffectedDraw(ChatEffectedDrawEvent event) {
        Optional<TextEffectStyle> style = EffectedChat.findStyle(event.getText());
        // If the text has no effect style, the event is left uncancelled and the normal chat draw
        // handles the line.
        if (style.isEmpty()) return;

        // Falls back to the shared text renderer when the event supplies no font.
        class_327 font = event.getFont() != null ? event.getFont() : McUtils.getTextRenderer();
        class_2561 text = EffectedChat.toComponent(event.getText());
        // Opacity in 0..1 is scaled and rounded to 0..255 for the first argument; for example, 0.5
        // gives Math.round(127.5) = 128, passed with three 255 values.
        int color = class_9848.method_61324(Math.round(event.getOpacity() * 255f), 255, 255, 255);
        // The x position is fixed at 0, and only y comes from the event.
        drawGui(event.getGraphics(), font, text, 0f, event.getY(), color, style.get());
        // Cancelling after the styled draw keeps the same line from also being drawn by the
        // default path.
        event.cancel();
    }
}
