/*
 * Scrollable panel for one loot pool. From the top it shows a header with the pool name, an
 * optional popularity line and, for rich pools, average-pulls statistics, then a search bar with a
 * clear button, then the reward item widgets. Rewards are parsed once into a sorted list of
 * RewardEntry objects. Each change to the search text calls rebuildRewards. That method detaches
 * the old reward widgets and ranks the matches as exact, prefix, then substring. It then builds or
 * reuses each match's widget through McUtils.execute, lays them out from rewardsRelY, and resets
 * the scroll. Each entry caches its widget, so repeated searches reuse existing widgets instead of
 * creating new ones.
 */
package com.welraro.screen.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.service.Services;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.item.misc.ward.Ward;
import com.welraro.wynncraft.lootpool.LootPoolUtils;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_7919;

public class LootPoolWidget extends RelativeContainerWidget {
    /**
     * The search bar is 16 px tall and the clear button is a 12 px square, so the button sits (16
     * - 12) / 2 = 2 px lower than the bar.
     */
    private static final int SEARCH_BAR_HEIGHT = 16;
    private static final int CANCEL_LENGTH = 12;

    /**
     * Sorted once in the constructor and never changed. matchingEntries returns it as-is for a
     * blank query.
     */
    private final List<RewardEntry> orderedRewards;
    private final class_342 searchBar;
    private final TextButtonWidget cancelButton;
    /**
     * The reward widgets currently attached, tracked so each rebuild can remove exactly these.
     */
    private final List<class_339> rewardWidgets = new ArrayList<>();
    /**
     * Y position just below the header and search bar where rewards start. It is fixed once the
     * constructor finishes.
     */
    private final int rewardsRelY;

    /**
     * Last applied query. The responder compares against it so unchanged text does not trigger a
     * rebuild.
     */
    private String search = "";

