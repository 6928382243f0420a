package com.welraro.screen.widget.entrylist;

import net.minecraft.class_339;

/**
 * A widget placed in an entry row, measured from the row's right end: a share of the row width
 * plus a fixed offset, then the widget's own width.
 */
public class EntryChild {
    private final class_339 widget;
    private float xEndOffsetPc;
    private int xEndOffset;
    private boolean focusableOnClick;

    public EntryChild(class_339 widget) {
        this.widget = widget;
    }

    public EntryChild setXEndOffsetPc(float xEndOffsetPc) {
        this.xEndOffsetPc = xEndOffsetPc;
        return this;
    }

    public EntryChild setXEndOffset(int xEndOffset) {
        this.xEndOffset = xEndOffset;
        return this;
    }

    /**
     * When false, a click runs the widget but does not leave it focused.
     */
    public EntryChild setFocusableOnClick(boolean focusableOnClick) {
        this.focusableOnClick = focusableOnClick;
        return this;
    }

    public class_339 getWidget() {
        return widget;
    }

    public boolean isFocusableOnClick() {
        return focusableOnClick;
    }

    /**
     * Relative x of the widget inside a row of the given width.
     */
    public int relativeX(int entryWidth) {
        return entryWidth - (int) (xEndOffsetPc * entryWidth) - xEndOffset - widget.method_25368();
    }
}
