/*
 * Turns a tooltip title line at index 2 or 6 into a SetLine if its flattened form has exactly
 * three parts and its middle part ends with SET_SUFFIX. The Parser keeps the single match as its
 * own state: accept records it, isFull reports that one is held, and collect hands it out.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

/**
 * <p>
 * A title line naming the set of an item.
 *
 * @see Parser
 */
public final class SetLine extends TitleLine {
    private SetLine(class_2561 line, int index) {
        super(line, index);
    }

    static Parser parser() {
        return new Parser();
    }

    /**
     * Parser variant of {@link SetLine}
     *
     * @see SetLine
     */
    static class Parser implements ItemParser.StaticLineParser<SetLine> {
        /**
         * Stays null until accept matches; a later accepted line replaces the earlier one.
         */
        @Nullable
        private SetLine setLine;

        private static final String SET_SUFFIX = "";

        @Override
        public boolean validIndex(int index) {
            return index == 2 || index == 6;
        }

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            Optional<List<class_2561>> opt = ItemParserUtils.isTitleLine(line);
            if (opt.isPresent()) {
                List<class_2561> flat = opt.get();

                // Only the middle element of the three-part title is tested; titles of any other
                // size are rejected.
                if (flat.size() == 3 && flat.get(1).getString().endsWith(SET_SUFFIX)) {
                    setLine = new SetLine(line, index);
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean isFull() {
            return setLine != null;
        }

        @Override
        public Optional<SetLine> collect() {
            // Empty when no line was accepted.
            return Optional.ofNullable(setLine);
        }
    }
}
