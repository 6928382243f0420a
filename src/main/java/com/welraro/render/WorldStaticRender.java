/*
 * Projects world positions onto the screen and draws waypoint and ping markers there, scaled by
 * distance and by the window height. projectToPlayerView turns a world point into screen
 * coordinates plus an on-screen flag, and both render methods rely on it before they push a
 * matrix. The shared fovMultiplier adjusts the field of view used in that projection;
 * updateFovMultiplier must keep being called for it to move from lastFovMultiplier toward
 * currentFovMultiplier. Both render methods restore the matrix stack they push, and they return
 * before pushing when the point is not drawn.
 */
package com.welraro.render;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.communication.PartyPingFeature;
import com.welraro.util.text.ColorUtils;

import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;

import org.apache.commons.lang3.tuple.Triple;
import org.joml.Matrix3x2fStack;
import org.joml.Matrix4f;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public class WorldStaticRender {
    /**
     * Smoothed value used in projection; it only moves inside the range spanned by
     * lastFovMultiplier and currentFovMultiplier, which other code assigns.
     */
    private static float fovMultiplier = 1.0f;
    public static float currentFovMultiplier = 1.0f;
    public static float lastFovMultiplier = 1.0f;

    public static final class_2960 WAYPOINT_TEXTURE = class_2960.method_60655("welraro", "textures/gui/waypoint.png");
    public static final class_2960 PING_TEXTURE = class_2960.method_60655("welraro", "textures/misc/ping2.png");

    public static void updateFovMultiplier() {
        class_310 mc = class_310.method_1551();
        float min = Math.min(lastFovMultiplier, currentFovMultiplier);
        float max = Math.max(lastFovMultiplier, currentFovMultiplier);
        // Each call steps by (current - last) divided by method_47599()/20, then clamps between
        // the two bounds, e.g. last 1.0, current 1.1 and a value of 60 give a step of 0.1/3 ≈
        // 0.033, so 1.1 is reached after three calls.
        fovMultiplier = Math.max(min, Math.min(max, fovMultiplier + (currentFovMultiplier - lastFovMultiplier) / (mc.method_47599() / 20f)));
        // A zero divisor with equal bounds gives 0/0 = NaN, which passes through the clamp, and
        // non-positive bounds could give zero or less; both would break the tangent-based scale,
        // so the multiplier falls back to 1.
        if(Float.isNaN(fovMultiplier) || fovMultiplier <= 0f) {
            fovMultiplier = 1.0f;
        }
    }

    /**
     * Returns screen X, screen Y and whether the view-space z is negative; callers draw only when
     * that flag is true, which also excludes z = 0, where the scale divides by zero.
     */
    public static Triple<Float, Float, Boolean> projectToPlayerView(class_243 target) {
        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();

        // Get relative position of point
        class_243 cameraPos = camera.method_71156();
        class_243 relativePos = cameraPos.method_1035(target);

        // Get the inverted view matrix
        Matrix4f viewMatrix = new Matrix4f();
        // The camera rotation is copied into a 4x4 matrix and inverted, so the camera-relative
        // offset is expressed along the camera's own axes.
        camera.method_23767().get(viewMatrix);
        viewMatrix.invert();

        // Transform position to view space using the inverted view matrix
        Vector4f vec = new Vector4f((float) relativePos.field_1352, (float) relativePos.field_1351, (float) relativePos.field_1350, 1f);
        viewMatrix.transform(vec);

        float width = client.method_22683().method_4486();
        float height = client.method_22683().method_4502();

        // Calculate div factor, where value/factor = number of full screen widths from the center
        double fov = Math.toRadians(client.field_1690.method_41808().method_41753() * fovMultiplier);
        float halfHeight = height / 2f;
        // Perspective scale: pixels per unit of lateral offset at depth z. With a height of 480, a
        // field of view of 70 and z = 10, tan(35°) ≈ 0.70, so the scale is 240 / 7.0 ≈ 34.3.
        float scaleFactor = halfHeight / (vec.z() * (float) Math.tan(fov / 2));

        // The same height-based scale is used for both axes so the projection keeps square pixels,
        // and with it x = 1 lands about 34 pixels from the centre.
        float screenX = width / 2f - vec.x() * scaleFactor;
        float screenY = height / 2f - (-vec.y()) * scaleFactor;

        return Triple.of(screenX, screenY, vec.z() < 0);
    }

    /**
     * The map must hold a class_2338 under "pos", a String under "name" and an Integer under
     * "color"; a missing color throws when it is unboxed.
     */
    public static void renderWaypoint(class_332 context, class_327 textRenderer, HashMap hm) {
        class_2338 pos = (class_2338) hm.get("pos");
        String name = (String) hm.get("name");
        class_2561 text = class_2561.method_43470(name);
        int color = (int) hm.get("color");

        class_310 mc = class_310.method_1551();
        float width = mc.method_22683().method_4486();
        float height = mc.method_22683().method_4502();

        Matrix3x2fStack matrices = context.method_51448();

        Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(pos.method_46558());

        double distance = Math.sqrt(pos.method_19770(class_310.method_1551().field_1773.method_19418().method_71156()));

        if(screenCoords == null) {
            return;
        }
        if(!screenCoords.getRight()) {
            return;
        }

        // The marker is clamped to a margin of 5% of the width on the sides and top and to 85% of
        // the height at the bottom, e.g. a width of 800 gives a 40 px margin, so an X of -100
        // becomes 40.
        float boarder = width * 0.05f;
        float screenX = Math.max(boarder, Math.min(width - boarder, screenCoords.getLeft()));
        float screenY = Math.max(boarder, Math.min(height * 0.85f, screenCoords.getMiddle()));
        // The scale decays with distance from 1.75 at 0 blocks to the 0.65 floor at about 99
        // blocks (1.75·e^-0.99 ≈ 0.65).
        float scale = (float) Math.max(0.65f, Math.exp(-0.01f * distance) * 1.75);
        // Sizes are designed for a 240 px tall screen, so a height of 480 doubles everything.
        float ratio =  height / 240f;

        matrices.pushMatrix();

        matrices.translate(screenX, screenY);
        matrices.scale(ratio, ratio);
        matrices.scale(scale, scale);
        matrices.scale(0.65f, 0.65f);
        float textureSide = 20f;
        float offsetY = -textureSide / 2f;

        context.method_25293(class_10799.field_56883, WAYPOINT_TEXTURE, Math.round(-textureSide / 2f), Math.round(offsetY), 0.0f, 0.0f, Math.round(textureSide), Math.round(textureSide), 16, 16, 16, 16, -1);

        // Labels are only drawn while the waypoint is not pinned to a screen edge
        if(!((screenX == boarder || screenX == width - boarder) || (screenY == boarder || screenY == height * 0.85f))) {
            // With a 20 px texture and a font height of 9 this gives 20 - 18 - 20 = -18; the
            // distance text sits there and the name one line higher at -27, both above the icon.
            offsetY = textureSide - textRenderer.field_2000 * 2 + offsetY * 2;
            class_2561 distanceText = class_2561.method_43470(Math.round(distance) + "m");
            int distanceTextWidth = textRenderer.method_27525(distanceText);
            context.method_51439(textRenderer, distanceText, -distanceTextWidth / 2, Math.round(offsetY), ColorUtils.fullAlpha(0x808080), true);
            offsetY += -textRenderer.field_2000;
            int textWidth = textRenderer.method_27525(text);
            context.method_51439(textRenderer, text, -textWidth / 2, Math.round(offsetY), ColorUtils.fullAlpha(color), true);
        }

        // Pairs with the push above; the early returns come before that push, so the stack stays
        // balanced.
        matrices.popMatrix();
    }

    /**
     * Unlike renderWaypoint it neither clamps to the screen edges nor scales by distance; it only
     * needs the point in front of the camera.
     */
    public static void renderPing(class_332 context, class_327 textRenderer, class_243 vec) {
        class_310 client = class_310.method_1551();

        Triple<Float, Float, Boolean> screenCoords = WorldStaticRender.projectToPlayerView(vec);

        if(!screenCoords.getRight()) {
            return;
        }

        Matrix3x2fStack matrices = context.method_51448();
        double distance = vec.method_1022(client.field_1724.method_73189());
        float height = client.method_22683().method_4502();
        float ratio =  height / 240f;
        class_2561 text = class_2561.method_43470("ping");
        textRenderer.method_27525(text);

        // Start rendering
        matrices.pushMatrix();

        matrices.translate(screenCoords.getLeft(), screenCoords.getMiddle());
        matrices.scale(ratio, ratio);
        matrices.scale(0.5f, 0.5f);
        float textureSide = 11f;
        float offsetY = -textureSide / 2f;

        context.method_25293(class_10799.field_56883, PING_TEXTURE, Math.round(-textureSide / 2f), Math.round(offsetY), 0.0f, 0.0f, Math.round(textureSide), Math.round(textureSide), 16, 16, 16, 16, -1);

        // Applied after the icon is drawn, so only the distance text is shrunk to 0.8.
        matrices.scale(0.8f, 0.8f);

        if(Feature.getInstance(PartyPingFeature.class).distanceIndicator.get()) {
            // Same stacking as the waypoint label: 11 - 2·fontHeight - 11 puts the text two font
            // lines above the icon centre.
            offsetY = textureSide - textRenderer.field_2000 * 2 + offsetY * 2;
            class_2561 distanceText = class_2561.method_43470(Math.round(distance) + "m");
            int distanceTextWidth = textRenderer.method_27525(distanceText);
            context.method_51439(textRenderer, distanceText, -distanceTextWidth / 2, Math.round(offsetY), ColorUtils.fullAlpha(ColorInteger.WHITE), true);
        }

        // End rendering
        matrices.popMatrix();
    }
}
