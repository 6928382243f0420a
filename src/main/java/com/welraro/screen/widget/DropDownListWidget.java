/*
 * Draws a header row and, when open, a menu of up to six rows beneath it, scrolled by a pixel
 * offset when there are more entries. A press either toggles the menu from the header, starts a
 * scrollbar drag, or picks a row. Drag and release handlers then move or end the scrollbar drag.
 * The open flag, scroll offset and drag flag are shared by input and drawing. Opening scrolls the
 * selected row into view and closing resets the scroll. All menu geometry is derived on each call
 * from the option count and the widget's position.
 */
package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.class_10799;
import net.minecraft.class_11876;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3532;
import net.minecraft.class_6382;
import net.minecraft.class_7919;
import net.minecraft.class_8030;
import net.minecraft.class_9110;

import org.jspecify.annotations.Nullable;

/**
 * A drop-down list: a header showing the selected entry's label and a scrollable menu of entries below it.
 * Clicking the header toggles the menu; clicking a row selects it and fires {@link #onSelect}.
 */
public class DropDownListWidget<T> extends class_339 {

    private static final class_2960 ARROW_DOWN = class_2960.method_60655("welraro", "textures/gui/arrow_down.png");
    private static final class_2960 ARROW_UP = class_2960.method_60655("welraro", "textures/gui/arrow_up.png");
    private static final class_2960 SCROLLER_SPRITE = class_2960.method_60656("widget/scroller");
    private static final class_2960 SCROLLER_BACKGROUND_SPRITE = class_2960.method_60656("widget/scroller_background");

    public static final int HEIGHT = 18;
    public static final int MAX_VISIBLE_ROWS = 6;
    private static final int PAD = 4;
    private static final int ICON = 8;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int BG = 0xE0444444;
    private static final int MENU_BG = 0xF0222222;
    private static final int BORDER = 0xC0222222;
    private static final int HOVER = 0x90555555;
    private static final int SELECTED_BG = 0x90446644;

    /** An entry is a value with a display label. Values may be null. */
    public record Option<T>(@Nullable T value, class_2561 label) {}

    /**
     * Copied in the constructor, so later changes to the caller's list are not seen here; its
     * indices also index optionTooltips.
     */
    private final List<Option<T>> options;
    /**
     * Kept within 0..size-1, or 0 when there are no options; only a row click changes it.
     */
    private int selectedIndex;
    private boolean open;
    private final Consumer<T> onSelect;
    /**
     * Called with the new state only when setOpen actually flips the open flag.
     */
    @Nullable private Consumer<Boolean> onOpen;
    private boolean closeOnSelect = true;
    /** Scroll offset of the open menu, in pixels. */
    private double menuScroll;
    /**
     * True from a press on the scrollbar until release; while set, drags move the scroll instead
     * of reaching the base class.
     */
    private boolean scrolling;
    private final List<@Nullable class_7919> optionTooltips;
    /**
     * One tooltip holder, reused for whichever row is under the pointer in renderMenu.
     */
    private final class_9110 optionTooltip = new class_9110();

    public DropDownListWidget(int width, List<Option<T>> options, int selectedIndex, Consumer<T> onSelect) {
        // labelAt is static because instance members can't be used before super returns. It clamps
        // the index the same way as the field below, and widths under 48 are raised to 48.
        super(0, 0, Math.max(48, width), HEIGHT, labelAt(options, selectedIndex));
        this.options = List.copyOf(options);
        this.selectedIndex = Math.max(0, Math.min(selectedIndex, Math.max(0, this.options.size() - 1)));
        this.onSelect = onSelect;
        // Starts with one null per option, so setOptionTooltip can set entries by index without
        // growing the list.
        this.optionTooltips = new ArrayList<>(Collections.nCopies(this.options.size(), null));
    }

    public void setOptionTooltip(int index, @Nullable class_7919 tooltip) {
        if (index < 0 || index >= this.optionTooltips.size()) {
            return;
        }
        this.optionTooltips.set(index, tooltip);
        // The selected entry's tooltip also becomes the widget's own, so the header shows it;
        // other rows show theirs only while hovered in the open menu.
        if (index == this.selectedIndex) {
            method_47400(tooltip);
        }
    }

    public void setOpen(boolean open) {
        // Returning early means onOpen is never called for a request that leaves the state
        // unchanged.
        if (this.open == open) {
            return;
        }
        this.open = open;
        if (open) {
            scrollSelectedIntoView();
        } else {
            // Closing forgets both the scroll position and any scrollbar drag, so the next open
            // starts from scrollSelectedIntoView.
            menuScroll = 0;
            scrolling = false;
        }
        if (onOpen != null) {
            onOpen.accept(open);
        }
    }

