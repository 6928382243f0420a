/*
 * Base of every switchable part. Building a feature creates its toggle field in the config store,
 * attaches the feature to its parent or category, records it in static registries and puts it on
 * the event bus. Helper methods create settings whose stored keys join the feature id and the
 * setting name, and collect them into the settings list. Enabled state requires the feature's own
 * toggle and every ancestor's. onEnable and onDisable run when a toggle value is successfully set,
 * and initializeAll calls onInitialized on every feature after loading.
 */
package com.welraro.feature;

import com.welraro.core.event.EventBus;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.PositionConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigButton;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.persistent.config.component.ConfigTitle;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.preset.ConfigPreset;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import net.minecraft.class_243;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * A switchable part of the mod with its own settings. Building one registers it: it joins its
 * category (or its parent's children), and its event handlers go on the bus. Handlers run only
 * while the feature functions, unless it {@link #alwaysListen() always listens}.
 * <p>
 * The id is the camel-cased name ("Shaman - Acolyte" gives "shamanAcolyte"); the toggle is stored
 * as {@code <id>_Feature} and each setting as {@code <id>_<name>}.
 */
public abstract class Feature {
    /**
     * Keeps construction order. Iteration works on a snapshot, so a feature built during
     * initializeAll is not visited by that pass.
     */
    private static final List<Feature> FEATURES = new CopyOnWriteArrayList<>();
    /**
     * One entry per concrete class: building a second instance of a class replaces the first for
     * getInstance, while FEATURES keeps both.
     */
    private static final Map<Class<?>, Feature> INSTANCES = new ConcurrentHashMap<>();

    /**
     * The logger is named after the runtime subclass, not Feature.
     */
    protected final Logger LOGGER = LogUtils.getLogger(this.getClass());
    /**
     * The on/off setting; null for a {@link Configuration}, which is always on.
     */
    @Nullable protected final Config<Boolean> featureToggle;

    private final String id;
    private String displayName;
    private final String description;
    @Nullable private final Feature parent;
    private final ConfigCategory category;
    private final List<Feature> children = new ArrayList<>();
    private final List<ConfigEntry<?>> settings = new ArrayList<>();
    private final List<String> authors = new ArrayList<>();
    private boolean alwaysListen = false;

    protected Feature(String name, String description, boolean defaultOn, ConfigCategory category) {
        this(null, toId(name), name, description, defaultOn, category, true);
    }

    protected Feature(String name, String description, boolean defaultOn, Feature parent) {
        this(parent, toId(name), name, description, defaultOn, parent.category, true);
    }

    /**
     * These steps run before the subclass's field initializers and constructor body, so a
     * subclass's settings are created after the feature is already registered and listening.
     */
    protected Feature(@Nullable Feature parent, String id, String name, String description, boolean defaultOn, ConfigCategory category, boolean toggleable) {
        this.id = id;
        this.displayName = name;
        this.description = description;
        this.parent = parent;
        this.category = category;
        // A toggle is created only when toggleable is true; its key is the id plus "_Feature" and
        // its display name is the feature name.
        this.featureToggle = toggleable ? new Config<>(new DataField<>(id + "_Feature", defaultOn, DataManagers.CONFIG)).setDisplayName(name) : null;
        if (this.featureToggle != null) {
            // The callback fires only on a successful set, choosing onEnable or onDisable from the
            // new value.
            this.featureToggle.modify(m -> m.onSuccessfulSet((on, previous) -> {
                if (on) this.onEnable();
                else this.onDisable();
            }));
        }
        // A child is not added to the category directly; it is reached through its parent, and it
        // shares the parent's category.
        if (parent != null) parent.children.add(this);
        else category.addFeature(this);
        FEATURES.add(this);
        INSTANCES.put(this.getClass(), this);
        EventBus.getInstance().register(this);
    }

    static String toId(String name) {
        // Any run of non-alphanumerics splits words and empty pieces are dropped. "Copy Chat"
        // gives "copy" + "Chat" = "copyChat", "XPBar" gives "xpbar", and a name without letters or
        // digits gives "".
        String[] words = Arrays.stream(name.split("[^A-Za-z0-9]+")).filter(w -> !w.isEmpty()).toArray(String[]::new);
        return IntStream.range(0, words.length)
                .mapToObj(i -> i == 0 ? words[i].toLowerCase() : words[i].substring(0, 1).toUpperCase() + words[i].substring(1).toLowerCase())
                .reduce("", String::concat);
    }

    /**
     * The built feature of this class.
     *
     * @throws FeatureNotInitializedException if none has been built
     */
    public static <T> T getInstance(Class<T> featureClass) {
        // The lookup is by exact class, so asking for a superclass of a built feature throws.
        Feature feature = INSTANCES.get(featureClass);
        if (feature == null) throw new FeatureNotInitializedException(featureClass.getSimpleName() + " is not initialized");
        return featureClass.cast(feature);
    }

    /**
     * Called by the config manager once the stored values are applied.
     */
    public static void initializeAll() {
        FEATURES.forEach(Feature::onInitialized);
    }

    // ── Settings ──────────────────────────────────────────────────────────────

    private <T> DataField<T> field(String name, T defaultValue) {
        // Keys join the feature id and setting name: the Overlays configuration's "fontStyle"
        // setting is stored as "overlays_fontStyle".
        return new DataField<>(this.id + "_" + name, defaultValue, DataManagers.CONFIG);
    }

    protected <C extends ConfigEntry<?>> C addSetting(C setting) {
        // The list keeps the order in which settings are created.
        this.settings.add(setting);
        return setting;
    }

    protected <T> Config<T> createConfig(String name, T defaultValue) {
        // The name is both the key suffix and the first display name; a later setDisplayName
        // changes only the label, not the stored key.
        return this.addSetting(new Config<>(this.field(name, defaultValue)).setDisplayName(name));
    }

    protected FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue) {
        // The linked feature defaults to this one.
        return this.createBoolConfig(name, defaultValue, this);
    }

    protected FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue, Feature feature) {
        return this.addSetting(new FeatureBooleanConfig(this.field(name, defaultValue), feature).setDisplayName(name));
    }

    protected ColorConfigImpl createColorConfig(String name, int rgb) {
        return this.createColorConfig(name, rgb, 255);
    }

    protected ColorConfigImpl createColorConfig(String name, int rgb, int alpha) {
        // Two stored fields back one color: rgb under the name and alpha under name + "Alpha",
        // with alpha 255 by default.
        return this.addSetting(new ColorConfigImpl(this.field(name, rgb), this.field(name + "Alpha", alpha)).setDisplayName(name));
    }

    protected <E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> FixedValueConfig<E> createFixedValueConfig(String name, E defaultValue) {
        return this.addSetting(new FixedValueConfig<>(this.field(name, defaultValue)).setDisplayName(name));
    }

    protected OverlayConfig createOverlayConfig(String name, boolean enabled, double x, double y, double scale,
                                                OverlayConfig.Alignment xAlignment, OverlayConfig.Alignment yAlignment, OverlayConfig.Alignment textAlignment) {
        // Overlay and position settings build their storage from the full key prefix instead of a
        // single field.
        return this.addSetting(new OverlayConfig(this.id + "_" + name, enabled, x, y, scale, xAlignment, yAlignment, textAlignment).setDisplayName(name));
    }

    protected PositionConfig createPositionConfig(String name, class_243 defaultValue) {
        return this.addSetting(new PositionConfig(this.id + "_" + name, defaultValue).setDisplayName(name));
    }

    /**
     * A gradient from start (at 0) to end (at 1) through the given nodes.
     */
    protected SpectrumConfig createSpectrumConfig(String name, int start, int end, SpectrumConfig.Node... nodes) {
        List<SpectrumConfig.Node> all = new ArrayList<>(List.of(nodes));
        // The given nodes are not sorted; they stay in the given order between start at 0 and end
        // at 1. With start red, end blue and one green node, the list is red, green, blue.
        all.addFirst(new SpectrumConfig.Node(start, 255, 0));
        all.add(new SpectrumConfig.Node(end, 255, 1));
        return this.addSetting(new SpectrumConfig(this.field(name, all.toArray(SpectrumConfig.Node[]::new))).setDisplayName(name));
    }

    protected ConfigTitle createTitle(String title) {
        // Titles and buttons have no stored field; they only take a place in the settings list.
        return this.addSetting(new ConfigTitle(title));
    }

    protected ConfigButton createTextButton(class_2561 text, int color, int hoverColor, Consumer<TextButtonWidget> onPress) {
        return this.addSetting(new ConfigButton(text, color, hoverColor, onPress));
    }

    /**
     * Removes the toggle and every setting from the stored config.
     */
    protected void unregisterAllSettings() {
        this.settings.forEach(ConfigEntry::unregister);
        if (this.featureToggle != null) this.featureToggle.unregister();
    }

    public List<ConfigEntry<?>> getSettings() {
        return this.settings;
    }

    @Nullable
    public Config<Boolean> getFeatureToggle() {
        return this.featureToggle;
    }

    // ── State ─────────────────────────────────────────────────────────────────

    public boolean isSelfEnabled() {
        // A null toggle counts as on, so a Configuration is always self-enabled.
        return this.featureToggle == null || this.featureToggle.get();
    }

    public boolean isEnabled() {
        // Checked up every ancestor: a child whose toggle is on still reports false while its
        // parent is off.
        return this.isSelfEnabled() && (this.parent == null || this.parent.isEnabled());
    }

    public boolean shouldFunction() {
        // Subclasses may override this to narrow when the feature runs; by default it is the
        // enabled state.
        return this.isEnabled();
    }

    public void enable() {
        // Does nothing for a feature without a toggle.
        if (this.featureToggle != null) this.featureToggle.set(true);
    }

    /**
     * Lets the handlers run while the feature is off; they then check for themselves.
     */
    protected void alwaysListen() {
        this.alwaysListen = true;
    }

    /**
     * Whether the event bus hands events to this feature's handlers.
     */
    public boolean isListening() {
        return this.alwaysListen || this.shouldFunction();
    }

    protected void presetEnabledFrom(ConfigPreset preset) {
        if (this.featureToggle != null) this.featureToggle.presetFrom(preset, true);
    }

    protected void onEnable() {
    }

    protected void onDisable() {
    }

    protected void onInitialized() {
    }

    protected boolean isGlobalFeature() {
        return false;
    }

    // ── Identity and tree ─────────────────────────────────────────────────────

    public String getId() {
        return this.id;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    /**
     * The id and stored keys stay as they were built from the original name.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return this.description;
    }

    protected void addAuthors(String... authors) {
        this.authors.addAll(List.of(authors));
    }

    @Nullable
    public Feature getParent() {
        return this.parent;
    }

    public List<Feature> getChildren() {
        return this.children;
    }
}
