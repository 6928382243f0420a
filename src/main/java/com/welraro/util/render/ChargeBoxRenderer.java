/*
 * Draws one box of six quads through Render3D: the pose stack is moved to world space, placed at
 * the given point and turned by yaw and pitch. The faces are then emitted in that local frame
 * before the stack is popped.
 */
package com.welraro.util.render;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/**
 * The path of a charge: a box from the entity's feet along where it faces, turned by its yaw and
 * pitch.
 */
public final class ChargeBoxRenderer {
    private static final float WIDTH = 1.2f;
    private static final float HEIGHT = 2.0f;
    /**
     * The box runs from z 0 to z 12 in the local frame, so it starts at the given point and points
     * forward.
     */
    private static final float LENGTH = 12.0f;

    private ChargeBoxRenderer() {
    }

    public static void draw(WorldRenderContext context, double x, double y, double z, float yaw, float pitch, int argb) {
        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null) return;

        class_4588 consumer = consumers.method_73477(class_12249.method_75999());
        matrices.method_22903();
        Render3D.translateToCamera(matrices);
        matrices.method_22904(x, y, z);
        // Yaw is negated before turning about Y; pitch, pushed second, tilts the box about its own
        // width axis.
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(-yaw)));
        matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(pitch)));
        Matrix4f matrix = matrices.method_23760().method_23761();

        float w = WIDTH / 2;
        // Each row holds four x,y,z corners: near end, far end, left, right, bottom, top.
        float[][] faces = {
                {-w, 0, 0, w, 0, 0, w, HEIGHT, 0, -w, HEIGHT, 0},
                {-w, 0, LENGTH, w, 0, LENGTH, w, HEIGHT, LENGTH, -w, HEIGHT, LENGTH},
                {-w, 0, 0, -w, 0, LENGTH, -w, HEIGHT, LENGTH, -w, HEIGHT, 0},
                {w, 0, 0, w, 0, LENGTH, w, HEIGHT, LENGTH, w, HEIGHT, 0},
                {-w, 0, 0, w, 0, 0, w, 0, LENGTH, -w, 0, LENGTH},
                {-w, HEIGHT, 0, w, HEIGHT, 0, w, HEIGHT, LENGTH, -w, HEIGHT, LENGTH}
        };
        for (float[] face : faces) Render3D.quad(consumer, matrix, argb, face);
        matrices.method_22909();
    }
}
