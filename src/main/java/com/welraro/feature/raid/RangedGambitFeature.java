/*
 * Draws a flat vertical band around the player in the world while in a raid, for each of the two
 * gambits whose flag and matching config toggle are both on. A listener registered after
 * translucent rendering checks those flags, interpolates the player's position for the current
 * frame and passes it to drawRing3D. Every drawing helper moves the matrix stack so world
 * coordinates become camera-relative, writes vertices into a buffer from the context, flushes that
 * layer if the consumers are immediate, and pops the matrix. The two drawCircleWorld overloads
 * draw a line circle and a flat annulus.
 */
package com.welraro.feature.raid;

import com.mojang.blaze3d.systems.RenderSystem;
import com.welraro.config.Config;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.ColorUtil;

import java.util.function.BiConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import org.joml.Matrix4f;

@Environment(EnvType.CLIENT)
public class RangedGambitFeature {
    public static void register() {
        // The listener runs every frame, so the cheap raid and gambit checks come first and return
        // before any position math or buffer work.
        WorldRenderEvents.AFTER_TRANSLUCENT.register(ctx -> {
            if (!PlayerState.raid.isInRaid()) {return;}
            boolean farsighted = GambitFeature.gambitState.isEnabled(GambitFeature.Gambit.FARSIGHTED) && Config.farsightedCircle;
            boolean myopic = GambitFeature.gambitState.isEnabled(GambitFeature.Gambit.MYOPIC) && Config.myopicCircle;
            if (!farsighted && !myopic) {return;}

            class_310 mc = McUtils.getMinecraft();
            class_746 player = mc.field_1724;
            // The client player can be absent, for example before joining a world, so nothing is
            // drawn then.
            if (player == null) {return;}

            float tickDelta = ctx.tickCounter().method_60637(true);
            // Interpolating between the previous and current tick positions keeps the ring moving
            // smoothly with the player between ticks instead of jumping once per tick.
            class_243 p = interpolatedEntityPos(player, tickDelta);
            // The band's base sits 0.05 above the interpolated y. Both rings share this centre.
            class_243 clientPos = new class_243(p.field_1352, p.field_1351 + 0.05, p.field_1350);

            if (farsighted) {
                // Thickness 0 makes drawRing3D take its single-wall path: outer and inner both
                // become 3.5 and only the outer wall is drawn, 0.11 high, from y+0.05 to y+0.16.
                // Alpha is forced to 255.
                drawRing3D(
                        ctx,
                        clientPos,
                        3.5,
                        0,
                        0.11f,
                        128,
                        ColorUtil.addAlpha(general.convertToRGBInt(Config.farsightedCircleColor),255),
                        true);
            }
            if (myopic) {
                // Same single-wall band, but with radius 12.5 and height 0.15. When both gambits
                // are active, both bands are drawn in the same frame.
                drawRing3D(
                        ctx,
                        clientPos,
                        12.5,
                        0,
                        0.15f,
                        128,
                        ColorUtil.addAlpha(general.convertToRGBInt(Config.myopicCircleColor),255),
                        true);
            }
        });
    }
    /**
     * Linear blend per axis: with a previous x of 10, a current x of 11 and tickDelta 0.25, the
     * result is 10 + 1 × 0.25 = 10.25.
     */
    private static class_243 interpolatedEntityPos(class_1297 entity, float tickDelta) {
        double ix = entity.field_6014 + (entity.method_23317()  - entity.field_6014) * tickDelta;
        double iy = entity.field_6036 + (entity.method_23318()  - entity.field_6036) * tickDelta;
        double iz = entity.field_5969 + (entity.method_23321()  - entity.field_5969) * tickDelta;
        return new class_243(ix, iy, iz);
    }

