package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;
import net.minecraft.class_5481;

import org.jetbrains.annotations.Nullable;

/**
 * Lines of text built for chat, tooltips and overlays. Lines added with addTitle (or marked by
 * titleBlock) are titles, which centralizeTitle centres. Centring pads with spaces.
 */
public class TextBlock implements Overlay {
    private static final int CHAT_WIDTH = 320;

    private final List<class_2561> lines = new ArrayList<>();
    private final Set<class_2561> titles = Collections.newSetFromMap(new IdentityHashMap<>());
    private @Nullable class_2561 tooltipTitle;

    public TextBlock() {
    }

    public TextBlock(List<class_2561> lines) {
        this.lines.addAll(lines);
    }

    public TextBlock addLine() {
        return addLine(class_2561.method_43473());
    }

    public TextBlock addLine(String line) {
        return addLine(class_2561.method_43470(line));
    }

    public TextBlock addLine(class_2561 line) {
        lines.add(line);
        return this;
    }

    public TextBlock addTitle(String title) {
        return addTitle(class_2561.method_43470(title));
    }

    public TextBlock addTitle(class_2561 title) {
        lines.add(title);
        titles.add(title);
        return this;
    }

    public TextBlock addFirst(class_2561 line) {
        lines.addFirst(line);
        return this;
    }

    public TextBlock appendBlock(TextBlock block) {
        lines.addAll(block.lines);
        titles.addAll(block.titles);
        return this;
    }

    /** Puts the prefix in front of every line. */
    public TextBlock prefixBlock(class_2561 prefix) {
        lines.replaceAll(line -> retitle(line, class_2561.method_43473().method_10852(prefix).method_10852(line)));
        return this;
    }

    /** Marks every line as a title. */
    public TextBlock titleBlock() {
        titles.addAll(lines);
        return this;
    }

    /** Centres every line on the widest one. */
    public TextBlock centralize() {
        int width = getWidth();
        lines.replaceAll(line -> pad(line, width));
        return this;
    }

    /** Centres the title lines on the widest line. */
    public TextBlock centralizeTitle() {
        int width = getWidth();
        lines.replaceAll(line -> titles.contains(line) ? pad(line, width) : line);
        return this;
    }

    /** Centres every line in the default chat width. */
    public TextBlock centralizeChat() {
        lines.replaceAll(line -> pad(line, CHAT_WIDTH));
        return this;
    }

    public void sendChat() {
        McUtils.sendRaw(toText());
    }

    /** Splits every line wider than the width (in pixels) into several. */
    public TextBlock wrapLine(int width) {
        class_327 font = McUtils.getTextRenderer();
        List<class_2561> wrapped = new ArrayList<>();
        for (class_2561 line : lines) {
            if (font.method_27525(line) <= width) {
                wrapped.add(line);
                continue;
            }
            for (class_5481 part : font.method_1728(line, width)) {
                class_2561 text = TextUtils.orderedTextToText(part);
                if (titles.contains(line)) titles.add(text);
                wrapped.add(text);
            }
        }
        lines.clear();
        lines.addAll(wrapped);
        return this;
    }

    public TextBlock copy() {
        TextBlock copy = new TextBlock(lines);
        copy.titles.addAll(titles);
        copy.tooltipTitle = tooltipTitle;
        return copy;
    }

    public void clear() {
        lines.clear();
        titles.clear();
        tooltipTitle = null;
    }

    /** The first line, or null when there is none. */
    @Nullable
    public class_2561 getFirst() {
        return lines.isEmpty() ? null : lines.getFirst();
    }

    public TextBlock setLine(int index, class_2561 line) {
        lines.set(index, retitle(lines.get(index), line));
        return this;
    }

    /** The live list of lines. */
    public List<class_2561> getList() {
        return lines;
    }

    public int size() {
        return lines.size();
    }

    @Override
    public boolean isEmpty() {
        return lines.isEmpty();
    }

    /** A new block with the lines from start (inclusive) to end (exclusive), clamped to the block. */
    public TextBlock subBlock(int start, int end) {
        int from = Math.max(0, Math.min(start, lines.size()));
        TextBlock block = new TextBlock(lines.subList(from, Math.max(from, Math.min(end, lines.size()))));
        block.lines.forEach(line -> {
            if (titles.contains(line)) block.titles.add(line);
        });
        return block;
    }

    /** Replaces the lines from start to end (both inclusive) with the block's lines. */
    public TextBlock replace(TextBlock block, int start, int end) {
        int from = Math.max(0, Math.min(start, lines.size()));
        lines.subList(from, Math.max(from, Math.min(end + 1, lines.size()))).clear();
        lines.addAll(from, block.lines);
        titles.addAll(block.titles);
        return this;
    }

    /** The line a tooltip shows first, in place of the first line. */
    public TextBlock setTooltipTitle(@Nullable class_2561 title) {
        this.tooltipTitle = title;
        return this;
    }

    /** All lines in one text, split by line breaks. */
    public class_2561 toText() {
        return join(lines);
    }

    public class_2561 toTooltipText() {
        if (tooltipTitle == null || lines.isEmpty()) return toText();
        List<class_2561> tooltip = new ArrayList<>(lines);
        tooltip.set(0, tooltipTitle);
        return join(tooltip);
    }

    /** Width in pixels of the widest line. */
    public int widest() {
        class_327 font = McUtils.getTextRenderer();
        return lines.stream().mapToInt(font::method_27525).max().orElse(0);
    }

    @Override
    public int getWidth() {
        return widest();
    }

    @Override
    public int getHeight() {
        return new RenderNodeBlock().appendBlock(this).getHeight();
    }

    @Override
    public void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY,
                              OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY,
                              OverlayConfig.Alignment alignmentText, double scale, int color) {
        new RenderNodeBlock().appendBlock(this)
                .renderOverlay(context, textRenderer, anchorX, anchorY, alignmentX, alignmentY, alignmentText, scale, color);
    }

    private static class_2561 join(List<class_2561> list) {
        class_5250 text = class_2561.method_43473();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) text.method_27693("\n");
            text.method_10852(list.get(i));
        }
        return text;
    }

    /** Keeps the title mark when a line is swapped for another. */
    private class_2561 retitle(class_2561 old, class_2561 line) {
        if (titles.remove(old)) titles.add(line);
        return line;
    }

    private class_2561 pad(class_2561 line, int width) {
        class_327 font = McUtils.getTextRenderer();
        int space = Math.max(1, font.method_27525(class_2561.method_43470(" ")));
        int count = Math.max(0, Math.round((width - font.method_27525(line)) / 2f / space));
        if (count == 0) return line;
        return retitle(line, class_2561.method_43470(" ".repeat(count)).method_10852(line));
    }
}
