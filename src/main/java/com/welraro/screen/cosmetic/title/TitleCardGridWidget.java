/*
 * A filterable grid of title cards: a search field and two dropdowns (category and unlock state)
 * above a CardArea with one card per matching title. Catalog data, load state, retry and card
 * creation all come from the Host, so this class only filters and lays out. Every change to the
 * search text or a dropdown calls refreshCards, which shows a status message or rebuilds the cards
 * from filteredTitles. filters() captures the current choices, so a new grid can start from the
 * same state. Each dropdown closes the other when it opens.
 */
package com.welraro.screen.cosmetic.title;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.cosmetic.CosmeticsScreen;
import com.welraro.screen.widget.DropDownListWidget;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.service.Services;
import com.welraro.service.vision.api.title.TitleCatalogData;
import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;

import org.jspecify.annotations.Nullable;

public class TitleCardGridWidget extends RelativeContainerWidget {
    /**
     * ROW_PAD is the card area's left inset and bottom margin. ROW_GAP spaces the search row and
     * sets the card width margin.
     */
    private static final int
            ROW_PAD = 4,
            ROW_GAP = 4;

    /**
     * Starting width; addSearchRow narrows both dropdowns on small grids.
     */
    private static final int DROPDOWN_WIDTH = 100;

    private final Host host;
    private final CardArea cards;
    /**
     * Null means all categories. filteredTitles resets it to null when the catalog no longer holds
     * it.
     */
    private @Nullable String categoryFilter;
    private UnlockFilter unlockFilter;
    private String searchQuery;
    private final DropDownListWidget<@Nullable String> categoryDropdown;
    private final DropDownListWidget<UnlockFilter> unlockedDropdown;

    public TitleCardGridWidget(CosmeticsScreen parent, int w, int h, Filters initial, Host host) {
        super(parent, McUtils.getMinecraft(), 0, 0, w, h, class_2561.method_43473());
        this.host = host;

        this.categoryFilter = initial.category();
        // A null unlock falls back to ALL and a null query to "". A null category is kept, because
        // it already means all.
        this.unlockFilter = initial.unlock() == null ? UnlockFilter.ALL : initial.unlock();
        this.searchQuery = initial.query() == null ? "" : initial.query();

        Builder builder = builder();

        // Created before addSearchRow, which sizes and places them. Category options are read from
        // the catalog only here, so categories that arrive later are not offered by this instance.
        this.categoryDropdown = createCategoryDropdown();
        this.unlockedDropdown = createUnlockedDropdown();
        // The two listeners keep at most one dropdown open at a time.
        this.categoryDropdown.setOnOpen(open -> {
            if (open) this.unlockedDropdown.setOpen(false);
        });
        this.unlockedDropdown.setOnOpen(open -> {
            if (open) this.categoryDropdown.setOpen(false);
        });
        addSearchRow(builder);
        builder.space(6);

        // The grid fills the height below the search row, with at least 80. For a height of 200
        // and a row ending at 24, it gets 200 − 24 − 4 = 172.
        int gridHeight = Math.max(80, method_25364() - builder.getRelY() - ROW_PAD);
        this.cards = new CardArea(parent, Math.max(48, method_25368() - ROW_GAP * 2), gridHeight);
        builder.addWidget(this.cards, ROW_PAD);
        // Done after the card area is added, so open dropdown lists draw over the cards.
        builder.bringToFront(this.categoryDropdown);
        builder.bringToFront(this.unlockedDropdown);
        refreshCards();
    }

    public Filters filters() {
        return new Filters(categoryFilter, unlockFilter, searchQuery);
    }

    public void refreshCards() {
        // Order matters. Loading and failure only replace the grid when no catalog exists yet, so
        // a cached catalog keeps showing. Unavailable wins even when a catalog exists.
        if (host.loading() && host.catalog() == null) {
            cards.showStatus(class_2561.method_43470("Loading titles...").method_54663(ColorInteger.GRAY), null);
            return;
        }
        if (host.unavailable()) {
            cards.showStatus(class_2561.method_43470("Service unavailable, please come back later.").method_54663(ColorInteger.YELLOW), null);
            return;
        }
        if (host.failed() && host.catalog() == null) {
            // The retry button calls host.reloadCatalog.
            TextButtonWidget retry = new TextButtonWidget(class_2561.method_43470("Retry"), ColorInteger.YELLOW, b -> host.reloadCatalog());
            retry.useBackgroundAndBorder(true);
            cards.showStatus(class_2561.method_43470("Failed to load titles").method_54663(ColorInteger.RED), retry);
            return;
        }

        // May also clear categoryFilter as a side effect.
        List<TitleCatalogData.TitleEntry> titles = filteredTitles();
        if (titles.isEmpty()) {
            cards.showStatus(class_2561.method_43470("No titles match filters").method_54663(ColorInteger.GRAY), null);
            return;
        }

        List<TitleSelectionWidget> widgets = new ArrayList<>(titles.size());
        for (TitleCatalogData.TitleEntry title : titles) {
            widgets.add(host.card(title));
        }
        cards.repopulate(widgets);
    }

