/*
 * Pages a list for chat without holding the list: of keeps the entry count, command name and a
 * slice-rendering function, title may replace the empty default heading, and print works out the
 * page bounds, asks the function for only that slice, and sends heading, slice and footer as one
 * TextBlock.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;

import java.util.function.BiFunction;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Prints a list in pages to chat, with clickable previous/next arrows that run "/command page".
 */
public final class TextEnumerator {
    private static final int PAGE_SIZE = 10;

    private final int size;
    private final String command;
    /**
     * Called once per print with a start and an end index, the end already capped at size.
     */
    private final BiFunction<Integer, Integer, TextBlock> entries;
    private TextBlock title = new TextBlock();

    private TextEnumerator(int size, String command, BiFunction<Integer, Integer, TextBlock> entries) {
        this.size = size;
        this.command = command;
        this.entries = entries;
    }

    /**
     * The entries function gives the lines from a start index (inclusive) to an end index
     * (exclusive).
     */
    public static TextEnumerator of(int size, String command, BiFunction<Integer, Integer, TextBlock> entries) {
        return new TextEnumerator(size, command, entries);
    }

    public TextEnumerator title(TextBlock title) {
        this.title = title;
        return this;
    }

    /** Prints the page (1-based, clamped to the pages there are). */
    public void print(int page) {
        // Ceiling division, floored at one page so an empty list still prints page 1/1; size 25
        // gives (25 + 9) / 10 = 3.
        int pages = Math.max(1, (size + PAGE_SIZE - 1) / PAGE_SIZE);
        // Page 0 or below becomes 1 and page 7 of 3 becomes 3, so start never passes the last
        // page.
        int current = Math.max(1, Math.min(page, pages));
        int start = (current - 1) * PAGE_SIZE;
        class_5250 footer = class_2561.method_43473()
                .method_10852(arrow("«", current - 1, current > 1))
                .method_10852(class_2561.method_43470(" Page " + current + "/" + pages + " ").method_54663(ColorInteger.GRAY))
                .method_10852(arrow("»", current + 1, current < pages));
        new TextBlock().appendBlock(title.copy())
                .appendBlock(entries.apply(start, Math.min(size, start + PAGE_SIZE)))
                .addLine(footer)
                .centralizeTitle()
                .sendChat();
    }

    /**
     * An arrow pointing past the first or last page is dark grey and unclickable; otherwise it is
     * yellow and runs the command with its target page.
     */
    private class_2561 arrow(String symbol, int page, boolean active) {
        class_5250 arrow = class_2561.method_43470(symbol).method_54663(active ? ColorInteger.YELLOW : ColorInteger.DARK_GRAY);
        if (!active) return arrow;
        return arrow.method_27694(style -> style.method_10958(new class_2558.class_10609("/" + command + " " + page)));
    }
}
