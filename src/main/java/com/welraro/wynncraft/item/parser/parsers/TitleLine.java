package com.welraro.wynncraft.item.parser.parsers;

import net.minecraft.class_2561;

/**
 * A lore line framed as a title, kept with its line index.
 */
public abstract class TitleLine {
    protected final class_2561 line;
    protected final int index;

    protected TitleLine(class_2561 line, int index) {
        this.line = line;
        this.index = index;
    }
}
