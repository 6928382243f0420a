package com.welraro.wynncraft.item.parser.parsers;

import java.util.Optional;

import net.minecraft.class_2561;

public final class ItemParser {
    private ItemParser() {
    }

    /**
     * Reads lines at fixed lore indices until it holds its result.
     */
    public interface StaticLineParser<T> {
        boolean validIndex(int index);

        boolean accept(class_2561 line, int index, Context context);

        boolean isFull();

        Optional<T> collect();
    }

    /**
     * State shared by the parsers of one item.
     */
    public static final class Context {
    }
}
