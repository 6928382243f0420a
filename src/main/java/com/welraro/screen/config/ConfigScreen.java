/*
 * Three linked panels edit the config: category tabs choose what featureList shows, a feature row
 * chooses what settingList shows, and the description widget follows the chosen feature. The
 * category and feature fields are the shared selection state; buildFeatureList and
 * buildSettingList rebuild their panels from it and need method_25426 to have created the panels
 * first. The static entry points reach the screen only through withOpen, which defers to
 * McUtils.execute and checks that the screen is open. buildSettingList fills settingLabels and
 * entryChildren, which refreshDescription and the click handler then read.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.WrappedTextWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.render.HybridTextLine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * Category tabs on top, the features of the chosen category on the left (each with its on/off
 * toggle), and the settings of the chosen feature on the right, with the feature description
 * below. Setting descriptions show as tooltips on their names. Closing the screen saves the
 * config.
 */
public class ConfigScreen extends BaseScreen {
    /**
     * TOP and MARGIN place the first tab, TAB_HEIGHT is the wrap step between tab rows, ROW_HEIGHT
     * is the minimum setting row, FEATURE_ROW sizes feature names and their square toggles, INDENT
     * is the shift per nesting level, and DESCRIPTION_HEIGHT and BOTTOM are kept free below the
     * lists.
     */
    private static final int TOP = 22, MARGIN = 8, TAB_HEIGHT = 14, ROW_HEIGHT = 18, FEATURE_ROW = 14,
            INDENT = 8, DESCRIPTION_HEIGHT = 36, BOTTOM = 30;

    private @Nullable ConfigCategory category;
    private @Nullable Feature feature;
    private @Nullable RelativeContainerWidget featureList;
    private @Nullable RelativeContainerWidget settingList;
    private @Nullable WrappedTextWidget description;
    /**
     * Label of each setting row mapped to its entry, so refreshDescription can reattach tooltips
     * without a rebuild.
     */
    private final Map<WrappedTextWidget, ConfigEntry<?>> settingLabels = new HashMap<>();
    /**
     * Each setting widget mapped to the EntryChild that wraps it, so a click can look up whether
     * the clicked widget may keep focus.
     */
    private final Map<class_339, EntryChild> entryChildren = new HashMap<>();

    public ConfigScreen() {
        this(null);
    }

    public ConfigScreen(@Nullable class_437 parent) {
        super(parent);
        this.customTitle = HybridTextLine.newLine().addTexture(Constants.Texture.WELRARO).addSpace().addText("Welraro Configuration");
    }

    /**
     * Rebuilds the settings of the open config screen, if one is open.
     */
    public static void repopulateSettings() {
        withOpen(ConfigScreen::buildSettingList);
    }

    public static void repopulateFeatureList() {
        withOpen(ConfigScreen::buildFeatureList);
    }

    /**
     * Shows the feature's category and settings on the open config screen, if one is open.
     */
    public static void navigateToFeature(Feature target) {
        withOpen(screen -> {
            // Categories are matched on top-level features, so the target's parent chain is walked
            // to its root first.
            Feature root = target;
            while (root.getParent() != null) root = root.getParent();
            // There is no break: if several categories contain the root the last one wins, and if
            // none does the current category is kept while feature still switches.
            for (ConfigCategory c : Managers.configCategory.getCategories()) {
                if (c.getChildren().contains(root)) screen.category = c;
            }
            screen.feature = target;
            screen.refresh();
        });
    }

    private static void withOpen(Consumer<ConfigScreen> action) {
        McUtils.execute(() -> {
            // The settingList check makes actions wait until method_25426 has built the panels;
            // when no ConfigScreen is in field_1755, the action is dropped.
            if (McUtils.getMinecraft().field_1755 instanceof ConfigScreen screen && screen.settingList != null) {
                action.accept(screen);
            }
        });
    }

