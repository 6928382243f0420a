/*
 * Bakes a nametag's drawing matrix by pushing the pose stack, moving to the attachment point
 * raised 0.5 units, facing the camera, then scaling down with y flipped; popping leaves the stack
 * unchanged.
 */
package com.welraro.util.text.effect;

import net.minecraft.class_12075;
import net.minecraft.class_243;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class WorldNametagPose {

    public static final float SCALE = 0.025f;

    private WorldNametagPose() {
    }

    public static Matrix4f bake(class_4587 poseStack, class_243 attachment, class_12075 camera) {
        poseStack.method_22903();
        poseStack.method_22904(attachment.field_1352, attachment.field_1351 + 0.5, attachment.field_1350);
        poseStack.method_22907(camera == null || camera.field_63081 == null
                ? new Quaternionf()
                : camera.field_63081);
        poseStack.method_22905(SCALE, -SCALE, SCALE);
        // Copying keeps the result independent of the stack entry that the following pop discards.
        Matrix4f baked = new Matrix4f(poseStack.method_23760().method_23761());
        poseStack.method_22909();
        return baked;
    }
}
