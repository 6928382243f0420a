/*
 * Describes a HUD overlay as seven config fields under one key and draws it on every main-HUD
 * frame. Each constructor call adds the instance to a static list, and one Renderer, registered
 * with the event bus when the class is initialized, walks that list in the POST phase of each
 * render event. For each enabled overlay it asks the display function for content, reusing the
 * last result until the cache interval has passed, and places it from the stored fractions of the
 * window size. unregister takes the overlay off the list and its fields out of the config.
 */
package com.welraro.persistent.config;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.mixin.events.RenderMainHudEvent;
import com.welraro.persistent.config.component.ConfigEntry;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.persistent.config.preset.ConfigPreset;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.function.Supplier;

import lombok.Getter;

import net.minecraft.class_1041;
import net.minecraft.class_310;
import net.minecraft.class_332;

/**
 * A HUD overlay: on/off, position as a fraction of the screen, scale and alignments, stored as
 * {@code <key>Enabled}, {@code <key>X}, {@code <key>Y}, {@code <key>Scale}, {@code <key>XAlignment},
 * {@code <key>YAlignment} and {@code <key>TextAlignment}. Every frame of the main HUD, each enabled
 * overlay draws what its display function returns, rebuilt at most once per cache interval.
 */
public class OverlayConfig extends ConfigEntry<OverlayConfig> {
    /**
     * Copy-on-write so the render loop can iterate while overlays are added or unregistered
     * without a ConcurrentModificationException.
     */
    private static final List<OverlayConfig> OVERLAYS = new CopyOnWriteArrayList<>();

    static {
        // Runs once when the class is initialized, so the shared renderer exists before the first
        // overlay is constructed.
        EventBus.getInstance().register(new Renderer());
    }

    @Getter private final Config<Boolean> enabledConfig;
    private final Config<Double> xConfig, yConfig, scaleConfig;
    private final Config<Alignment> xAlignmentConfig, yAlignmentConfig, textAlignmentConfig;
    /**
     * Until the setters replace them, an overlay has no content and no sample.
     */
    private Function<OverlayConfig, Optional<Overlay>> displayFunction = c -> Optional.empty();
    private Supplier<? extends Overlay> sampleOverlay = () -> null;
    /**
     * Milliseconds between display-function calls while caching is on.
     */
    private long cacheInterval = 1000;
    private boolean useCache = true;
    private Optional<Overlay> cached = Optional.empty();
    /**
     * Zero makes the first display() call rebuild, since the current time minus 0 is far beyond
     * the interval.
     */
    private long cachedAt = 0;

    public enum Alignment {
        /**
         * Factors 0, 0.5 and 1 place the anchor at the overlay's start, middle or end.
         */
        START(0), CENTER(0.5), END(1);

        /**
         * The part of the overlay's size that lies before the anchor.
         */
        @Getter private final double factor;

        Alignment(double factor) {
            this.factor = factor;
        }
    }

    public OverlayConfig(String key, boolean enabled, double x, double y, double scale, Alignment xAlignment, Alignment yAlignment, Alignment textAlignment) {
        super(key);
        // Each sub-field is its own config key; the key "foo" gives "fooEnabled", "fooX", "fooY"
        // and so on.
        this.enabledConfig = sub(key + "Enabled", enabled);
        this.xConfig = sub(key + "X", x);
        this.yConfig = sub(key + "Y", y);
        this.scaleConfig = sub(key + "Scale", scale);
        this.xAlignmentConfig = sub(key + "XAlignment", xAlignment);
        this.yAlignmentConfig = sub(key + "YAlignment", yAlignment);
        this.textAlignmentConfig = sub(key + "TextAlignment", textAlignment);
        OVERLAYS.add(this);
    }

    private static <T> Config<T> sub(String key, T value) {
        return new Config<>(new DataField<>(key, value, DataManagers.CONFIG));
    }

    public boolean isEnabled() {
        return this.enabledConfig.get();
    }

    public double getScale() {
        return this.scaleConfig.get();
    }

    public double preciseX(int screenWidth) {
        // x is stored as a fraction of the width, so 0.25 on a 400-pixel-wide window gives 100.0.
        return this.xConfig.get() * screenWidth;
    }

    public double preciseY(int screenHeight) {
        return this.yConfig.get() * screenHeight;
    }

    public OverlayConfig setDisplayFunction(Function<OverlayConfig, Optional<Overlay>> displayFunction) {
        this.displayFunction = displayFunction;
        // Resetting the timestamp makes the next frame call the new function instead of showing
        // the old cached result.
        this.cachedAt = 0;
        return this;
    }

    public OverlayConfig setCacheInterval(long millis) {
        // Takes effect on the next check in display(); a result already cached is compared against
        // the new interval.
        this.cacheInterval = millis;
        return this;
    }

    public OverlayConfig setUseCache(boolean useCache) {
        this.useCache = useCache;
        return this;
    }

    public OverlayConfig setSampleOverlay(Overlay sample) {
        // The same instance is returned on every request.
        this.sampleOverlay = () -> sample;
        return this;
    }

    /**
     * For samples that can only be built later (for example once the font exists); built on each request.
     */
    public OverlayConfig setSampleOverlayConstructor(Supplier<? extends Overlay> constructor) {
        this.sampleOverlay = constructor;
        return this;
    }

    public Optional<Overlay> getSampleOverlay() {
        return Optional.ofNullable(this.sampleOverlay.get());
    }

    private void render(class_332 context, Overlay overlay) {
        // The window size is read on each render, so positions follow resizes; colour -1 is
        // 0xFFFFFFFF, opaque white.
        class_1041 window = class_310.method_1551().method_22683();
        overlay.renderOverlay(context, class_310.method_1551().field_1772, this.preciseX(window.method_4486()), this.preciseY(window.method_4502()),
                this.xAlignmentConfig.get(), this.yAlignmentConfig.get(), this.textAlignmentConfig.get(), this.getScale(), -1);
    }

    private Optional<Overlay> display() {
        long now = System.currentTimeMillis();
        // With caching off every call rebuilds; with an interval of 1000, a result built at time
        // 5000 is reused until 6000. An empty Optional is cached like any other result.
        if (!this.useCache || now - this.cachedAt >= this.cacheInterval) {
            this.cached = this.displayFunction.apply(this);
            this.cachedAt = now;
        }
        return this.cached;
    }

    @Override
    public void unregister() {
        OVERLAYS.remove(this);
        // Each of the seven sub-fields is unregistered; the overlay's own entry has no stored
        // field.
        List.of(this.enabledConfig, this.xConfig, this.yConfig, this.scaleConfig, this.xAlignmentConfig, this.yAlignmentConfig, this.textAlignmentConfig)
                .forEach(Config::unregister);
    }

    private static class Renderer {
        @EventHandler(phase = Phase.POST)
        public void onRenderMainHud(RenderMainHudEvent event) {
            for (OverlayConfig overlay : OVERLAYS) {
                if (overlay.isEnabled()) {
                    // Absent or empty content is skipped; display() runs only for enabled
                    // overlays, so a disabled overlay's cache is not refreshed.
                    overlay.display().filter(o -> !o.isEmpty()).ifPresent(o -> overlay.render(event.getContext(), o));
                }
            }
        }
    }
}
