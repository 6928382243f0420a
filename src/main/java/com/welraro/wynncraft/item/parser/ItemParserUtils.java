package com.welraro.wynncraft.item.parser;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

public final class ItemParserUtils {
    private ItemParserUtils() {
    }

    /**
     * A title line is a name framed by decoration pieces: its flattened parts start and end with
     * pieces that hold no letter or digit. The flattened parts are returned.
     */
    public static Optional<List<class_2561>> isTitleLine(class_2561 line) {
        List<class_2561> flat = line.method_44746();
        if (flat.size() < 3 || !isDecoration(flat.getFirst()) || !isDecoration(flat.getLast())) {
            return Optional.empty();
        }
        return Optional.of(flat);
    }

    private static boolean isDecoration(class_2561 part) {
        String text = part.getString();
        return !text.isBlank() && text.codePoints().noneMatch(Character::isLetterOrDigit);
    }
}