    @Nullable
    public T selectedValue() {
        // With an empty list selectedIndex is still 0, so the isEmpty check is what yields null; a
        // present option may also hold a null value.
        return options.isEmpty() || selectedIndex < 0 || selectedIndex >= options.size()
                ? null
                : options.get(selectedIndex).value();
    }

    @Override
    public boolean method_25405(double mouseX, double mouseY) {
        // The open menu hangs below the widget's HEIGHT-tall bounds, so this check is widened to
        // cover the menu while it is open.
        if (super.method_25405(mouseX, mouseY)) {
            return true;
        }
        return open && inMenu(mouseX, mouseY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        // Declines the event when closed, when the pointer is outside the menu, or when every row
        // already fits.
        if (!open || !inMenu(mouseX, mouseY) || maxMenuScroll() <= 0) {
            return false;
        }

        // Only the sign counts: each notch moves one row of 18 pixels whatever its size, and a
        // positive amount scrolls toward the first row.
        int dir = verticalAmount > 0 ? -1 : (verticalAmount < 0 ? 1 : 0);
        int step = HEIGHT * dir;
        // A zero amount still reports the event as handled while over a scrollable menu.
        if (step == 0) {
            return true;
        }

        menuScroll = class_3532.method_15350(menuScroll + step, 0, maxMenuScroll());
        return true;
    }

    @Override
    public boolean method_25403(class_11909 event, double offsetX, double offsetY) {
        // Both drag entry points divert to the scrollbar while a thumb drag is active; otherwise
        // the base handling applies.
        if (scrolling) {
            dragScrollbar(event.comp_4799(), offsetY);
            return true;
        }
        return super.method_25403(event, offsetX, offsetY);
    }

    @Override
    protected void method_25349(class_11909 event, double offsetX, double offsetY) {
        if (scrolling) {
            dragScrollbar(event.comp_4799(), offsetY);
            return;
        }
        super.method_25349(event, offsetX, offsetY);
    }

    @Override
    public void method_25357(class_11909 event) {
        // A release always ends a scrollbar drag.
        scrolling = false;
    }

    @Override
    public void method_25348(class_11909 event, boolean doubleClick) {
        double mouseX = event.comp_4798(), mouseY = event.comp_4799();
        // The header toggles the menu even while it is open, so clicking it again closes the menu
        // without selecting anything.
        if (inHeader(mouseX, mouseY)) {
            setOpen(!open);
            return;
        }
        if (!open) {
            return;
        }
        // The scrollbar is tested before the rows because it lies over the right edge of the row
        // area; a press on it sets the scroll at once and starts a drag.
        if (beginScrollbarDrag(event)) {
            return;
        }
        // Example: widget y 100 puts menuTop at 118; with menuScroll 36, a press at y 150 gives
        // (150 - 118 + 36) / 18 = 3, the fourth option.
        int index = optionAt(mouseY);
        if (index >= 0) {
            selectedIndex = index;
            Option<T> option = options.get(index);
            // Only when closeOnSelect is set are the header text and tooltip replaced and the menu
            // closed; onSelect fires in both cases, including when the clicked row was already
            // selected.
            if (closeOnSelect) {
                method_25355(option.label());
                method_47400(optionTooltips.get(index));
                setOpen(false);
            }
            onSelect.accept(option.value());
        }
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        renderHeader(context, mouseX, mouseY);
        if (open) {
            renderMenu(context, mouseX, mouseY);
        }
    }

    private void renderHeader(class_332 context, int mouseX, int mouseY) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = HEIGHT;
        boolean hover = inHeader(mouseX, mouseY);

        context.method_25294(x, y, x + w, y + h, hover ? HOVER : BG);
        context.method_73198(x, y, w, h, hover || open ? ColorUtils.addAlpha(ColorInteger.WHITE, 192) : BORDER);

        // The caret sits PAD from the right edge, and the label is clipped 2 pixels before it, but
        // never to the left of its own start.
        int caretX = x + w - PAD - ICON;
        TextUtils.drawScrollableText(context, McUtils.getTextRenderer(), method_25369(),
                x + PAD, x + PAD, y, Math.max(x + PAD, caretX - 2), y + h, ColorUtils.fullAlpha(ColorInteger.WHITE));
        blitIcon(context, open ? ARROW_UP : ARROW_DOWN, caretX, y + (h - ICON) / 2, ColorInteger.GRAY);
    }

