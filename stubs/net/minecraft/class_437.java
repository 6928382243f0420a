// Stand-in for Minecraft's Screen (class_437): title, size, client, children and drawables, init/close as the game runs them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_4069, class_4068 {
    protected final class_2561 field_22785;
    private final List<class_364> field_22786 = new ArrayList<>();
    private final List<class_4068> field_33816 = new ArrayList<>();
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    /** Stand-in only: the modifier keys the runner holds down (read through method_25441/method_25442). */
    public static boolean controlDown;
    public static boolean shiftDown;
    private class_364 focused;
    private boolean dragging;
    private boolean initialized;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
        this.field_22787 = class_310.method_1551();
        this.field_22793 = field_22787 == null ? null : field_22787.field_1772;
    }

    public static boolean method_25441() {
        return controlDown;
    }

    public static boolean method_25442() {
        return shiftDown;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public class_327 method_64506() {
        return field_22793;
    }

    /** Called by the client when the screen is shown: first time init, later a rebuild. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        if (initialized) {
            method_41843();
        } else {
            method_25426();
        }
        initialized = true;
    }

    protected void method_25426() {
    }

    public void method_25432() {
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25422() {
        return true;
    }

    /** Escape closes the screen, tab moves the focus on, other keys go to the focused child. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (input.comp_4795() == 256 && method_25422()) {
            method_25419();
            return true;
        }
        // In the game the focused child sees the key first, tab moves the focus only when the
        // child does not take it, and arrow keys move the focus too; here tab never reaches the
        // child and arrow keys go only to the child.
        if (input.comp_4795() == 258) return focusNext();
        return class_4069.super.method_25404(input);
    }

    /** The next active widget, depth first, takes the focus (text widgets take none); the old focus path is cleared. */
    private boolean focusNext() {
        List<List<class_364>> paths = new ArrayList<>();
        focusPaths(this, List.of(), paths);
        if (paths.isEmpty()) return false;
        int current = -1;
        for (int i = 0; i < paths.size(); i++) if (paths.get(i).getLast().method_25370()) current = i;
        clearFocus(this);
        class_4069 parent = this;
        // The focus always moves forward, wrapping from the last path to the first; the game moves
        // it backwards on shift+tab.
        for (class_364 child : paths.get((current + 1) % paths.size())) {
            parent.method_25395(child);
            if (child instanceof class_4069 container) parent = container;
        }
        return true;
    }

    private static void focusPaths(class_4069 parent, List<class_364> path, List<List<class_364>> paths) {
        for (class_364 child : parent.method_25396()) {
            List<class_364> childPath = new ArrayList<>(path);
            childPath.add(child);
            if (child instanceof class_4069 container) focusPaths(container, childPath, paths);
            else if (child instanceof class_339 widget && widget.method_37303() && !(widget instanceof class_7842)) paths.add(childPath);
        }
    }

    private static void clearFocus(class_4069 parent) {
        if (parent.method_25399() instanceof class_4069 container) clearFocus(container);
        parent.method_25395(null);
    }

    protected void method_41843() {
        method_37067();
        method_25395(null);
        method_25426();
    }

    protected <T extends class_364 & class_4068> T method_37063(T drawableElement) {
        field_33816.add(drawableElement);
        field_22786.add(drawableElement);
        return drawableElement;
    }

    protected void method_37066(class_364 child) {
        if (child instanceof class_4068 drawable) field_33816.remove(drawable);
        field_22786.remove(child);
        if (focused == child) focused = null;
    }

    protected void method_37067() {
        field_33816.clear();
        field_22786.clear();
    }

    @Override
    public List<? extends class_364> method_25396() {
        return field_22786;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        for (class_4068 drawable : field_33816) drawable.method_25394(context, mouseX, mouseY, deltaTicks);
    }

    @Override
    public boolean method_25397() {
        return dragging;
    }

    @Override
    public void method_25398(boolean dragging) {
        this.dragging = dragging;
    }

    @Override
    public class_364 method_25399() {
        return focused;
    }

    @Override
    public void method_25395(class_364 focused) {
        if (this.focused != null && this.focused != focused) this.focused.method_25365(false);
        if (focused != null) focused.method_25365(true);
        this.focused = focused;
    }
}
