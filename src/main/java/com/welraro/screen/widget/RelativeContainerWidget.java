/*
 * Lays out widgets inside a scrollable, clipped box by storing each child's offset from the box's
 * top-left corner. Absolute positions are recomputed from that offset minus the scroll value
 * whenever the widget scrolls, a child is added or moved, or a frame is drawn. The insertion order
 * of the offset map doubles as draw order. The child list handed out for input is the same order
 * reversed, so the last-drawn widget comes first. Content height, and from it the scroll limit and
 * the scrollbar thumb, comes from the lowest child bottom, and the inner Builder places widgets
 * top to bottom by advancing a vertical cursor.
 */
package com.welraro.screen.widget;

import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_4068;
import net.minecraft.class_437;

/**
 * Scrollable container whose children keep offsets relative to the container's top-left corner
 * and are shifted when the container scrolls. A {@link DropDownListWidget} child closes when
 * clicking elsewhere inside the container.
 */
public abstract class RelativeContainerWidget extends AbstractContainerWidget implements AutoCloseable {
    private static final int SCROLLBAR_WIDTH = 6;
    private static final int MIN_SCROLLBAR_HEIGHT = 32;
    private static final class_2960 SCROLLER_SPRITE = class_2960.method_60656("widget/scroller");
    private static final class_2960 SCROLLER_BACKGROUND_SPRITE = class_2960.method_60656("widget/scroller_background");

    /**
     * Offsets keyed by widget; the LinkedHashMap keeps insertion order, which renderList and
     * bringToFront rely on for drawing order.
     */
    private final Map<class_339, RelativePosition> relativeChildren = new LinkedHashMap<>();
    private final double scrollRate;