    public static void drawCircleWorld(WorldRenderContext ctx,
                                       class_243 center,
                                       double radius,
                                       int segments,
                                       float lineWidth,
                                       float r,
                                       float g,
                                       float b,
                                       float a,
                                       boolean depthTest) {
        class_4184 camera = ctx.camera();
        class_4587 matrices = ctx.matrixStack();
        // Returning here happens before the push, so the stack is left unchanged.
        if (matrices == null) return;

        class_243 cam = camera.method_19326();
        matrices.method_22903();
        // After this translation, vertices given in world coordinates end up relative to the
        // camera.
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);

        class_1921 layer = depthTest ? class_1921.method_23594() : class_1921.method_23594();

        class_4597 consumers = ctx.consumers();
        if (consumers == null) {
            // The push above must be matched by a pop even on this early exit, or the stack would
            // stay offset for later renderers.
            matrices.method_22909();
            return;
        }
        class_4588 vc = consumers.getBuffer(layer);
        Matrix4f mat = matrices.method_23760().method_23761();

        float fy = (float) center.field_1351;
        // The divisor is at least 3, but the loop still runs `segments` times. With segments = 2,
        // only two of three chords are drawn, and 0 draws nothing.
        float step = (float)(Math.PI * 2.0 / Math.max(3, segments));
        float fx = (float)center.field_1352;
        float fz = (float)center.field_1350;
        float fr = (float)radius;

        // Every vertex gets a normal pointing straight up along y.
        float nx = 0, ny = 1, nz = 0;

