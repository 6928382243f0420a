/*
 * Reads a shiny tracker entry from an item's lore and keeps it as an immutable value, then renders
 * it as text. fromStack first requires WynncraftItemUtils.isShiny. It then strips color prefixes
 * from each lore line and returns the first line that matches SHINY_LINE_PATTERN, or null when
 * none does. The captured tracker name is mapped onto the ShinyTracker enum, falling back to
 * UNKNOWN. The count and reroll numbers are parsed from the same line. getShinyText rebuilds a
 * display line from those values.
 */
package com.welraro.wynncraft.item.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.wynncraft.item.WynncraftItemUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class ShinyItem {

    private final ShinyTracker shinyTracker;
    private final int count;
    private final int reroll;
    private final class_1799 itemStack;

    /**
     * Matches the quoted shiny icon, a space, a lazily matched tracker name, ": ", a digit count
     * and an optional bracketed digit reroll. For example, "<icon> Mobs Killed: 1523 [2]" gives
     * tracker "Mobs Killed", count 1523 and reroll 2. Pattern.quote makes the icon match
     * literally.
     */
    private static final Pattern SHINY_LINE_PATTERN = Pattern.compile(
            String.format("^%s (?<tracker>.+?): (?<count>\\d+)(?: \\[(?<reroll>\\d+)\\])?$",
            Pattern.quote(WynncraftIcon.SHINY.getIcon())
    ));

    private ShinyItem(ShinyTracker shinyTracker, int count, int reroll, class_1799 itemStack) {
        this.shinyTracker = shinyTracker;
        this.count = count;
        this.reroll = reroll;

        this.itemStack = itemStack;
    }

    @Nullable
    public static ShinyItem fromStack(class_1799 item) {
        if (!WynncraftItemUtils.isShiny(item)) {
            return null;
        }

        List<class_2561> lore = ItemUtils.getLore(item);
        if (lore.isEmpty()) {
            return null;
        }

        for (class_2561 text : lore) {
            String line = GeneralUtils.removeColorPrefix(text.getString());
            // This cheap prefix test skips most lines. A line that starts with the icon but fails
            // the full pattern does not end the loop; later lines are still tried.
            if (!line.startsWith(WynncraftIcon.SHINY.getIcon())) {
                continue;
            }

            Matcher matcher = SHINY_LINE_PATTERN.matcher(line);
            if (matcher.find()) {
                String tracker = matcher.group("tracker");
                int count = GeneralUtils.parseIntSafe(matcher.group("count"), 0);
                // The reroll group is optional, and 0 is passed as the fallback when it cannot be
                // parsed.
                int reroll = GeneralUtils.parseIntSafe(matcher.group("reroll"), 0);

                // Tracker names not listed in ShinyTracker become UNKNOWN rather than making
                // parsing fail.
                return new ShinyItem(ShinyTracker.fromString(tracker), count, reroll, item);
            }
        }

        return null;
    }

    public class_2561 getShinyText(boolean withCount) {
        return getShinyText(withCount, false);
    }

    /**
     * With preview set, the shown count is one higher, so a stored 41 displays as 42. The reroll
     * suffix is appended whenever reroll is positive, whether or not withCount is set.
     */
    public class_2561 getShinyText(boolean withCount, boolean preview) {
        // getDisplayText builds a new value on each call, so the appends below stay local to this
        // result.
        class_5250 text = getShinyTracker().getDisplayText();
        if (withCount) {
            text.method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470("" + (getCount() + (preview ? 1 : 0))).method_54663(ColorInteger.WHITE));
        }

        if (reroll > 0) {
            text.method_10852(class_2561.method_43470(String.format(" [%s]", reroll)).method_54663(ColorInteger.DARK_GRAY));
        }

        return text;
    }

    public ShinyTracker getShinyTracker() {
        return shinyTracker;
    }

    public int getCount() {
        return count;
    }

    public int getReroll() {
        return reroll;
    }

    public class_1799 getItemStack() {
        return itemStack;
    }

    public enum ShinyTracker {
        WARS_WON("Wars Won"),
        MOBS_KILLED("Mobs Killed"),
        DUNGEONS_WON("Dungeons Won"),
        CHESTS_OPENED("Chests Opened"),
        PLAYERS_KILLED("Players Killed"),
        RAIDS_WON("Raids Won"),
        LOOTRUNS_COMPLETED("Lootruns Completed"),
        DEATHS("Deaths"),
        WORLD_EVENTS_WON("World Events Won"),
        MAJOR_WORLD_EVENTS_WON("Major World Events Won"),
        BOSS_ALTARS_WON("Boss Altars Won"),
        GUILD_RAIDS_WON("Guild Raids Won"),
        CRATES_OPENED("Crates Opened"),
        ITEMS_IDENTIFIED("Items Identified"),
        UNKNOWN("Unknown");

        private final String name;

        ShinyTracker(String name) {
            this.name = name;
        }

        /**
         * Compares exact, case-sensitive display names, so "mobs killed" maps to UNKNOWN, and the
         * input "Unknown" also returns UNKNOWN.
         */
        public static ShinyTracker fromString(String input) {
            for (ShinyTracker tracker : values()) {
                if (tracker.name.equals(input)) {
                    return tracker;
                }
            }

            return UNKNOWN;
        }

        /**
         * Builds the shiny icon text, a space, then the tracker name passed ColorInteger.GRAY.
         */
        public class_5250 getDisplayText() {
            return class_2561.method_43473()
                    .method_10852(WynncraftIcon.SHINY.getIconText())
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(getName()).method_54663(ColorInteger.GRAY));
        }

        public String getName() {
            return name;
        }
    }

}