    private void renderMenu(class_332 context, int mouseX, int mouseY) {
        int x = method_46426(), y = menuTop(), w = method_25368(), h = menuHeight();
        boolean scroll = maxMenuScroll() > 0;
        // With a scrollbar, label text stops short of its 6-pixel column plus a 2-pixel gap.
        int textRight = scroll ? x + w - PAD - SCROLLBAR_WIDTH - 2 : x + w - PAD;

        // Menu background, directly below the header.
        context.method_25294(x, y, x + w, y + h, MENU_BG);

        int hoveredIndex = -1, hoveredRowY = 0;
        // Paired with the call in finally, which runs even if drawing a row throws.
        context.method_44379(x, y, x + w, y + h);
        try {
            for (int i = 0; i < options.size(); i++) {
                // Example: with y 118 and menuScroll 20, row 2 starts at 118 + 36 - 20 = 134; rows
                // wholly above or below the menu are skipped.
                int rowY = y + i * HEIGHT - (int) menuScroll;
                if (rowY + HEIGHT <= y || rowY >= y + h) {
                    continue;
                }

                // A row counts as hovered only inside the visible menu and off the scrollbar, so
                // the hidden part of a clipped row and the scrollbar column never pick a tooltip.
                boolean hover = mouseX >= x && mouseX < x + w && mouseY >= rowY && mouseY < rowY + HEIGHT
                        && mouseY >= y && mouseY < y + h && (!scroll || !isOverScrollbar(mouseX, mouseY));
                if (hover) {
                    hoveredIndex = i;
                    hoveredRowY = rowY;
                }

                // The selected row keeps its highlight even when hovered.
                if (isHighlighted(i)) {
                    context.method_25294(x, rowY, x + w, rowY + HEIGHT, SELECTED_BG);
                } else if (hover) {
                    context.method_25294(x, rowY, x + w, rowY + HEIGHT, HOVER);
                }
                TextUtils.drawScrollableText(context, McUtils.getTextRenderer(), options.get(i).label(), x + PAD, x + PAD, rowY, textRight, rowY + HEIGHT,
                        ColorUtils.fullAlpha(ColorInteger.WHITE));
            }
        } finally {
            context.method_44380();
        }
        if (scroll) {
            renderMenuScrollbar(context, mouseX, mouseY);
        }
        // The border and then the hovered row's tooltip are drawn last, so they sit over the rows
        // and the scrollbar.
        context.method_73198(x, y, w, h, ColorUtils.addAlpha(ColorInteger.WHITE, 160));

        if (hoveredIndex >= 0) {
            class_7919 tooltip = optionTooltips.get(hoveredIndex);
            if (tooltip != null) {
                optionTooltip.method_56138(tooltip);
                optionTooltip.method_56142(context, mouseX, mouseY, true, false,
                        new class_8030(x, hoveredRowY, w, HEIGHT));
            }
        }
    }

    private void renderMenuScrollbar(class_332 context, int mouseX, int mouseY) {
        int x = scrollBarX();
        int top = menuTop();
        int h = menuHeight();
        int thumbH = scrollerHeight();
        int thumbY = scrollBarY();

        context.method_52706(class_10799.field_56883, SCROLLER_BACKGROUND_SPRITE, x, top, SCROLLBAR_WIDTH, h);
        context.method_52706(class_10799.field_56883, SCROLLER_SPRITE, x, thumbY, SCROLLBAR_WIDTH, thumbH);
        if (isOverScrollbar(mouseX, mouseY)) {
            context.method_74037(scrolling ? class_11876.field_62456 : class_11876.field_62455);
        }
    }

    private boolean beginScrollbarDrag(class_11909 event) {
        // Any press that misses the scrollbar clears the drag flag.
        if (maxMenuScroll() > 0 && isOverScrollbar(event.comp_4798(), event.comp_4799())) {
            scrolling = true;
            setMenuScrollFromThumbCenter(event.comp_4799());
            return true;
        }
        scrolling = false;
        return false;
    }

    private void dragScrollbar(double mouseY, double offsetY) {
        int top = menuTop();
        int bottom = top + menuHeight();
        // Dragging above or below the menu snaps the scroll to its start or end.
        if (mouseY < top) {
            setMenuScroll(0);
            return;
        }
        if (mouseY > bottom) {
            setMenuScroll(maxMenuScroll());
            return;
        }

        // Pointer movement is scaled by max scroll over thumb travel, never below 1. With 10
        // options, max is 72, the thumb is 64 and travel is 44, so a 10-pixel drag scrolls about
        // 16.4 pixels.
        double max = Math.max(1, maxMenuScroll());
        int thumbH = scrollerHeight();
        double factor = Math.max(1, max / Math.max(1, menuHeight() - thumbH));
        setMenuScroll(menuScroll + offsetY * factor);
    }

    private void setMenuScrollFromThumbCenter(double mouseY) {
        int top = menuTop();
        int h = menuHeight();
        int thumbH = scrollerHeight();
        int travel = Math.max(1, h - thumbH);
        // Centres the thumb on the pointer, clamped so the thumb stays inside the track. With
        // thumb 64, travel 44 and max 72, a press 76 pixels below menuTop gives (76 - 32) * 72 /
        // 44 = 72, the end; a press 20 pixels below clamps to 32 and gives 0.
        double thumbCenter = class_3532.method_15350(mouseY - top, thumbH / 2.0, h - thumbH / 2.0);
        setMenuScroll((thumbCenter - thumbH / 2.0) * maxMenuScroll() / travel);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        if (maxMenuScroll() <= 0) {
            return false;
        }
        int x = scrollBarX(), top = menuTop();
        return mouseX >= x && mouseX < x + SCROLLBAR_WIDTH && mouseY >= top && mouseY < top + menuHeight();
    }

