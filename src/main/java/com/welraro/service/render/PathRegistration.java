package com.welraro.service.render;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.class_243;

/**
 * A set of world paths drawn by PathRenderService until it is closed, by close() or once its
 * close condition holds. Style and colour are read on every draw, so config changes show at once.
 */
public class PathRegistration {
    record Path(List<class_243> points, Supplier<PathStyle> style, IntSupplier color) {
    }

    private final BooleanSupplier closeWhen;
    private final List<Path> paths = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    PathRegistration(BooleanSupplier closeWhen) {
        this.closeWhen = closeWhen;
    }

    public void add(List<class_243> points, Supplier<PathStyle> style, IntSupplier color) {
        paths.add(new Path(points, style, color));
    }

    List<Path> getPaths() {
        return paths;
    }

    boolean shouldClose() {
        return closeWhen.getAsBoolean();
    }

    public boolean isClosed() {
        return closed;
    }

    public void clear() {
        paths.clear();
    }

    public void close() {
        closed = true;
        paths.clear();
    }
}