    protected LootPoolWidget(class_437 parent, class_310 client, int x, int y, int width, int height, LootPool lootPool) {
        super(parent, client, x, y, width, height, class_2561.method_43473());

        this.orderedRewards = parseRewards(lootPool);

        Builder builder = builder();

        builder.addCenteredText(class_2561.method_43470(lootPool.getName() + " Loot Pool")
                .method_27694(s -> s.method_36139(LootPoolUtils.resolveLootPoolColor(lootPool)).method_10982(true)));

        if (lootPool instanceof RichLootPoolContext rich) {
            if (rich.isPopular()) {
                builder.addCenteredText(class_2561.method_43473()
                        .method_10852(Services.emoji.emojiOf("fire")
                                .map(c -> class_2561.method_43473().method_10852(c).method_27693(" "))
                                .orElse(class_2561.method_43473()))
                        .method_10852(class_2561.method_43470("Popular!")
                                .method_27694(s -> s.method_10982(true).method_36139(ColorInteger.RAID))));
            }

            // The total pull count is the numerator for every average below.
            long offerPullCount = rich.getOfferPullCount();

            long shiny = rich.getOfferCountOf(LootrunReward.Type.SHINY_MYTHIC_GEAR);
            long mythic = rich.getOfferCountOf(LootrunReward.Type.MYTHIC_GEAR);
            long cork = rich.getOfferCountOf(LootrunReward.Type.MYTHIC_CORKIAN);
            long ward = rich.getOfferCountOf(LootrunReward.Type.WARD);

            // With 60000 pulls and counts of shiny 3, mythic 12, cork 0 and ward 15, any is 30.
            // That gives Any: 2000, Shiny: 20000, Mythic Gear: 5000 and Ward: 4000, and the
            // Corkian line is skipped.
            long any = shiny + mythic + cork + ward;
            // The section appears only if at least one count is positive. Each line has its own >
            // 0 guard, so no division is ever by zero.
            if (any > 0L) {
                builder.space();
                builder.addTitle("Average Pulls Per Item");

                // Below 30,000 pulls, a note warns that the averages may be unreliable.
                if (offerPullCount < 30_000L) {
                    builder.addCenteredText(class_2561.method_43470("Not enough data yet this week, results may not be accurate.")
                            .method_27694(s -> s.method_36139(ColorInteger.DARK_GRAY).method_10978(true)));
                }

                if (shiny > 0L) {
                    builder.addCenteredText(class_2561.method_43473()
                            .method_10852(Services.font.constants.SHINY).method_27693(" Shiny: ")
                            .method_10852(class_2561.method_43470(GeneralUtils.formatDouble((double)offerPullCount / shiny, 0))
                                    .method_54663(ColorInteger.LIGHT_YELLOW)));
                }

                if (mythic > 0L) {
                    builder.addCenteredText(class_2561.method_43473()
                            .method_10852(Services.font.constants.MYTHIC).method_27693(" Mythic Gear: ")
                            .method_10852(class_2561.method_43470(GeneralUtils.formatDouble((double)offerPullCount / mythic, 0))
                                    .method_54663(ColorInteger.DARK_PURPLE)));
                }

                if (cork > 0L) {
                    builder.addCenteredText(class_2561.method_43473()
                            .method_10852(Services.font.constants.CORKIAN_SIMULATOR).method_27693(" Corkian Augment: ")
                            .method_10852(class_2561.method_43470(GeneralUtils.formatDouble((double)offerPullCount / cork, 0))
                                    .method_54663(ColorInteger.LIGHT_PURPLE)));
                }

                if (ward > 0L) {
                    builder.addCenteredText(class_2561.method_43473()
                            .method_10852(Services.font.constants.ORANGE_WARD).method_27693(" Ward: ")
                            .method_10852(class_2561.method_43470(GeneralUtils.formatDouble((double)offerPullCount / ward, 0))
                                    .method_54663(Ward.ORANGE.getColor())));
                }

                builder.addCenteredText(class_2561.method_43473()
                        .method_10852(Services.font.constants.SHINY)
                        .method_10852(Services.font.constants.MYTHIC)
                        .method_10852(Services.font.constants.CORKIAN_SIMULATOR)
                        .method_10852(Services.font.constants.ORANGE_WARD)
                        .method_27693(" Any: ")
                        .method_10852(class_2561.method_43470(GeneralUtils.formatDouble((double)offerPullCount / any, 0))
                                .method_54663(ColorInteger.GOLD)));
            }
        }

        builder.space();

        // The bar, a 4 px gap and the button together span 65% of the width and are centred. For
        // width 200: barWidth = 130 - 12 - 4 = 114, and barX = (200 - 114 - 12 - 4) / 2 = 35.
        int barWidth = (int) (width * 0.65f) - CANCEL_LENGTH - 4;
        int barX = (width - barWidth - CANCEL_LENGTH - 4) / 2;

        this.searchBar = new class_342(McUtils.getTextRenderer(), 0, 0, barWidth, SEARCH_BAR_HEIGHT, class_2561.method_43473());
        // Shows the placeholder only while the text is empty. Rebuilds only when the text differs
        // from the last applied search.
        this.searchBar.method_1863(text -> {
            if (text.isEmpty()) this.searchBar.method_1887("🔍 Search...");
            else this.searchBar.method_1887(null);
            if (!text.equals(this.search)) {
                this.search = text;
                rebuildRewards();
            }
        });
        // Sets the initial placeholder directly, since the responder has not run yet.
        this.searchBar.method_1887("🔍 Search...");

        this.cancelButton = new TextButtonWidget(CANCEL_LENGTH, CANCEL_LENGTH,
                class_2561.method_30163("✖"), ColorInteger.WHITE, ColorInteger.RED, w -> searchBar.method_1852(""));
        this.cancelButton.method_47400(class_7919.method_47407(class_2561.method_43470("Clear search bar")
                .method_54663(ColorInteger.RED)));

        builder.addWidget(this.searchBar, barX);
        // The button sits 4 px to the right of the bar and is vertically centred on it.
        addRelativeChild(this.cancelButton, barX + barWidth + 4, getRelativeY(this.searchBar) + (SEARCH_BAR_HEIGHT - CANCEL_LENGTH) / 2);

        // Must be read after the header and search bar are added, so rewards start 8 px below
        // them.
        this.rewardsRelY = builder.getRelY() + 8;

        // The first build uses an empty search, so it shows every reward.
        rebuildRewards();
    }