    private int scrollBarX() {
        return method_46426() + method_25368() - SCROLLBAR_WIDTH;
    }

    private int scrollBarY() {
        int top = menuTop();
        int h = menuHeight();
        int thumbH = scrollerHeight();
        int max = maxMenuScroll();
        if (max <= 0) {
            return top;
        }
        // Maps scroll 0..max onto a thumb offset of 0..h - thumbH using integer math after casting
        // menuScroll. Example: scroll 36 of 72 with travel 44 puts the thumb 22 pixels down.
        return top + Math.max(0, (int) menuScroll * (h - thumbH) / max);
    }

    private int scrollerHeight() {
        int h = menuHeight();
        int contentH = contentHeight();
        if (contentH <= 0) {
            // With no options the menu height is 0, so this returns 0.
            return h;
        }
        // Thumb length is the visible share of the track, h * h / contentH, kept between min(32,
        // max(8, h - 8)) and max(8, h - 8). With 10 options, 108 * 108 / 180 = 64, which lies
        // inside 32..100.
        return class_3532.method_15340(h * h / contentH, Math.min(32, Math.max(8, h - 8)), Math.max(8, h - 8));
    }

    private boolean isHighlighted(int index) {
        return index == selectedIndex;
    }

    private boolean inHeader(double mouseX, double mouseY) {
        return mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                && mouseY >= method_46427() && mouseY < method_46427() + HEIGHT;
    }

    private boolean inMenu(double mouseX, double mouseY) {
        return mouseX >= method_46426() && mouseX < method_46426() + method_25368()
                && mouseY >= menuTop() && mouseY < menuTop() + menuHeight();
    }

    private int optionAt(double mouseY) {
        // The cast truncates toward zero, and positions past the last option return -1.
        int index = (int) ((mouseY - menuTop() + menuScroll) / HEIGHT);
        return index >= 0 && index < options.size() ? index : -1;
    }

    private int menuTop() {
        return method_46427() + HEIGHT;
    }

    private int contentHeight() {
        return options.size() * HEIGHT;
    }

    private void setMenuScroll(double scroll) {
        menuScroll = class_3532.method_15350(scroll, 0, maxMenuScroll());
    }

    private int visibleRows() {
        return Math.min(options.size(), MAX_VISIBLE_ROWS);
    }

    private int menuHeight() {
        return visibleRows() * HEIGHT;
    }

    private int maxMenuScroll() {
        // Zero whenever all options fit in MAX_VISIBLE_ROWS rows; 10 options give 180 - 108 = 72.
        return Math.max(0, options.size() * HEIGHT - menuHeight());
    }

    private void scrollSelectedIntoView() {
        if (options.isEmpty()) {
            menuScroll = 0;
            return;
        }
        // Moves the scroll by the least amount that shows the selected row. With index 8 the row
        // spans 144..162, so from scroll 0 with a 108-pixel view the scroll becomes 162 - 108 =
        // 54.
        int rowTop = selectedIndex * HEIGHT;
        int rowBottom = rowTop + HEIGHT;
        int view = menuHeight();
        if (rowTop < menuScroll) {
            menuScroll = rowTop;
        } else if (rowBottom > menuScroll + view) {
            menuScroll = rowBottom - view;
        }
        menuScroll = class_3532.method_15350(menuScroll, 0, maxMenuScroll());
    }

    private static class_2561 labelAt(List<? extends Option<?>> options, int selectedIndex) {
        if (options.isEmpty()) {
            return class_2561.method_43473();
        }
        int index = Math.max(0, Math.min(selectedIndex, options.size() - 1));
        return options.get(index).label();
    }

    private static void blitIcon(class_332 context, class_2960 texture, int x, int y, int rgb) {
        // Draws the texture at (x, y) at ICON by ICON pixels, with rgb passed at full alpha.
        context.method_25291(class_10799.field_56883, texture, x, y, 0.0F, 0.0F, ICON, ICON, ICON, ICON,
                ColorUtils.fullAlpha(rgb));
    }

    @Override
    protected void method_47399(class_6382 builder) {
        // Custom draw-based component — not exposed to narration.
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Returns this so the setters can be chained after the constructor.
     */
    public DropDownListWidget<T> setOnOpen(@Nullable Consumer<Boolean> onOpen) {
        this.onOpen = onOpen;
        return this;
    }

    public DropDownListWidget<T> setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
        return this;
    }

}