    private void addSearchRow(Builder builder) {
        int dropdownWidth = DROPDOWN_WIDTH;
        // Width minus the outer gaps, both dropdowns and the inner gaps. For a width of 300: 300 −
        // 8 − 200 − 8 = 84.
        int searchWidth = method_25368() - ROW_GAP * 2 - dropdownWidth * 2 - ROW_GAP * 2;
        if (searchWidth < 72) {
            // When searchWidth would drop below 72, the dropdowns shrink instead. For a width of
            // 250, dropdownWidth = max(72, 162 / 2) = 81 and searchWidth = 72.
            dropdownWidth = Math.max(72, (method_25368() - ROW_GAP * 2 - 72 - ROW_GAP * 2) / 2);
            // The search field never goes below 56 pixels.
            searchWidth = Math.max(56, method_25368() - ROW_GAP * 2 - dropdownWidth * 2 - ROW_GAP * 2);
        }

        categoryDropdown.method_25358(dropdownWidth);
        unlockedDropdown.method_25358(dropdownWidth);

        class_342 searchField = new class_342(McUtils.getTextRenderer(), 0, 0, searchWidth, 18, class_2561.method_43470("Search"));
        searchField.method_47404(class_2561.method_43470("Search..."));
        // The text is set before the responder is installed, so this does not trigger a refresh.
        searchField.method_1852(searchQuery);
        searchField.method_1863(t -> {
            // Unchanged text skips the rebuild.
            if (t.equals(searchQuery)) return;
            searchQuery = t;
            refreshCards();
        });

        int y = builder.getRelY();
        // Search starts at 4; category starts one gap after search; unlock starts one gap after
        // category.
        addRelativeChild(searchField, ROW_GAP, y);
        addRelativeChild(categoryDropdown, ROW_GAP + searchWidth + ROW_GAP, y);
        addRelativeChild(unlockedDropdown, ROW_GAP + searchWidth + ROW_GAP + dropdownWidth + ROW_GAP, y);
        // Moves the builder past the 18-pixel row.
        builder.setRelY(y + 18);
    }

    private DropDownListWidget<@Nullable String> createCategoryDropdown() {
        List<DropDownListWidget.Option<@Nullable String>> options = new ArrayList<>();
        // The leading null option stands for all categories and is index 0, the default selection.
        options.add(new DropDownListWidget.Option<>(null, class_2561.method_43470("All Categories")));
        int selected = 0;
        List<String> categories = availableCategories();
        for (int i = 0; i < categories.size(); i++) {
            String c = categories.get(i);
            options.add(new DropDownListWidget.Option<>(c, class_2561.method_43470(TitleCosmetic.pretty(c))));
            // i + 1 accounts for the leading option. Matching ignores case against the stored
            // filter.
            if (c.equalsIgnoreCase(categoryFilter)) selected = i + 1;
        }
        return new DropDownListWidget<>(DROPDOWN_WIDTH, options, selected, value -> {
            categoryFilter = value;
            refreshCards();
        });
    }

    private DropDownListWidget<UnlockFilter> createUnlockedDropdown() {
        List<DropDownListWidget.Option<UnlockFilter>> options = List.of(
                new DropDownListWidget.Option<>(UnlockFilter.ALL, class_2561.method_43470("All")),
                new DropDownListWidget.Option<>(UnlockFilter.UNLOCKED, class_2561.method_43473()
                        .method_10852(Services.font.constants.UNLOCKED).method_27693(" Unlocked")),
                new DropDownListWidget.Option<>(UnlockFilter.LOCKED, class_2561.method_43473()
                        .method_10852(Services.font.constants.LOCKED).method_27693(" Locked")),
                new DropDownListWidget.Option<>(UnlockFilter.CLAIMABLE, class_2561.method_43473()
                        .method_10852(Services.font.constants.TICK).method_27693(" Claimable"))
        );
        // The option list follows the enum's declaration order, so the ordinal is the option
        // index.
        int selected = unlockFilter.ordinal();
        return new DropDownListWidget<>(DROPDOWN_WIDTH, options, selected, value -> {
            // A null choice is treated as ALL.
            unlockFilter = value == null ? UnlockFilter.ALL : value;
            refreshCards();
        });
    }

