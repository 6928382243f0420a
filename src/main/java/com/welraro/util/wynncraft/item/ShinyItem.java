/*
 * Reads a shiny item's tracker stat from its lore and renders it as chat text. fromStack first
 * checks that the item name carries the shiny icon. It then scans the lore for the first line of
 * the form icon, tracker name, colon and count, with an optional bracketed reroll number. The
 * nested enum maps the tracker label to a fixed set of constants, and getShinyText rebuilds
 * display text from the enum and the parsed numbers.
 */
package com.welraro.util.wynncraft.item;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.general;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class ShinyItem {

    /**
     * Matches a whole lore line such as "<icon> Mobs Killed: 120 [3]", giving tracker "Mobs
     * Killed", count "120" and reroll "3". The reroll group is optional, and the tracker group is
     * lazy so it stops at the first ": " that is followed by digits.
     */
    private static final Pattern SHINY_LINE_PATTERN = Pattern.compile(String.format("^%s (?<tracker>.+?): (?<count>\\d+)(?: \\[(?<reroll>\\d+)\\])?$", Pattern.quote(WynncraftIcon.SHINY.getIcon())));

    private final ShinyTracker shinyTracker;
    private final int count, reroll;

    private final class_1799 itemStack;

    /**
     * Private, so fromStack is the only way to build an instance, and it always starts from a
     * parsed lore line.
     */
    private ShinyItem(ShinyTracker shinyTracker, int count, int reroll, class_1799 itemStack) {
        this.shinyTracker = shinyTracker;
        this.count = count;
        this.reroll = reroll;
        this.itemStack = itemStack;
    }

    @Nullable
    public static ShinyItem fromStack(class_1799 item) {
        // Items whose name lacks the shiny icon are rejected before the lore is read at all.
        if (!WynncraftItemUtils.isShiny(item)) return null;
        List<class_2561> lore = ItemUtils.getLore(item);
        if (lore.isEmpty()) return null;
        for (class_2561 text : lore) {
            String line = general.removeColorPrefix(text.getString());

            // Cheap prefix filter, so the regex only runs on lines that can match.
            if (!line.startsWith(WynncraftIcon.SHINY.getIcon())) continue;

            Matcher matcher = SHINY_LINE_PATTERN.matcher(line);
            if (matcher.find()) {
                String tracker = matcher.group("tracker");
                int count = general.parseIntSafe(matcher.group("count"), 0);
                // When the bracket is absent the reroll group is null, and it is handed to
                // parseIntSafe with a default of 0.
                int reroll = general.parseIntSafe(matcher.group("reroll"), 0);
                // The first matching line wins, and a tracker label not listed in the enum becomes
                // UNKNOWN rather than failing.
                return new ShinyItem(ShinyTracker.fromString(tracker), count, reroll, item);
            }
        }

        // Reached when no lore line starts with the icon and also matches the full pattern.
        return null;
    }

    public class_2561 getShinyText(boolean withCount) {
        return getShinyText(withCount, false);
    }

    /**
     * Preview adds one to the shown count, so a count of 120 displays as "121". The reroll suffix
     * is appended even when withCount is false. Appending here does not touch shared text, because
     * getDisplayText builds a fresh component on each call.
     */
    public class_2561 getShinyText(boolean withCount, boolean preview) {
        class_5250 text = this.getShinyTracker().getDisplayText();
        if (withCount) {
            text.method_10852(class_2561.method_43470(": ").method_54663(ColorInteger.GRAY))
                    .method_10852(class_2561.method_43470(this.getCount() + (preview ? 1 : 0) + "").method_54663(ColorInteger.WHITE));
        }
        if (reroll > 0) {
            text.method_10852(class_2561.method_43470(String.format(" [%s]",reroll)).method_54663(ColorInteger.DARK_GRAY));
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

    @Environment(EnvType.CLIENT)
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
         * Exact, case-sensitive match on the display label, so "mobs killed" falls back to
         * UNKNOWN. UNKNOWN also matches its own label "Unknown".
         */
        public static ShinyTracker fromString(String input) {
            for (ShinyTracker tracker : ShinyTracker.values()) {
                if (tracker.name.equals(input)) return tracker;
            }
            return UNKNOWN;
        }

        /**
         * Builds a new empty root each time, then adds the shiny icon, a space and the gray label.
         */
        public class_5250 getDisplayText() {
            return class_2561.method_43473()
                    .method_10852(WynncraftIcon.SHINY.getIconText())
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(this.getName()).method_54663(ColorInteger.GRAY));
        }

        public String getName() {
            return name;
        }
    }
}