    protected RelativeContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message) {
        this(parent, client, x, y, width, height, message, 12);
    }

    protected RelativeContainerWidget(class_437 parent, class_310 client, int x, int y, int width, int height, class_2561 message, double scrollRate) {
        super(parent, client, x, y, width, height, message);
        this.scrollRate = scrollRate;
    }

    @Override
    public void close() throws Exception {
        // Each closeable child is closed separately and its exception swallowed, so one failing
        // child does not stop the others from closing.
        for (class_364 child : method_25396()) {
            if (child instanceof AutoCloseable ac) {
                try { ac.close(); } catch (Exception ignored) { }
            }
        }
    }

    @Override
    public void method_44382(double scrollAmount) {
        // Children are repositioned right after the superclass stores the new scroll value, so
        // absolute positions match it before the next input or frame.
        super.method_44382(scrollAmount);
        syncRelativeChildPositions();
    }

    /**
     * Adding a widget that is already present replaces its offset but keeps its place in draw
     * order, since put does not reorder an existing key; the absolute position is set at once.
     */
    public <T extends class_339> T addRelativeChild(T widget, int relativeX, int relativeY) {
        relativeChildren.put(widget, new RelativePosition(relativeX, relativeY));
        syncRelativeChildPosition(widget);
        return widget;
    }

    public void removeRelativeChild(class_339 widget) {
        // Only drops the stored offset; the widget keeps its last absolute position and is no
        // longer drawn or listed.
        relativeChildren.remove(widget);
    }

    public void bringToFront(class_339 widget) {
        // Removing and re-inserting moves the widget to the end of the map, so it is drawn last
        // and listed first by method_25396; unknown widgets stay unregistered.
        RelativePosition pos = relativeChildren.remove(widget);
        if (pos == null) return;
        relativeChildren.put(widget, pos);
    }

    public void clearRelativeChildren() {
        relativeChildren.clear();
    }

    @Override
    public List<? extends class_364> method_25396() {
        // Reversed so input handling sees the topmost, last-drawn child first.
        return renderList().reversed();
    }

    protected List<? extends class_364> renderList() {
        // Returns a copy, so children added or removed while a caller iterates do not disturb it;
        // subclasses may override this to draw more than the registered children.
        return List.copyOf(relativeChildren.keySet());
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Every dropdown not under the click point is closed before the click is dispatched, so
        // clicking elsewhere in the container collapses open lists.
        for (class_364 child : method_25396()) {
            if (child instanceof DropDownListWidget<?> dropdown
                    && !dropdown.method_25405(event.comp_4798(), event.comp_4799())) {
                dropdown.setOpen(false);
            }
        }
        return super.method_25402(event, doubleClick);
    }

    public void setRelativePosition(class_339 widget, int relativeX, int relativeY) {
        // Widgets not added through addRelativeChild are ignored rather than registered.
        if (!relativeChildren.containsKey(widget)) return;
        relativeChildren.put(widget, new RelativePosition(relativeX, relativeY));
        syncRelativeChildPosition(widget);
    }

    public int getRelativeX(class_339 widget) {
        RelativePosition pos = relativeChildren.get(widget);
        // Unregistered widgets get an offset derived from their current absolute position.
        if (pos == null) {
            return widget.method_46426() - method_46426();
        }
        return pos.x;
    }

    public int getRelativeY(class_339 widget) {
        RelativePosition pos = relativeChildren.get(widget);
        if (pos == null) {
            // Inverse of syncRelativeChildPosition, adding the scroll back: container y 50, widget
            // y 30 and scroll 40 give 30 - 50 + 40 = 20.
            return widget.method_46427() - method_46427() + (int) method_44387();
        }
        return pos.y;
    }

    @Override
    protected int method_44395() {
        // Starts at the container height so content is never shorter than the box; height 100 with
        // a child at offset y 90 that is 20 tall gives 110, leaving 10 pixels of scroll.
        int maxRelativeBottom = method_25364();
        for (Map.Entry<class_339, RelativePosition> entry : relativeChildren.entrySet()) {
            RelativePosition pos = entry.getValue();
            int bottom = pos.y + entry.getKey().method_25364();
            if (bottom > maxRelativeBottom) {
                maxRelativeBottom = bottom;
            }
        }
        return maxRelativeBottom;
    }

    @Override
    protected double method_44393() {
        return scrollRate;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // Positions are resynced every frame, so a moved container or changed scroll shows without
        // extra calls.
        syncRelativeChildPositions();
        context.method_44379(method_46426(), method_46427(),
                method_46426() + method_25368(), method_46427() + method_25364());
        renderBackground(context, mouseX, mouseY, delta);
        // The finally closes the clip region opened by method_44379 through method_44380 and draws
        // the outline even when a child throws; the scrollbar is drawn afterwards, outside the
        // clip.
        try {
            for (class_364 child : renderList()) {
                // Registered children lying entirely above or below the box are skipped; entries
                // added by an overridden renderList are always drawn.
                if (child instanceof class_339 widget
                        && (relativeChildren.containsKey(widget) && !isInVisibleY(widget))) {
                    continue;
                }
                if (child instanceof class_4068 renderable) {
                    renderable.method_25394(context, mouseX, mouseY, delta);
                }
            }
        } finally {
            renderOutLine(context, mouseX, mouseY, delta);
            context.method_44380();
        }
        renderScrollbar(context);
    }

    protected void renderOutLine(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_73198(method_46426(), method_46427(), method_25368(), method_25364(), 0x80BBBBBB);
    }

    protected void renderBackground(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), 0x40000000);
    }

    protected void syncRelativeChildPositions() {
        for (class_339 child : relativeChildren.keySet()) {
            syncRelativeChildPosition(child);
        }
    }

    private void syncRelativeChildPosition(class_339 child) {
        RelativePosition pos = relativeChildren.get(child);
        if (pos == null) return;
        // Container corner plus offset, shifted up by the scroll value truncated to int.
        child.method_48229(method_46426() + pos.x, method_46427() + pos.y - (int) method_44387());
    }

    private boolean isInVisibleY(class_339 child) {
        int top = method_46427();
        int bottom = method_46427() + method_25364();
        int childTop = child.method_46427();
        int childBottom = child.method_46427() + child.method_25364();
        // Strict comparisons mean a child that only touches an edge counts as hidden; partly
        // visible children are drawn and clipped.
        return childBottom > top && childTop < bottom;
    }

    protected int method_65507() {
        // Left edge of the scrollbar, so the bar ends flush with the container's right edge.
        return method_46426() + method_25368() - SCROLLBAR_WIDTH;
    }

    private int maxScroll() {
        // Clamped at zero so content no taller than the box gives no scroll range.
        return Math.max(0, method_44395() - method_25364());
    }

    protected boolean method_44392() {
        return maxScroll() > 0;
    }

    protected void renderScrollbar(class_332 context) {
        // Returning here also keeps maxScroll positive for the division below.
        if (!method_44392()) return;
        int x1 = method_65507();
        int x2 = x1 + SCROLLBAR_WIDTH;
        int top = method_46427();
        int height = method_25364();
        int bottom = top + height;
        context.method_52706(class_10799.field_56883, SCROLLER_BACKGROUND_SPRITE, x1, top, SCROLLBAR_WIDTH, height);

        int contentHeight = method_44395();
        // Thumb height follows the visible share of content, at least 32 and at most the box
        // height; height 100 and content 400 give 25, raised to 32.
        int thumbHeight = Math.max(MIN_SCROLLBAR_HEIGHT, height * height / contentHeight);
        thumbHeight = Math.min(height, thumbHeight);
        int maxScroll = maxScroll();
        int thumbTravel = Math.max(1, height - thumbHeight);
        // Maps the scroll range onto the thumb's travel; with the numbers above, travel is 68, and
        // scroll 150 of 300 places the thumb 34 below the top.
        int thumbY = top + (int) (method_44387() * thumbTravel / maxScroll);
        int thumbBottom = thumbY + thumbHeight;
        context.method_52706(class_10799.field_56883, SCROLLER_SPRITE, x1, thumbY, SCROLLBAR_WIDTH, thumbBottom - thumbY);
    }

    /**
     * Each call returns a new Builder whose cursor starts at 2; it does not continue from an
     * earlier builder.
     */
    public Builder builder() {
        return new Builder();
    }

    /**
     * Places widgets downward: relY is the next free vertical offset, and each add method advances
     * it by the height it used.
     */
    public class Builder {
        private int relY = 2;

        public RelativeContainerWidget getParent() {
            return RelativeContainerWidget.this;
        }

        public void space(int space) {
            relY += space;
        }

        public void space() {
            space(4);
        }

        /**
         * Advances by the widget height alone, with no gap; call space for one.
         */
        public void addWidget(class_339 widget, int relX) {
            RelativeContainerWidget.this.addRelativeChild(widget, relX, relY);
            space(widget.method_25364());
        }

        public void addWidgets(List<? extends class_339> widgets, int xSpace, int minPadding, int ySpace) {
            if (widgets.isEmpty()) return;
            int relX = minPadding;
            int maxHeight = 0;
            for (class_339 w : widgets) {
                int wid = w.method_25368();
                // Wraps only when the row already holds a widget, so a widget wider than the
                // container still gets a row of its own. With width 100, minPadding 4, xSpace 2
                // and three 40-wide widgets, the first two go at 4 and 46; the third would reach
                // 88 + 40 + 4 = 132 and moves down.
                if (relX > minPadding && relX + wid + minPadding > RelativeContainerWidget.this.method_25368()) {
                    space(maxHeight + ySpace);
                    relX = minPadding;
                    maxHeight = 0;
                }
                RelativeContainerWidget.this.addRelativeChild(w, relX, relY);
                relX += wid + xSpace;
                maxHeight = Math.max(maxHeight, w.method_25364());
            }
            // Only the last row's height is added, with no trailing ySpace.
            space(maxHeight);
        }

        public void addCenteredWidgets(List<? extends class_339> widgets, int space) {
            if (widgets.isEmpty()) return;
            int totalWidth = widgets.stream().mapToInt(class_339::method_25368).sum() + space * (widgets.size() - 1);
            // Negative when the row is wider than the container; widths 30 and 30 with space 4 in
            // a 100-wide container total 64, so they start at 18 and 52.
            int relX = (RelativeContainerWidget.this.method_25368() - totalWidth) / 2;
            int maxHeight = 0;
            for (class_339 w : widgets) {
                RelativeContainerWidget.this.addRelativeChild(w, relX, relY);
                relX += w.method_25368() + space;
                maxHeight = Math.max(maxHeight, w.method_25364());
            }
            space(maxHeight);
        }

        public void formatWidgets(List<? extends class_339> widgets, int xSpace, int minPadding, int ySpace) {
            if (widgets.isEmpty()) return;
            // Rows may use the width inside minPadding on both sides, at least 1.
            int maxRowWidth = Math.max(1, RelativeContainerWidget.this.method_25368() - minPadding * 2);
            int rowWidth = 0;
            List<class_339> row = new ArrayList<>();

            for (class_339 widget : widgets) {
                int nextWidth = row.isEmpty() ? widget.method_25368() : rowWidth + xSpace + widget.method_25368();
                // A widget that would overflow flushes the current row, centered, and starts a new
                // one; an empty row accepts any widget, however wide.
                if (!row.isEmpty() && nextWidth > maxRowWidth) {
                    addCenteredWidgets(row, xSpace);
                    // ySpace goes between rows only; addCenteredWidgets has already moved past the
                    // row height.
                    space(ySpace);
                    row = new ArrayList<>();
                    rowWidth = 0;
                }
                rowWidth = row.isEmpty() ? widget.method_25368() : rowWidth + xSpace + widget.method_25368();
                row.add(widget);
            }
            if (!row.isEmpty()) {
                addCenteredWidgets(row, xSpace);
            }
        }

        public void addCenteredWidget(class_339 widget) {
            addWidget(widget, (RelativeContainerWidget.this.method_25368() - widget.method_25368()) / 2);
        }

        public void addText(class_2561 text, int padding) {
            // The text spans the container minus padding on both sides and starts padding from the
            // left.
            addWidget(new WrappedTextWidget(0, 0, text, RelativeContainerWidget.this.method_25368() - padding * 2), padding);
        }

        public void addText(class_2561 text) {
            addText(text, 2);
        }

        public void addCenteredText(class_2561 text, int minPadding) {
            WrappedTextWidget w = McUtils.execute(() -> new WrappedTextWidget(0, 0, text, RelativeContainerWidget.this.method_25368() - minPadding * 2));
            w.setAlignment(WrappedTextWidget.Alignment.CENTER);
            addCenteredWidget(w);
        }

        public void addCenteredText(class_2561 text) {
            addCenteredText(text, 2);
        }

        public void addTitle(String title) {
            // Styled through method_10982 and method_30938, then followed by 4 extra pixels.
            addCenteredText(class_2561.method_43470(title).method_27694(s -> s.method_10982(true).method_30938(true)));
            space(4);
        }

        public void bringToFront(class_339 widget) {
            RelativeContainerWidget.this.bringToFront(widget);
        }

        /**
         * Returns this so calls can be chained.
         */
        public Builder setRelY(int relY) {
            this.relY = relY;
            return this;
        }

        public int getRelY() {
            return relY;
        }
    }

    private record RelativePosition(int x, int y) {
    }
}