        for (int i = 0; i < segments; i++) {
            float a0 = i * step;
            float a1 = (i + 1) * step;

            float x0 = fx + (float)Math.cos(a0) * fr;
            float z0 = fz + (float)Math.sin(a0) * fr;
            float x1 = fx + (float)Math.cos(a1) * fr;
            float z1 = fz + (float)Math.sin(a1) * fr;
            // Each segment writes its own two endpoints as an independent pair, so shared points
            // are written twice.
            vc.method_22918(mat, x0, fy, z0).method_22915(r, g, b, a).method_60831(matrices.method_23760(), nx, ny, nz);
            vc.method_22918(mat, x1, fy, z1).method_22915(r, g, b, a).method_60831(matrices.method_23760(), nx, ny, nz);
        }
        // Only immediate consumers are flushed here. Others keep the vertices until they draw the
        // layer themselves.
        if (consumers instanceof class_4597.class_4598 im) im.method_22994(layer);
        matrices.method_22909();
    }
    public static void drawCircleWorld(WorldRenderContext ctx,
                                       class_243 center,
                                       double radius,
                                       float thickness,
                                       int segments,
                                       int argb) {
        class_4184 camera = ctx.camera();
        class_4587 matrices = ctx.matrixStack();
        var consumers = ctx.consumers();
        // Both checks come before the push, so an early return leaves the stack untouched.
        if (matrices == null || consumers == null) return;

        class_243 cam = camera.method_19326();
        class_1921 layer = class_1921.method_49047();
        class_4588 vc = consumers.getBuffer(layer);

        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);

        Matrix4f mat = matrices.method_23760().method_23761();

        float cx = (float)center.field_1352;
        float cy = (float)center.field_1351;
        float cz = (float)center.field_1350;

        // The half-thickness is kept at least 0.001 so outer stays larger than inner. For radius 3
        // and thickness 0.2, inner is 2.9 and outer is 3.1.
        float half = Math.max(0.001f, thickness * 0.5f);
        // Inner is clamped at 0, so a thickness larger than twice the radius fills in to the
        // centre.
        float inner = (float)Math.max(0.0, radius - half);
        float outer = (float)(radius + half);

        float step = (float)(Math.PI * 2.0 / segments);

        // The loop runs segments + 1 times, so the last angle equals 2π and the first outer/inner
        // pair repeats, closing the band.
        for (int i = 0; i <= segments; i++) {
            float a  = i * step;
            float cos = (float)Math.cos(a);
            float sin = (float)Math.sin(a);

            // outer -> inner pair
            float ox = cx + cos * outer, oz = cz + sin * outer;
            float ix = cx + cos * inner, iz = cz + sin * inner;

            vc.method_22918(mat, ox, cy, oz).method_39415(argb);
            vc.method_22918(mat, ix, cy, iz).method_39415(argb);
        }
        if (consumers instanceof class_4597.class_4598 imm) imm.method_22994(layer);
        matrices.method_22909();
    }
    public static void drawRing3D(WorldRenderContext ctx,
                                  class_243 center,
                                  double radius,
                                  float thickness,
                                  float height,
                                  int segments,
                                  int argb,
                                  boolean disableCull) {
        class_4184 camera = ctx.camera();
        class_4587 matrices = ctx.matrixStack();
        var consumers = ctx.consumers();
        if (matrices == null || consumers == null) return;

        class_243 cam = camera.method_19326();
        class_1921 layer = class_1921.method_49047();
        class_4588 vc = consumers.getBuffer(layer);

        matrices.method_22903();
        matrices.method_22904(-cam.field_1352, -cam.field_1351, -cam.field_1350);
        // Turning culling off makes the wall visible from both sides. It is turned back on only
        // after the flush below, so the flushed geometry is drawn without culling.
        if (disableCull) RenderSystem.disableCull();

        Matrix4f mat = matrices.method_23760().method_23761();

        float cx = (float) center.field_1352;
        float cy = (float) center.field_1351;
        float cz = (float) center.field_1350;
        // A negative height is treated as 0, giving a band with no height.
        float topY = cy + Math.max(0f, height);

        // At least 8 segments are used. With 128, step is 2π/128, about 0.049 radians.
        final int seg = Math.max(8, segments);
        final float step = (float)(Math.PI * 2.0 / seg);

        // A thickness at or below 1e-5 means one wall: inner equals outer and the inner wall is
        // skipped.
        boolean singleWall = thickness <= 1.0e-5f;
        float half  = Math.max(0f, thickness * 0.5f);
        float outer = (float)(radius + half);
        float inner = singleWall ? outer : (float)Math.max(0.0, radius - half);
        // Each quad is written as two triangles: (bottom0, top0, top1) and (bottom0, top1,
        // bottom1), six vertices in all.
        BiConsumer<float[], float[]> quad = (b, t) -> {
            vc.method_22918(mat, b[0], b[1], b[2]).method_39415(argb);
            vc.method_22918(mat, t[0], t[1], t[2]).method_39415(argb);
            vc.method_22918(mat, t[3], t[4], t[5]).method_39415(argb);
            vc.method_22918(mat, b[0], b[1], b[2]).method_39415(argb);
            vc.method_22918(mat, t[3], t[4], t[5]).method_39415(argb);
            vc.method_22918(mat, b[3], b[4], b[5]).method_39415(argb);
        };

        for (int i = 0; i < seg; i++) {
            float a0 = i * step;
            float a1 = (i + 1) * step;

            float c0 = (float)Math.cos(a0), s0 = (float)Math.sin(a0);
            float c1 = (float)Math.cos(a1), s1 = (float)Math.sin(a1);

            // Outer vertices
            float ox0 = cx + c0 * outer, oz0 = cz + s0 * outer;
            float ox1 = cx + c1 * outer, oz1 = cz + s1 * outer;

            // Inner vertices
            float ix0 = cx + c0 * inner, iz0 = cz + s0 * inner;
            float ix1 = cx + c1 * inner, iz1 = cz + s1 * inner;

            // Outer wall
            quad.accept(
                    new float[]{ox0, cy , oz0,  ox1, cy , oz1},
                    new float[]{ox0, topY, oz0, ox1, topY, oz1}
            );
            // Inner wall
            if (!singleWall) {quad.accept(
                    new float[]{ix1, cy , iz1,  ix0, cy , iz0},
                    new float[]{ix1, topY, iz1, ix0, topY, iz0}
            );}
        }

        if (consumers instanceof class_4597.class_4598 imm) imm.method_22994(layer);
        // This pairs with the disable above, so later rendering gets culling back. The matrix pop
        // comes last.
        if (disableCull) RenderSystem.enableCull();
        matrices.method_22909();
    }
}
