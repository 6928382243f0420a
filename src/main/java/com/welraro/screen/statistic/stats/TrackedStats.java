package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.statistic.Period;
import com.welraro.core.persistent.manager.statistic.StatisticDataNode;
import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.statistic.Trend;
import com.welraro.screen.statistic.TrendGraphWidget;
import com.welraro.screen.widget.DropDownListWidget;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.FixedSizeQueue;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class TrackedStats {
    /**
     * Formatter for stats expressed as a 0.0-1.0 fraction.
     */
    protected static final Function<Number, String> PERCENTAGE_FORMATTER =
        n -> GeneralUtils.formatDouble(n.doubleValue() * 100, 2) + "%";

    private final class_2561 displayName;

    public TrackedStats(class_2561 displayName) {
        this.displayName = displayName;
    }

    /**
     * Builds the display widget for this stat bundle, shown in the given {@link com.welraro.screen.statistic.StatisticScreen}.
     */
    public abstract class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen);

    protected <T, N extends GenericDataField<?> & StatisticDataNode<N>> TrendWidgetBuilder<T, N> trendBuilder(RelativeContainerWidget.Builder builder) {
        return new TrendWidgetBuilder<>(builder);
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    protected static class TrendWidgetBuilder<T, N extends GenericDataField<?> & StatisticDataNode<N>> {
        private final List<TrendMeta> registeredTrends = new ArrayList<>();
        private FixedSizeQueue<TrendMeta> selectedTrends = new FixedSizeQueue<>(10);
        private Period selectedPeriod = Period.SEVEN_DAYS;
        private final List<Stat> statFunctions = new ArrayList<>();
        private Stat selectedStat;
        @Nullable private DropDownListWidget<Stat> statDropdown;
        @Nullable private DropDownListWidget<Period> periodDropdown;
        /**
         * The default returns no points, so every trend is empty until a getter is set. Setting
         * one does not redraw; call updateGraph afterwards if already built.
         */
        private Function<Period, List<StatisticsDataManager.DataPoint<N>>> dataPointGetter = p -> List.of();
        private final RelativeContainerWidget.Builder builder;
        private final TrendGraphWidget graph;
        private boolean built = false;

        private TrendWidgetBuilder(RelativeContainerWidget.Builder builder) {
            // The graph is sized from the parent width: 90% wide and 45% tall, so a 300-wide
            // parent gives a 270 by 135 graph.
            int width = builder.getParent().method_25368();
            this.builder = builder;
            this.graph = new TrendGraphWidget(
                builder.getParent().getScreen(), McUtils.getMinecraft(),
                0, 0, (int) (width * 0.9), (int) (width * 0.45),
                class_2561.method_43470("")
            );
        }

        /**
         * Sets the max number of trends that can be selected at once.
         * Defaults to 10 if not set.
         * @param size the max number of trends that can be selected at once
         */
        public void setMaxTrends(int size) {
            // Replaces the queue, so any trends selected before this call are dropped and the
            // graph is not redrawn.
            this.selectedTrends = new FixedSizeQueue<>(size);
        }

        /**
         * Register a stat function to the widget.
         * @param extractor the function to extract the stat value from a trend
         * @param name the name of the stat
         * @param color the color to use in the graph widget
         */
        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color) {
            registerStat(extractor, name, color, null, TrendValue.SUM);
        }

        /**
         * Register a stat function to the widget.
         * @param extractor the function to extract the stat value from a trend
         * @param name the name of the stat
         * @param color the color to use in the graph widget
         * @param formatter the function to format the stat value
         */
        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter) {
            registerStat(extractor, name, color, formatter, TrendValue.SUM);
        }

        /**
         * Register a stat function to the widget.
         * @param extractor the function to extract the stat value from a trend
         * @param name the name of the stat
         * @param color the color to use in the graph widget
         * @param value the type of value this method extracts
         */
        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, TrendValue value) {
            registerStat(extractor, name, color, null, value);
        }

        /**
         * Register a stat function to the widget.
         * @param extractor the function to extract the stat value from a trend
         * @param name the name of the stat
         * @param color the color to use in the graph widget
         * @param formatter the function to format the stat value
         * @param value the type of value this method extracts
         */
        public void registerStat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter, TrendValue value) {
            this.statFunctions.add(new Stat(extractor, name, color, formatter, value));
            // The first registered stat becomes the default selection; later registrations leave
            // it unchanged.
            if (this.selectedStat == null) this.selectedStat = this.statFunctions.getFirst();
        }


        /**
         * Register a trend to the widget (for selectable trends, as opposed to a single trend)
         * @param trend the trend to register
         * @param name the name of the trend
         * @param color the color to use in the graph widget
         */
        public void registerTrend(T trend, class_2561 name, int color) {
            registerTrend(trend, name, color, false);
        }

        /**
         * Register a trend to the widget (for selectable trends, as opposed to a single trend)
         * @param trend the trend to register
         * @param name the name of the trend
         * @param color the color to use in the graph widget
         */
        public void registerTrend(T trend, class_2561 name, int color, boolean defaultSelected) {
            TrendMeta t = new TrendMeta(trend, name, color);
            this.registeredTrends.add(t);
            // Before build, selectTrend's updateGraph returns early, so this only seeds the
            // selection.
            if (defaultSelected) selectTrend(t);
        }

        /**
         * Selects a trend - if one with an equal key doesn't already exist in the graph
         * @param trend the key of the trend
         * @param name the name of the trend
         * @param color the color of the trend
         */
        public void selectTrend(T trend, class_2561 name, int color) {
            if (isTrendSelected(trend)) return;
            // A registered trend with an equal key is reused; otherwise a new unregistered
            // TrendMeta is created with the given name and color.
            this.registeredTrends.stream()
                .filter(t -> t.trend.equals(trend))
                .findFirst()
                .ifPresentOrElse(
                    this::selectTrend,
                    () -> selectTrend(new TrendMeta(trend, name, color))
                );
        }

        private void selectTrend(TrendMeta trend) {
            // Selecting an already selected instance is a no-op and does not redraw.
            if (this.selectedTrends.contains(trend)) return;
            this.selectedTrends.add(trend);
            updateGraph();
        }

        private void removeTrend(TrendMeta trend) {
            // Redraws only if the trend was actually in the selection.
            if (this.selectedTrends.remove(trend)) {
                updateGraph();
            }
        }

        private void toggleTrend(TrendMeta trend) {
            if (!this.selectedTrends.contains(trend)) {
                selectTrend(trend);
            } else {
                removeTrend(trend);
            }
        }

        /**
         * Toggles a trend - removing it if selected, or adding it if not.
         * @param trend the key of the trend
         * @param name the name of the trend
         * @param color the color of the trend
         */
        public void toggleTrend(T trend, class_2561 name, int color) {
            // Searches the selected trends by key, so a key that was selected without being
            // registered can still be toggled off.
            this.selectedTrends.stream()
                .filter(t -> t.trend.equals(trend))
                .findFirst()
                .ifPresentOrElse(
                    this::removeTrend,
                    () -> selectTrend(trend, name, color)
                );
        }

        /**
         * Reports whether {@code trend} is currently selected in this builder.
         */
        public boolean isTrendSelected(T trend) {
            // Matches by key with equals, unlike the instance comparison used for TrendMeta.
            return this.selectedTrends.stream().anyMatch(t -> t.trend.equals(trend));
        }

        /**
         * Selects a period for the graph to display
         * @param period the period to display
         */
        public void selectPeriod(Period period) {
            // Reselecting the current period skips a redraw.
            if (this.selectedPeriod == period) return;
            this.selectedPeriod = period;
            updateGraph();
        }

        void selectStat(Stat stat) {
            // Reselecting the current stat skips a redraw.
            if (stat.equals(this.selectedStat)) return;
            this.selectedStat = stat;
            updateGraph();
        }

        /**
         * Should be called if the data backing these trends changes, so that the graph and tooltips can update.
         */
        public void updateGraph() {
            // Nothing is drawn until build has run, so registering or selecting trends before that
            // only records state.
            if (!built) return;
            // The title is cleared first so it stays blank when no stat is selected.
            this.graph.method_25355(class_2561.method_43473());
            this.graph.clearTrends();
            // With no registered stat the graph stays empty, with its title cleared.
            if (this.selectedStat == null) return;

            Map<Stat, List<Trend>> trendMap = makeTrends(
                this.selectedTrends.stream().map(t -> t.trend).toList(),
                this.statFunctions
            );

            if (this.statDropdown != null) {
                for (int i = 0; i < this.statFunctions.size(); i++) {
                    Stat stat = this.statFunctions.get(i);
                    // Every stat's option tooltip is rebuilt, not just the selected one, so each
                    // option shows its value for the current trends and period. The list is copied
                    // because the stored lists are unmodifiable and are consumed with removeFirst.
                    List<Trend> trends = new ArrayList<>(trendMap.get(stat));
                    TextBlock block = new TextBlock();
                    block.addLine(class_2561.method_43473().method_10852(class_2561.method_43470("Select ").method_54663(ColorInteger.YELLOW)).method_10852(stat.name.method_27661().method_54663(stat.color)));
                    if (!this.selectedTrends.isEmpty()) {
                        block.addLine().addLine(class_2561.method_43470(this.selectedPeriod.toString() + " " + stat.trendValue + ":").method_27694(s -> s.method_36139(ColorInteger.LIGHT_YELLOW).method_30938(true)));
                        for (TrendMeta meta : this.selectedTrends) {
                            // Trends come out in the same order as selectedTrends was streamed in
                            // makeTrends, so removing from the front pairs each trend with its
                            // TrendMeta.
                            Trend trend = trends.removeFirst();
                            block.addLine(class_2561.method_43473().method_10852(meta.name).method_10852(class_2561.method_43470(" - ").method_54663(ColorInteger.GRAY))
                                .method_27693((stat.formatter != null ? stat.formatter : TrendGraphWidget.DEFAULT_FORMATTER).apply(stat.trendValue.apply(trend))));
                        }
                    }
                    this.statDropdown.setOptionTooltip(i, class_7919.method_47407(block.toText()));
                }
            }

            // The title names the selected stat and period.
            this.graph.method_25355(class_2561.method_43473().method_10852(this.selectedStat.name).method_27693(" - ").method_27693(this.selectedPeriod.toString()));
            this.graph.setNumberFormatter(this.selectedStat.formatter);
            // Only summed stats may be drawn cumulatively; a running total of averages has no
            // meaning.
            this.graph.setCumulativeAllowed(this.selectedStat.trendValue == TrendValue.SUM);
            // Same pairing as the tooltip loop: one trend per selected TrendMeta, in queue order,
            // consumed front to back.
            List<Trend> trends = new ArrayList<>(trendMap.get(this.selectedStat));
            for (TrendMeta trend : this.selectedTrends) {
                this.graph.addTrend(trends.removeFirst(), trend.name, ColorUtils.addAlpha(trend.color, 255));
            }
        }

        /**
         * Builds only the given stat's trends from the same period's data points.
         */
        private List<Trend> makeTrends(List<T> trendKeys, @NotNull Stat stat) {
            return makeTrends(trendKeys, List.of(stat)).get(stat);
        }

        private Map<Stat, List<Trend>> makeTrends(List<T> trendKeys, @NotNull List<Stat> stats) {
            // Data points are fetched once for the selected period and shared by every stat in
            // this call.
            List<StatisticsDataManager.DataPoint<N>> points = this.dataPointGetter.apply(this.selectedPeriod);
            Map<Stat, List<Trend>> trendsByStat = new HashMap<>();
            for (Stat stat : stats) {
                trendsByStat.put(
                    stat,
                    trendKeys.stream().map(key -> buildTrend(key, stat, points)).toList()
                );
            }
            // Values are unmodifiable lists from toList, which is why callers copy them before
            // consuming.
            return Collections.unmodifiableMap(trendsByStat);
        }

        private Trend buildTrend(T trendKey, @NotNull Stat stat, List<StatisticsDataManager.DataPoint<N>> points) {
            Trend trend = new Trend();
            // Points whose extracted value is exactly zero are never added, so they do not appear
            // as nodes in the trend.
            points.stream()
                .map(point -> new Trend.Node(point.time(), stat.extractor.apply(trendKey, point.node())))
                .filter(node -> node.value().doubleValue() != 0)
                .forEach(node -> trend.add(node.time(), node.value()));

            return trend;
        }

        /**
         * Returns an unplaced list of buttons that can be used to select a trend.
         * The onPress consumer accepts the selected key in a given selector, and should generally
         * use that key to trigger a call to a function in this builder, such as {@link #selectTrend(Object, class_2561, int)}
         * or {@link #toggleTrend(Object, class_2561, int)}.
         */
        protected <S> List<TextButtonWidget> makeSelectors(List<Selector<S>> selectors, Consumer<S> onPress, S defaultSelected) {
            return makeSelectors(
                selectors, (b, s) -> onPress.accept(s.key),
                (b, s) -> {
                    b.method_47400(class_7919.method_47407(class_2561.method_43473().method_10852(class_2561.method_43470("Select ").method_54663(ColorInteger.YELLOW)).method_10852(s.name.method_27661().method_54663(s.color))));
                }, defaultSelected
            );
        }

        /**
         * Similar to {@link #makeSelectors(List, Consumer, Object)}, but with more control over the button press behavior.
         */
        protected <S> List<TextButtonWidget> makeSelectors(List<Selector<S>> selectors,
                                                           BiConsumer<TextButtonWidget, Selector<S>> onPress,
                                                           BiConsumer<TextButtonWidget, Selector<S>> widgetModification,
                                                           S defaultSelected) {
            List<TextButtonWidget> buttons = new ArrayList<>();
            for (Selector<S> selector : selectors) {
                TextButtonWidget w = new TextButtonWidget(selector.name, selector.idleColor, selector.color,
                        b -> {
                            // The buttons list is fully filled by the time any press happens, so
                            // every sibling is deselected and the pressed one selected.
                            for (TextButtonWidget button : buttons) {
                                button.setSelected(button == b);
                            }
                            onPress.accept(b, selector);
                        }
                );
                w.useBackgroundAndBorder(true);
                // A null default selects no button, since every selector here has a non-null key.
                w.setSelected(Objects.equals(defaultSelected, selector.key));
                widgetModification.accept(w, selector);
                buttons.add(w);
            }
            return buttons;
        }

        protected List<TextButtonWidget> makeTrendSelectors() {
            return makeSelectors(
                this.registeredTrends.stream().map(t -> new Selector<>(t, t.name, t.color, t.color)).toList(),
                (b, s) -> {
                    // Undoes the single-selection highlight set by the shared press handler,
                    // because these buttons toggle independently.
                    b.setSelected(false);
                    toggleTrend(s.key);
                },
                (b, t) -> b.method_47400(class_7919.method_47407(
                    class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Toggle ").method_54663(ColorInteger.YELLOW))
                        .method_10852(t.name)
                        .method_10852(class_2561.method_43470(" in graph").method_54663(ColorInteger.YELLOW))
                )),
                null
            );
        }

        private DropDownListWidget<Period> makePeriodDropdown(int width) {
            Period[] periods = Period.values();
            List<DropDownListWidget.Option<Period>> options = Arrays.stream(periods)
                .map(p -> new DropDownListWidget.Option<>(p, class_2561.method_43470(p.toString())))
                .toList();
            // Falls back to the first period if the selected one is not found; tooltip indexes
            // follow the same Period.values() order as the options.
            int selectedIndex = 0;
            for (int i = 0; i < periods.length; i++) {
                if (periods[i] == this.selectedPeriod) {
                    selectedIndex = i;
                    break;
                }
            }
            DropDownListWidget<Period> dropdown = new DropDownListWidget<>(
                width, options, selectedIndex, this::selectPeriod
            );
            for (int i = 0; i < periods.length; i++) {
                dropdown.setOptionTooltip(i, class_7919.method_47407(
                    class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Select ").method_54663(ColorInteger.YELLOW))
                        .method_10852(class_2561.method_43470(periods[i].toString()).method_54663(ColorInteger.YELLOW))
                ));
            }
            return dropdown;
        }

        private void wireDropdown(DropDownListWidget<?> dropdown, List<DropDownListWidget<?>> group) {
            dropdown.setOnOpen(open -> {
                // Opening one dropdown closes the others in its group and raises it above later
                // widgets; closing does nothing.
                if (!open) return;
                for (DropDownListWidget<?> other : group) {
                    if (other != dropdown) other.setOpen(false);
                }
                this.builder.bringToFront(dropdown);
            });
        }

        private DropDownListWidget<Stat> makeStatDropdown(int width) {
            List<DropDownListWidget.Option<Stat>> options = this.statFunctions.stream()
                .map(s -> new DropDownListWidget.Option<>(s, s.name.method_27661().method_54663(s.color)))
                .toList();
            // indexOf returns -1 when no stat is selected; clamping keeps the initial index at 0.
            int selectedIndex = Math.max(0, this.statFunctions.indexOf(this.selectedStat));
            return new DropDownListWidget<>(width, options, selectedIndex, this::selectStat);
        }

        /**
         * Builds the widget into the given builder (position-specific).
         */
        protected void build() {
            // Default title is a bold, underlined "Overview".
            build(class_2561.method_43470("Overview").method_27694(s -> s.method_10982(true).method_30938(true)));
        }

        /**
         * Builds the widget into the given builder (position-specific).
         * @param title the title of the widget, or null to skip the title
         */
        protected void build(@Nullable class_2561 title) {
            build(title, true);
        }

        /**
         * Builds the widget into the given builder (position-specific).
         * @param title the title of the widget, or null to skip the title
         * @param showTrendSelectors whether to render the registered-trend toggle buttons
         */
        protected void build(@Nullable class_2561 title, boolean showTrendSelectors) {
            // The built flag is only set inside this deferred task, so updateGraph calls before it
            // runs do nothing.
            McUtils.execute(() -> {
                if (title != null) builder.addCenteredText(title);
                builder.space(4);
                // Trend toggle buttons are only shown when trends are registered and requested.
                if (showTrendSelectors && !this.registeredTrends.isEmpty()) {
                    builder.formatWidgets(makeTrendSelectors(), 15, 2, 4);
                    builder.space(4);
                }
                int gap = 8;
                // Each dropdown takes half of the graph width minus the gap, but at least 80. For
                // example, a 180-wide graph gives (180 - 8) / 2 = 86; a 100-wide graph gives 46,
                // raised to 80.
                int dropWidth = Math.max(80, (graph.method_25368() - gap) / 2);
                // Both dropdowns sit in a single centered row, separated by the gap.
                List<DropDownListWidget<?>> dropdowns = new ArrayList<>();
                // The stat dropdown only exists when stats are registered; updateGraph skips
                // tooltip work while it is null.
                if (!this.statFunctions.isEmpty()) {
                    this.statDropdown = makeStatDropdown(dropWidth);
                    dropdowns.add(statDropdown);
                }
                this.periodDropdown = makePeriodDropdown(dropWidth);
                dropdowns.add(periodDropdown);

                // make it so only one dropdown is open at a time
                for (DropDownListWidget<?> dropdown : dropdowns) {
                    wireDropdown(dropdown, dropdowns);
                }
                builder.addCenteredWidgets(dropdowns, gap);
                builder.space(4);
                builder.addCenteredWidget(graph);
                // Bring dropdowns on top of the graph in their (now set) draw order.
                for (DropDownListWidget<?> dropdown : dropdowns) {
                    builder.bringToFront(dropdown);
                }
                this.built = true;
                updateGraph();
            });
        }

        public TrendWidgetBuilder<T, N> setDataPointGetter(Function<Period, List<StatisticsDataManager.DataPoint<N>>> dataPointGetter) {
            this.dataPointGetter = dataPointGetter;
            return this;
        }

        protected record Selector<T>(T key, class_2561 name, int idleColor, int color) {
            protected Selector(T key, class_2561 name, int color) {
                // The idle color is the stat color blended halfway toward white.
                this(key, name, ColorUtils.colorGradient(color, 0xffffff, 0.5), color);
            }
        }

        public enum TrendValue {
            SUM,
            AVERAGE;

            /**
             * Decides which single value per trend appears in the option tooltips.
             */
            double apply(Trend trend) {
                return switch (this) {
                    case SUM -> trend.sum();
                    case AVERAGE -> trend.average();
                };
            }

            @Override
            public String toString() {
                // Underscores become spaces before capitalizing; this text appears in the tooltip
                // header next to the period.
                return GeneralUtils.capitalize(name().replaceAll("_", " "));
            }
        }

        /**
         * No equals override, so contains and remove on selectedTrends compare instances.
         * selectTrend looks a key up in registeredTrends first so a registered trend always reuses
         * its own instance.
         */
        private class TrendMeta {
            private final T trend;
            private final class_2561 name;
            private final int color;

            private TrendMeta(T trend, class_2561 name, int color) {
                this.trend = trend;
                this.name = name;
                this.color = color;
            }
        }

        /**
         * Compared and hashed by identity, both in selectStat and as a key in the trend map from
         * makeTrends.
         */
        private class Stat {
            private final BiFunction<T, N, Number> extractor;
            private final class_2561 name;
            private final int color;
            @Nullable private final Function<Number, String> formatter;
            private final TrendValue trendValue;

            private Stat(BiFunction<T, N, Number> extractor, class_2561 name, int color, @Nullable Function<Number, String> formatter, TrendValue value) {
                this.extractor = extractor;
                this.name = name;
                this.color = color;
                this.formatter = formatter;
                this.trendValue = value;
            }
        }
    }
}