    private void rebuildRewards() {
        // Detaches the previous reward widgets before forgetting them; clearing the list first
        // would leave them attached.
        this.rewardWidgets.forEach(this::removeRelativeChild);
        this.rewardWidgets.clear();

        Builder builder = builder();

        // A fresh builder starts at rewardsRelY, so only the reward area is laid out again and the
        // header is untouched.
        builder.setRelY(this.rewardsRelY);

        List<RewardEntry> matches = matchingEntries(this.search);

        // A non-blank search with no matches leaves the area empty, resets the scroll and returns
        // early.
        if (!this.search.isBlank() && matches.isEmpty()) {
            method_44382(0);
            return;
        }

        List<class_339> filtered = buildVisibleWidgets(matches);

        builder.formatWidgets(filtered, 4, 4, 4);

        this.rewardWidgets.addAll(filtered);

        method_44382(0.0);
    }

    // Builds (or reuses cached) reward widgets on the render thread.
    private List<class_339> buildVisibleWidgets(List<RewardEntry> entries) {
        // McUtils.execute returns the built list directly to the caller.
        return McUtils.execute(() -> {
            List<class_339> built = new ArrayList<>(entries.size());
            for (RewardEntry entry : entries) {
                built.add(entry.buildWidgetOnRenderThread());
            }
            return built;
        });
    }

    /**
     * Matching is case-insensitive using Locale.ROOT. For the query "sw", a reward named "Sw" is
     * exact, "Sword" is a prefix match and "Bow Swing" is a substring match, and they are returned
     * in that order. Within each tier the pre-sorted order is kept.
     */
    private List<RewardEntry> matchingEntries(String query) {
        if (query == null || query.isBlank()) return this.orderedRewards;

        List<RewardEntry> high = new ArrayList<>();
        List<RewardEntry> mid = new ArrayList<>();
        List<RewardEntry> low = new ArrayList<>();

        String searchQuery = query.toLowerCase(Locale.ROOT);

        for (RewardEntry reward : this.orderedRewards) {
            String name = reward.displayName.toLowerCase(Locale.ROOT);
            if (name.equals(searchQuery)) high.add(reward);
            else if (name.startsWith(searchQuery)) mid.add(reward);
            else if (name.contains(searchQuery)) low.add(reward);
        }

        return Stream.of(high, mid, low).flatMap(Collection::stream).toList();
    }

    private static List<RewardEntry> parseRewards(LootPool lootPool) {
        List<RewardEntry> rewards = new ArrayList<>(lootPool.getRewards().size());

        for (LootPool.Reward raw : lootPool.getRewards()) {
            ParsedReward parsed = ParsedReward.parse(raw);
            rewards.add(new RewardEntry(parsed, lootPool));
        }

        // A null comparator sorts by natural order, which is RewardEntry.compareTo and so the
        // parsed reward's own ordering.
        rewards.sort(null);
        return rewards;
    }

    private static final class RewardEntry implements Comparable<RewardEntry> {
        private final String displayName;
        private final ParsedReward parsed;
        private final LootPool pool;
        private class_339 cachedWidget;

        private RewardEntry(ParsedReward parsed, LootPool pool) {
            this.parsed = parsed;
            this.pool = pool;
            this.displayName = parsed.getReward().getName();
        }

        private class_339 buildWidgetOnRenderThread() {
            // The widget is created lazily, once per entry. Later rebuilds re-add the same
            // instance after the previous rebuild removed it.
            if (this.cachedWidget == null) this.cachedWidget = LootPoolUtils.makeItemDisplayOnRenderThread(this.parsed, this.pool);
            return this.cachedWidget;
        }

        @Override
        public int compareTo(RewardEntry other) {
            return this.parsed.compareTo(other.parsed);
        }
    }
}
