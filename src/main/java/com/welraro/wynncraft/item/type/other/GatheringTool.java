/*
 * Recognises a gathering tool from an item stack's display name and keeps only its tool type.
 */
package com.welraro.wynncraft.item.type.other;

import com.welraro.util.general.GeneralUtils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;

/**
 * A gathering tool recognised by its item name, e.g. "Gathering Pickaxe T12".
 */
public record GatheringTool(String toolType) {
    /**
     * The whole name must match, so "Gathering Rod T3" gives "Rod", while trailing text or a
     * missing tier number fails.
     */
    private static final Pattern TOOL_NAME_PATTERN = Pattern.compile("^Gathering (?<type>Axe|Pickaxe|Rod|Scythe) T\\d+$");

    public static Optional<GatheringTool> fromItem(class_1799 stack) {
        // A null or empty stack returns empty before its name is read.
        if (stack == null || stack.method_7960()) return Optional.empty();
        Matcher matcher = TOOL_NAME_PATTERN.matcher(GeneralUtils.removeColorPrefix(stack.method_7964().getString()).trim());
        if (!matcher.matches()) return Optional.empty();
        return Optional.of(new GatheringTool(matcher.group("type")));
    }
}