    @Override
    protected void method_25426() {
        List<ConfigCategory> categories = Managers.configCategory.getCategories();
        // Keeps the tab chosen before a rebuild and otherwise defaults to the first category; with
        // no categories it stays null and both lists stay empty.
        if (category == null && !categories.isEmpty()) category = categories.getFirst();
        // Tabs wrap to a new row when they would pass the right margin.
        int x = MARGIN, y = TOP;
        for (ConfigCategory c : categories) {
            // Switching tab clears feature, since the old feature's settings belong to another
            // category.
            TextButtonWidget tab = new TextButtonWidget(class_2561.method_43470(c.getName()), ColorInteger.GRAY, ColorInteger.WHITE, b -> {
                category = c;
                feature = null;
                refresh();
            }).useBackgroundAndBorder(true);
            // The x > MARGIN test keeps a tab wider than the row on the current row instead of
            // wrapping it to an empty one. Example: with field_22789 = 200, a 50-wide tab at x =
            // 150 ends at 200 > 192, so it moves to x = 8 one row down (y + 16).
            if (x > MARGIN && x + tab.method_25368() > field_22789 - MARGIN) {
                x = MARGIN;
                y += TAB_HEIGHT + 2;
            }
            tab.setSelected(c == category);
            tab.method_48229(x, y);
            method_37063(tab);
            x += tab.method_25368() + 2;
        }

        // The lists start below the last tab row, so extra tab rows push them down.
        int listTop = y + TAB_HEIGHT + 6;
        // Example: field_22790 = 240 and listTop = 42 give 240 - 42 - 30 - 36 = 132; very short
        // screens still get 40.
        int listHeight = Math.max(40, field_22790 - listTop - BOTTOM - DESCRIPTION_HEIGHT);
        // A quarter of field_22789, never under 120; the setting list takes the rest to its right
        // after another MARGIN.
        int featureWidth = Math.max(120, field_22789 / 4);
        featureList = method_37063(new RelativeContainerWidget(this, field_22787, MARGIN, listTop, featureWidth, listHeight, class_2561.method_43473()) {});
        int settingX = MARGIN * 2 + featureWidth;
        settingList = method_37063(new RelativeContainerWidget(this, field_22787, settingX, listTop, field_22789 - settingX - MARGIN, listHeight, class_2561.method_43473()) {
            @Override
            public boolean method_25402(class_11909 event, boolean doubleClick) {
                // After the normal click handling, the container's focus is cleared when the
                // clicked widget's EntryChild is not focusable on click, so buttons and sliders
                // don't keep it while text fields stay focused for typing. Widgets missing from
                // entryChildren are left alone.
                boolean handled = super.method_25402(event, doubleClick);
                EntryChild child = entryChildren.get(method_25399());
                if (child != null && !child.isFocusableOnClick()) method_25395(null);
                return handled;
            }
        });
        description = method_37063(new WrappedTextWidget(MARGIN, listTop + listHeight + 4, class_2561.method_43473(), field_22789 - MARGIN * 2));
        buildFeatureList();
        buildSettingList();
        addReturnButton();
    }

    private void buildFeatureList() {
        // Rows are rebuilt from scratch each time, which is how the selected highlight moves.
        featureList.clearRelativeChildren();
        RelativeContainerWidget.Builder builder = featureList.builder();
        if (category != null) category.getChildren().forEach(f -> addFeatureRow(builder, f, 0));
    }

    private void addFeatureRow(RelativeContainerWidget.Builder builder, Feature f, int depth) {
        // Example: featureList width 120 at depth 0 gives x = 2 and a name width of 120 - 8 - 2 -
        // 14 - 2 = 94, with the toggle at x = 98 ending at 112; each deeper level shifts x by 8
        // and shortens the name by 8.
        int x = 2 + depth * INDENT;
        int width = featureList.method_25368() - 8 - x - FEATURE_ROW - 2;
        TextButtonWidget name = new TextButtonWidget(width, FEATURE_ROW, class_2561.method_43470(f.getDisplayName()),
                ColorInteger.GRAY, ColorInteger.WHITE, b -> select(f)).useBackgroundAndBorder(true);
        name.setSelected(f == feature);
        featureList.addRelativeChild(name, x, builder.getRelY());
        Config<Boolean> toggle = f.getFeatureToggle();
        // Features without a toggle get no button; their name keeps the same width, leaving the
        // toggle slot empty.
        if (toggle != null) {
            TextButtonWidget button = new TextButtonWidget(FEATURE_ROW, FEATURE_ROW, toggleText(toggle.get()), ColorInteger.GRAY, ColorInteger.WHITE, b -> {
                // The button flips the config and relabels itself without rebuilding the list.
                toggle.set(!toggle.get());
                b.method_25355(toggleText(toggle.get()));
            }).useBackgroundAndBorder(true);
            featureList.addRelativeChild(button, x + width + 2, builder.getRelY());
        }
        // Children are added after the parent's row advance, so the tree comes out depth-first,
        // with each child indented under its parent.
        builder.space(FEATURE_ROW + 2);
        f.getChildren().forEach(child -> addFeatureRow(builder, child, depth + 1));
    }

