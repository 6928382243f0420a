// Stand-in for Minecraft's Entity (class_1297): position, rotation, previous-tick values and flags a runner can set.
package net.minecraft;

import java.util.UUID;

public abstract class class_1297 implements class_9015 {
    public double field_6014;
    public double field_6036;
    public double field_5969;
    public float field_6004;
    protected UUID field_6021 = UUID.randomUUID();
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;
    private float pitch;
    private float headYaw;
    private boolean glowing;
    private boolean onGround;

    public void method_5814(double x, double y, double z) {
        pos = new class_243(x, y, z);
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public void method_5847(float headYaw) {
        this.headYaw = headYaw;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public void method_24830(boolean onGround) {
        this.onGround = onGround;
    }

    public final double method_23317() {
        return pos.field_1352;
    }

    public final double method_23318() {
        return pos.field_1351;
    }

    public final double method_23321() {
        return pos.field_1350;
    }

    public final class_243 method_73189() {
        return pos;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public float method_5791() {
        return headYaw;
    }

    /**
     * Always empty text here, while Minecraft gives the custom name or the entity type's name.
     */
    public class_2561 method_5477() {
        return class_2561.method_43473();
    }

    public String method_5845() {
        return field_6021.toString();
    }

    @Override
    public String method_5820() {
        return method_5845();
    }

    public boolean method_5851() {
        return glowing;
    }

    /**
     * Fixed false here, while Minecraft reports whether the entity actually carries passengers.
     */
    public boolean method_5782() {
        return false;
    }

    public boolean method_5756(class_1657 player) {
        return false;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_7325() {
        return false;
    }

    /** Misses every block: ends maxDistance along the look direction from the eyes. */
    public class_239 method_5745(double maxDistance, float tickProgress, boolean includeFluids) {
        // Blocks, fluids and tickProgress are ignored and eye height is fixed at 1.62, where
        // Minecraft casts through the world from each entity's own eyes.
        double pitchRad = Math.toRadians(pitch), yawRad = Math.toRadians(-yaw);
        double h = Math.cos(pitchRad);
        class_243 end = new class_243(pos.field_1352 + Math.sin(yawRad) * h * maxDistance,
                pos.field_1351 + 1.62 - Math.sin(pitchRad) * maxDistance, pos.field_1350 + Math.cos(yawRad) * h * maxDistance);
        return new class_239(end) { };
    }
}
