package com.welraro.util.render;

import com.welraro.util.general.McUtils;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.minecraft.class_12249;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * World-space shapes, drawn as flat coloured quads in the text background layer at full light.
 */
public final class Render3D {
    static final int FULL_LIGHT = 15_728_880;

    private Render3D() {
    }

    /**
     * A flat horizontal ring of the radius around the centre, lifted by yOffset. The band is
     * lineWidth hundredths of a block wide (12 gives 0.12 blocks), split into the given segments.
     */
    public static void drawRing(WorldRenderContext context, class_243 center, double radius, double yOffset, int segments, float lineWidth, int argb) {
        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null) return;

        class_4588 consumer = consumers.method_73477(class_12249.method_75999());
        matrices.method_22903();
        translateToCamera(matrices);
        Matrix4f matrix = matrices.method_23760().method_23761();

        float y = (float) (center.field_1351 + yOffset);
        float inner = (float) Math.max(0, radius - lineWidth / 200.0);
        float outer = (float) (radius + lineWidth / 200.0);
        int count = Math.max(3, segments);
        for (int i = 0; i < count; i++) {
            double a0 = Math.PI * 2 * i / count;
            double a1 = Math.PI * 2 * (i + 1) / count;
            float c0 = (float) Math.cos(a0), s0 = (float) Math.sin(a0);
            float c1 = (float) Math.cos(a1), s1 = (float) Math.sin(a1);
            float cx = (float) center.field_1352, cz = (float) center.field_1350;
            quad(consumer, matrix, argb,
                    cx + c0 * outer, y, cz + s0 * outer,
                    cx + c1 * outer, y, cz + s1 * outer,
                    cx + c1 * inner, y, cz + s1 * inner,
                    cx + c0 * inner, y, cz + s0 * inner);
        }
        matrices.method_22909();
    }

    /**
     * A straight line between two points, lineWidth hundredths of a block thick, drawn as two
     * crossed bands (one flat, one upright) so it shows from every side.
     */
    public static void drawLine(WorldRenderContext context, class_243 from, class_243 to, float lineWidth, int argb) {
        class_4587 matrices = context.matrices();
        class_4597 consumers = context.consumers();
        if (matrices == null || consumers == null) return;

        Vector3f start = new Vector3f((float) from.field_1352, (float) from.field_1351, (float) from.field_1350);
        Vector3f end = new Vector3f((float) to.field_1352, (float) to.field_1351, (float) to.field_1350);
        Vector3f direction = end.sub(start, new Vector3f());
        if (direction.lengthSquared() == 0) return;
        Vector3f side = direction.cross(0, 1, 0, new Vector3f());
        if (side.lengthSquared() < 1.0e-6f) side.set(1, 0, 0);
        side.normalize(lineWidth / 200f);
        Vector3f up = side.cross(direction, new Vector3f()).normalize(lineWidth / 200f);

        class_4588 consumer = consumers.method_73477(class_12249.method_75999());
        matrices.method_22903();
        translateToCamera(matrices);
        Matrix4f matrix = matrices.method_23760().method_23761();
        for (Vector3f offset : new Vector3f[]{side, up}) {
            quad(consumer, matrix, argb,
                    start.x - offset.x, start.y - offset.y, start.z - offset.z,
                    end.x - offset.x, end.y - offset.y, end.z - offset.z,
                    end.x + offset.x, end.y + offset.y, end.z + offset.z,
                    start.x + offset.x, start.y + offset.y, start.z + offset.z);
        }
        matrices.method_22909();
    }

    /** Moves the origin from the camera to the world origin. */
    static void translateToCamera(class_4587 matrices) {
        class_243 camera = McUtils.getMinecraft().field_1773.method_19418().method_71156();
        matrices.method_22904(-camera.field_1352, -camera.field_1351, -camera.field_1350);
    }

    /** One quad, with both windings so it shows from either side. */
    static void quad(class_4588 consumer, Matrix4f matrix, int argb, float... corners) {
        int[][] orders = {{0, 1, 2, 3}, {3, 2, 1, 0}};
        for (int[] order : orders) {
            for (int corner : order) {
                consumer.method_22918(matrix, corners[corner * 3], corners[corner * 3 + 1], corners[corner * 3 + 2])
                        .method_39415(argb)
                        .method_60803(FULL_LIGHT);
            }
        }
    }
}