    private static class_2561 toggleText(boolean enabled) {
        return enabled ? class_2561.method_43470("✔").method_54663(ColorInteger.GREEN) : class_2561.method_43470("✘").method_54663(ColorInteger.RED);
    }

    /**
     * The feature list is rebuilt to move the highlight, and the setting list is put back at 0
     * before its new content goes in.
     */
    private void select(Feature f) {
        feature = f;
        buildFeatureList();
        settingList.method_44382(0);
        buildSettingList();
    }

    /**
     * One row per displayed setting: its name on the left, its widgets at the right end. A title
     * entry becomes a header.
     */
    private void buildSettingList() {
        // Both maps are cleared with the widgets, so labels and widgets left from the previous
        // feature are neither tooltipped nor matched on click.
        settingList.clearRelativeChildren();
        settingLabels.clear();
        entryChildren.clear();
        if (feature != null) {
            RelativeContainerWidget.Builder builder = settingList.builder();
            // 8 px stay free on the right, as in the feature rows.
            int entryWidth = settingList.method_25368() - 8;
            for (ConfigEntry<?> config : feature.getSettings()) {
                if (!config.shouldDisplay()) continue;
                SettingBuilder setting = SettingBuilder.of(config);
                if (setting.isTitle()) {
                    builder.space(4);
                    builder.addTitle(config.getDisplayName());
                    continue;
                }
                // Widgets are built before the label because a WidgetSettingBuilder reports a
                // suffix width of 0 until its widget exists.
                List<EntryChild> children = setting.buildSettingWidgets();
                int height = ROW_HEIGHT;
                // The row grows to fit the tallest widget plus 4; the colour editor's 20 px box
                // gives a 24 px row instead of 18.
                for (EntryChild child : children) height = Math.max(height, child.getWidget().method_25364() + 4);
                int y = builder.getRelY();
                WrappedTextWidget label = new WrappedTextWidget(0, 0, class_2561.method_43470(config.getDisplayName()),
                        Math.max(1, entryWidth - setting.getTotalSuffixWidth(entryWidth) - 4));
                // Label and widgets are centred vertically in the row: a 12 px widget in a 24 px
                // row sits at y + 6.
                settingList.addRelativeChild(label, 4, y + (height - label.method_25364()) / 2);
                settingLabels.put(label, config);
                for (EntryChild child : children) {
                    settingList.addRelativeChild(child.getWidget(), child.relativeX(entryWidth), y + (height - child.getWidget().method_25364()) / 2);
                    entryChildren.put(child.getWidget(), child);
                }
                builder.space(height);
            }
        }
        // The content may have shrunk; this clamps the scroll to it.
        settingList.method_44382(settingList.method_44387());
        refreshDescription();
    }

    /**
     * Shows the current descriptions: the chosen feature's below the lists, and each setting's as
     * the tooltip of its name.
     */
    public void refreshDescription() {
        // An empty description gives no tooltip rather than an empty one.
        settingLabels.forEach((label, config) -> label.method_47400(config.getDescription().getString().isEmpty()
                ? null : class_7919.method_47407(config.getDescription())));
        if (description != null) {
            // With a feature, shows its name in bold, a line break, then its description in gray;
            // without one the text is empty.
            description.setText(feature == null ? class_2561.method_43473() : class_2561.method_43473()
                    .method_10852(class_2561.method_43470(feature.getDisplayName()).method_27694(s -> s.method_10982(true)))
                    .method_27693("\n").method_10852(class_2561.method_43470(feature.getDescription()).method_54663(ColorInteger.GRAY)));
        }
    }

    @Override
    public void method_25432() {
        // Unfocusing commits a text field still being edited.
        method_25395(null);
        super.method_25432();
        // Saved after the unfocus above, so a value committed on unfocus is included.
        DataManagers.CONFIG.persist();
    }
}
