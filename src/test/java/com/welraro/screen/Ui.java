package com.welraro.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4069;
import net.minecraft.class_437;

/** Finds the open screen's widgets and uses them as a player would: mouse clicks at their centre, text typed into fields. */
public final class Ui {
    private Ui() {
    }

    public static class_437 screen() {
        return class_310.method_1551().field_1755;
    }

    public static List<class_339> widgets() {
        List<class_339> all = new ArrayList<>();
        collect(screen(), all);
        return all;
    }

    private static void collect(class_364 element, List<class_339> all) {
        if (element instanceof class_339 widget) all.add(widget);
        if (element instanceof class_4069 parent) parent.method_25396().forEach(child -> collect(child, all));
    }

    /** The widget whose label is this text. */
    public static class_339 find(String text) {
        return widgets().stream().filter(w -> w.method_25369().getString().equals(text)).findFirst()
                .orElseThrow(() -> new AssertionError("no widget \"" + text + "\" in " + widgets().stream().map(w -> w.method_25369().getString()).toList()));
    }

    /** The widgets of one type beside the widget labelled with this text (same container, same row), left to right. */
    public static <T extends class_339> List<T> row(String label, Class<T> type) {
        class_339 name = find(label);
        int centre = name.method_46427() + name.method_25364() / 2;
        class_4069 parent = parents(screen()).filter(p -> p.method_25396().contains(name)).findFirst().orElseThrow();
        return parent.method_25396().stream().filter(w -> w != name && type.isInstance(w)).map(type::cast)
                .filter(w -> Math.abs(w.method_46427() + w.method_25364() / 2 - centre) <= 3)
                .sorted((a, b) -> a.method_46426() - b.method_46426()).toList();
    }

    private static Stream<class_4069> parents(class_4069 parent) {
        return Stream.concat(Stream.of(parent), parent.method_25396().stream()
                .flatMap(child -> child instanceof class_4069 p ? parents(p) : Stream.empty()));
    }

    /**
     * A frame is drawn (the player clicks what is shown; a widget scrolled out of its container's view is first wheeled
     * into it), the click lands at the widget's centre, then the client runs its queued tasks.
     */
    public static void click(class_339 widget) {
        screen().method_25394(new class_332(), 0, 0, 1);
        parents(screen()).filter(p -> p instanceof class_339 && p.method_25396().contains(widget)).findFirst().ifPresent(parent -> {
            class_339 box = (class_339) parent;
            for (int i = 0; i < 200; i++) {
                double centre = widget.method_46427() + widget.method_25364() / 2.0;
                if (centre >= box.method_46427() && centre < box.method_46427() + box.method_25364()) break;
                scroll(box.method_46426() + box.method_25368() - 2, box.method_46427() + box.method_25364() / 2.0, centre < box.method_46427() ? 1 : -1);
            }
        });
        class_11909 click = new class_11909(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, new class_11910(0, 0));
        if (!screen().method_25402(click, false)) throw new AssertionError("click not taken by " + widget.method_25369().getString());
        screen().method_25406(click);
        class_310.method_1551().method_5383();
    }

    /** The mouse wheel turned over this point of the screen (negative amounts scroll down). */
    public static void scroll(double x, double y, double amount) {
        screen().method_25401(x, y, 0, amount);
    }

    /** Clicks the field and types the text (replacing what it held). */
    public static void type(class_342 field, String text) {
        click(field);
        field.method_1852(text);
    }
}
