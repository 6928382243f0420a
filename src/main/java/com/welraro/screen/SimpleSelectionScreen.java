/*
 * Base screen that lays out a column of buttons, one per selectable, and reports picks to
 * subclasses. Each init rebuilds the buttons from getSelectables, highlights the one equal to the
 * current selection, then calls onInit and, if something is selected, onSelect. Pressing a button
 * updates the selection and the highlights before onSelect; clearSelection resets both and passes
 * null. Subclasses draw in the area given by the displayStart and display size methods.
 */
package com.welraro.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.text.render.HybridTextLine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * A titled screen with a list of selectables on the left. Picking one sets {@link #selected} and
 * calls {@link #onSelect}; the area right of the list is left to subclasses.
 */
public abstract class SimpleSelectionScreen<T> extends BaseScreen {
    /**
     * Pixel layout: list and display start 30 down, with a margin of 10, and rows are 16 high with
     * 2 between them.
     */
    private static final int TOP = 30, MARGIN = 10, ROW_HEIGHT = 16, ROW_GAP = 2;

    protected @Nullable T selected;
    /**
     * Kept so highlights can be switched on a pick; cleared and refilled on each init.
     */
    private final List<TextButtonWidget> selectorButtons = new ArrayList<>();

    public SimpleSelectionScreen(HybridTextLine title) {
        this(title, null);
    }

    public SimpleSelectionScreen(HybridTextLine title, @Nullable T select) {
        this.customTitle = title;
        this.selected = select;
    }

    @Override
    protected void method_25426() {
        // Cleared first so buttons from an earlier init do not pile up in the list.
        selectorButtons.clear();
        int y = getSelectorListY();
        for (Selectable selectable : getSelectables()) {
            TextButtonWidget button = new TextButtonWidget(getSelectorListWidth(), ROW_HEIGHT, selectable.name,
                    ColorInteger.GRAY, ColorInteger.WHITE, b -> select(b, selectable.value));
            button.useBackgroundAndBorder(true);
            // Objects.equals accepts a null selection, and then no button is highlighted.
            button.setSelected(Objects.equals(selectable.value, selected));
            button.method_48229(getSelectorListX(), y);
            selectorButtons.add(method_37063(button));
            // Each row starts 18 pixels below the one before, so the third button sits at y 30 + 2
            // * 18 = 66.
            y += ROW_HEIGHT + ROW_GAP;
        }
        onInit();
        // A selection made before init, or kept across a re-init, gets its display built again.
        if (selected != null) onSelect(selected);
    }

    private void select(TextButtonWidget pressed, T value) {
        selected = value;
        // Compares by reference, so only the pressed button is highlighted even if two selectables
        // hold equal values.
        selectorButtons.forEach(button -> button.setSelected(button == pressed));
        onSelect(value);
    }

    protected void clearSelection() {
        selected = null;
        selectorButtons.forEach(button -> button.setSelected(false));
        onSelect(null);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        class_2561 overlay = getSelectorListOverlay();
        if (overlay != null) {
            // Centres the text over the list: with width 100 and text 60 wide it starts 20 pixels
            // right of the list's x.
            int x = getSelectorListX() + (getSelectorListWidth() - method_64506().method_27525(overlay)) / 2;
            // Drawn 4 pixels below the list's top in opaque white with a shadow, over any buttons
            // there.
            context.method_51439(method_64506(), overlay, x, getSelectorListY() + 4, -1, true);
        }
    }

    /**
     * Called on every init, after the selector list is added.
     */
    protected void onInit() {
    }

    /**
     * Receives null when the selection is cleared.
     */
    protected abstract void onSelect(@Nullable T selected);

    protected abstract Collection<SimpleSelectionScreen<T>.Selectable> getSelectables();

    /**
     * Text drawn over the selector list, such as a loading state.
     */
    protected @Nullable class_2561 getSelectorListOverlay() {
        return null;
    }

    protected int getSelectorListX() {
        return MARGIN;
    }

    protected int getSelectorListY() {
        return TOP;
    }

    protected int getSelectorListWidth() {
        return 100;
    }

    protected int displayStartX() {
        return getSelectorListX() + getSelectorListWidth() + MARGIN;
    }

    protected int displayStartY() {
        return TOP;
    }

    protected int displayWidth() {
        // The width right of the list minus the right margin: on a 400-wide screen, 400 - 120 - 10
        // = 270.
        return field_22789 - displayStartX() - MARGIN;
    }

    protected int displayHeight() {
        // The height below the top offset minus the bottom margin: on a 300-high screen, 300 - 30
        // - 10 = 260.
        return field_22790 - displayStartY() - MARGIN;
    }

    /**
     * Pairs a value with its button label; an inner class so its value type is the screen's T.
     */
    public class Selectable {
        private final T value;
        private final class_2561 name;

        public Selectable(T value, class_2561 name) {
            this.value = value;
            this.name = name;
        }
    }
}