    private List<String> availableCategories() {
        TitleCatalogData catalog = host.catalog();
        if (catalog == null || catalog.getTitles() == null) return List.of();
        // Categories are lowercased with null and blank values dropped. Duplicates are removed,
        // keeping first-seen order.
        return catalog.getTitles().stream()
                .map(TitleCatalogData.TitleEntry::getCategory)
                .filter(Objects::nonNull)
                .filter(c -> !c.isBlank())
                .map(c -> c.toLowerCase(Locale.ROOT))
                .distinct()
                .toList();
    }

    private List<TitleCatalogData.TitleEntry> filteredTitles() {
        TitleCatalogData catalog = host.catalog();
        if (catalog == null || catalog.getTitles() == null) return List.of();
        // A stale category makes the grid show every category. The dropdown's selection is not
        // touched here.
        if (categoryFilter != null && availableCategories().stream().noneMatch(c -> c.equalsIgnoreCase(categoryFilter))) {
            categoryFilter = null;
        }
        // The query is trimmed and lowercased once. A title matches if its text or code contains
        // it.
        String q = searchQuery.trim().toLowerCase(Locale.ROOT);
        return catalog.getTitles().stream()
                .filter(t -> categoryFilter == null || categoryFilter.equalsIgnoreCase(t.getCategory()))
                .filter(t -> matchesUnlockFilter(t, unlockFilter))
                .filter(t -> q.isEmpty() || containsIgnoreCase(t.getText(), q) || containsIgnoreCase(t.getCode(), q))
                .sorted(Comparator.comparing(TitleCatalogData.TitleEntry::isUnlocked).reversed())
                .toList();
    }

    private static boolean containsIgnoreCase(@Nullable String value, String q) {
        // A null value never matches.
        return value != null && value.toLowerCase(Locale.ROOT).contains(q);
    }

    /**
     * The outer container does not scroll; CardArea does not override this.
     */
    @Override
    protected boolean isScrollable() { return false; }

    @Override
    protected void renderScrollbar(class_332 g) { }

    @Override
    protected void renderBackground(class_332 g, int mx, int my, float pt) { }

    @Override
    protected void renderOutLine(class_332 g, int mx, int my, float pt) { }

    /**
     * Instances may carry a null unlock or query; the grid constructor fills in defaults. empty()
     * gives the starting state.
     */
    public record Filters(@Nullable String category, UnlockFilter unlock, String query) {
        public static Filters empty() { return new Filters(null, UnlockFilter.ALL, ""); }
    }

    public enum UnlockFilter {
        ALL, UNLOCKED, LOCKED, CLAIMABLE
    }

    public interface Host {
        @Nullable TitleCatalogData catalog();
        boolean loading();
        boolean failed();
        boolean unavailable();
        void reloadCatalog();
        TitleSelectionWidget card(TitleCatalogData.TitleEntry title);
    }

    private static boolean matchesUnlockFilter(TitleCatalogData.TitleEntry title, UnlockFilter filter) {
        return switch (filter) {
            case ALL -> true;
            case UNLOCKED -> title.isUnlocked();
            case LOCKED -> !title.isUnlocked();
            // CLAIMABLE passes to TitleCosmetic.anyCompletable.
            case CLAIMABLE -> TitleCosmetic.anyCompletable(title);
        };
    }

    private static final class CardArea extends RelativeContainerWidget {
        private CardArea(CosmeticsScreen parent, int w, int h) {
            super(parent, McUtils.getMinecraft(), 0, 0, w, h, class_2561.method_43473());
        }

        private void repopulate(List<? extends class_339> widgets) {
        // Saves the method_44387 value before clearing. It is restored through method_44382,
        // capped at method_44395 minus method_25364 and never below 0.
        double scroll = method_44387();
        clearRelativeChildren();
        Builder builder = builder();
        builder.setRelY(2);
        // An empty list leaves the area cleared.
        if (!widgets.isEmpty()) {
        builder.formatWidgets(widgets, 20, 5, 20);
        }
        int maxScroll = Math.max(0, method_44395() - method_25364());
        method_44382(Math.min(scroll, maxScroll));
        }

        private void showStatus(class_2561 message, @Nullable class_339 extra) {
        clearRelativeChildren();
        Builder builder = builder();
        builder.setRelY(2);
        builder.addCenteredText(message);
        if (extra != null) {
        builder.space(4);
        builder.addCenteredWidget(extra);
        }
        // A status view always resets method_44382 to 0.
        method_44382(0);
        }

        @Override
        protected void renderBackground(class_332 g, int mx, int my, float pt) { }

        @Override
        protected void renderOutLine(class_332 g, int mx, int my, float pt) { }
    }
}
