/*
 * Keeps a widget's position as two double anchors so that fractional pointer offsets add up
 * instead of being dropped. After every change it writes the anchors, truncated to int, to the
 * widget's position. Subclasses supply the drawing, and mouse offsets and the move methods all go
 * through updateAnchor.
 */
package com.welraro.screen.widget;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;

public abstract class DraggableWidget extends class_339 {

    /**
     * Example: starting at 10.0, three offsets of 0.4 give 11.2 and place the widget at 11,
     * whereas truncating each step would leave it at 10.
     */
    protected double anchorX;
    protected double anchorY;

    public DraggableWidget(double x, double y, int width, int height, class_2561 message) {
        super((int)x, (int)y, width, height, message);
        anchorX = x;
        anchorY = y;
    }

    @Override
    protected abstract void method_48579(class_332 context, int mouseX, int mouseY, float delta);

    @Override
    protected void method_47399(class_6382 builder) { }

    @Override
    protected void method_25349(class_11909 event, double offsetX, double offsetY) {
        updateAnchor(offsetX, offsetY);
    }

    protected void updateAnchor(double offsetX, double offsetY) {
        anchorX += offsetX;
        anchorY += offsetY;
        updatePosition();
    }

    protected void updatePosition() {
        method_48229((int)anchorX, (int)anchorY);
    }

    public void moveX(double offsetX) {
        updateAnchor(offsetX, 0);
    }

    public void moveY(double offsetY) {
        updateAnchor(0, offsetY);
    }

}
