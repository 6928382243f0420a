/*
 * Extends SimpleSelectionScreen with a detail widget for the selected item. When an item is
 * selected, makeDisplay builds a widget that replaces the current one; by default it is built on a
 * background thread. An async build records displayGeneration when it starts, and every removal
 * increments that counter. The finished widget is attached through field_22787.execute only if the
 * counter is unchanged; otherwise it is closed. While a selection exists but no widget is
 * attached, the render draws a centred "Loading..." text in the display area.
 */
package com.welraro.screen;

import com.welraro.util.text.render.HybridTextLine;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_9017;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link SimpleSelectionScreen} that also has a detail display.
 */
public abstract class DisplaySelectionScreen<T> extends SimpleSelectionScreen<T> {
    private @Nullable class_339 display;

    /** Incremented when the current display is removed; async builds compare this to ignore stale results. */
    private int displayGeneration;

    public DisplaySelectionScreen(HybridTextLine title) {
        super(title);
    }

    public DisplaySelectionScreen(HybridTextLine title, @Nullable T select) {
        super(title, select);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Shown while an async build is pending, and also when a build failed and left no widget
        // attached.
        if (selected != null && display == null) {
            class_2561 loading = class_2561.method_43470("Loading...");
            int displayX = displayStartX(), displayY = displayStartY();
            int displayWidth = displayWidth(), displayHeight = displayHeight();
            // Centres the text in the display area; a 200-wide area and 60-pixel text put it at
            // displayX + 70.
            int x = displayX + (displayWidth - field_22787.field_1772.method_27525(loading)) / 2;
            int y = displayY + (displayHeight - field_22787.field_1772.field_2000) / 2;
            context.method_51439(field_22787.field_1772, loading, x, y, -1, true);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25432() {
        super.method_25432();
        // This also increments the generation, so a build that finishes after removal is closed
        // instead of attached.
        removeAndCloseDisplayWidget();
    }

    protected void removeAndCloseDisplayWidget() {
        // Incremented even when nothing is attached, which invalidates every async build still in
        // flight.
        displayGeneration++;
        if (display != null) {
            // The widget is closed before removal, and the field is cleared, so repeated calls do
            // nothing more than increment the counter.
            closeWidget(display);
            method_37066(display);
            display = null;
        }
    }

    private static void closeWidget(class_339 widget) {
        // One level only: a widget that is itself AutoCloseable is closed alone, other containers
        // have only their direct children closed, and close failures are ignored.
        if (widget instanceof AutoCloseable ac) {
            try {
                ac.close();
            } catch (Exception ignored) {}
        } else if (widget instanceof class_9017 container) {
            for (var child : container.method_25396()) {
                if (child instanceof AutoCloseable c) {
                    try {
                        c.close();
                    } catch (Exception ignored) {}
                }
            }
        }
    }

    protected void setDisplayWidget(@Nullable class_339 widget) {
        removeAndCloseDisplayWidget();
        // Null only clears the current widget.
        if (widget == null) return;
        display = widget;
        method_37063(widget);
    }

    protected boolean asyncDisplayBuild() {
        // Subclasses return false to build inside replaceDisplay on the calling thread.
        return true;
    }

    @Override
    protected void onSelect(@Nullable T type) {
        if (type == null) {
            removeAndCloseDisplayWidget();
            return;
        }

        // A new selection never copies scroll; only rebuildDisplay passes keepScroll as true.
        replaceDisplay(type, false);
    }

    public void rebuildDisplay() {
        rebuildDisplay(true);
    }

    /**
     * @param keepScroll when true, try to copy scroll offsets from the previous display (similar display type).
     */
    public void rebuildDisplay(boolean keepScroll) {
        if (selected == null) {
            removeAndCloseDisplayWidget();
            return;
        }
        replaceDisplay(selected, keepScroll);
    }

    private void replaceDisplay(T type, boolean keepScroll) {
        // Geometry is read up front, on the calling thread, so the background build uses the
        // layout at request time.
        int x = displayStartX();
        int y = displayStartY();
        int width = displayWidth();
        int height = displayHeight();

        if (!asyncDisplayBuild()) {
            try {
                // The synchronous path builds before removing the old widget, so scroll can be
                // copied and a failed build leaves the old widget in place.
                class_339 previous = display;
                class_339 next = makeDisplay(type, x, y, width, height);
                if (keepScroll && previous != null) {
                    copyScroll(previous, next);
                }
                setDisplayWidget(next);
            } catch (Throwable e) {
                LOGGER.warn("Failed to build display for {}", type, e);
            }
            return;
        }

        // The async path removes the old widget at once, so keepScroll has no effect here and
        // "Loading..." shows until the result is attached.
        removeAndCloseDisplayWidget();

        final int generation = this.displayGeneration;
        CompletableFuture.runAsync(() -> {
            try {
                class_339 w = makeDisplay(type, x, y, width, height);
                // Attaching is posted through execute. A changed generation means a newer
                // selection or removal happened, so this result is closed and dropped.
                field_22787.execute(() -> {
                    if (generation != this.displayGeneration) {
                        closeWidget(w);
                        return;
                    }
                    setDisplayWidget(w);
                });
            } catch (Throwable e) {
                // A failed async build is only logged; nothing is attached and the display stays
                // empty.
                LOGGER.warn("Failed to build display for {}", type, e);
            }
        });
    }

    private static void copyScroll(class_339 from, class_339 to) {
        // Scroll is copied only when both widgets are class_9017 containers; children pair by
        // index up to the shorter list (3 and 5 children pair the first 3), and pairs that are not
        // both class_339 are skipped.
        if (from instanceof class_9017 fromContainer &&
                to instanceof class_9017 toContainer) {
            toContainer.method_44382(fromContainer.method_44387());

            List<? extends class_364> fromChildren = fromContainer.method_25396();
            List<? extends class_364> toChildren = toContainer.method_25396();
            int n = Math.min(fromChildren.size(), toChildren.size());
            for (int i = 0; i < n; i++) {
                if (fromChildren.get(i) instanceof class_339 fromChild && toChildren.get(i) instanceof class_339 toChild) {
                    copyScroll(fromChild, toChild);
                }
            }
        }
    }

    /**
     * With the default asyncDisplayBuild this runs through CompletableFuture.runAsync, so on a
     * thread other than the one that later attaches the widget.
     */
    protected abstract class_339 makeDisplay(T object, int x, int y, int width, int height);
}
