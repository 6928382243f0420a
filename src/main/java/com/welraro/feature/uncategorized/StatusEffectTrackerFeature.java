/*
 * Builds an overlay that lists each active status effect from Wynncraft.statusEffects, one line
 * per effect. It also adds a button that prints the last tab list footer as chat feedback. The
 * overlay's display function yields nothing while the feature should not function, and the config
 * has caching turned off.
 */
package com.welraro.feature.uncategorized;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.Optional;

import net.minecraft.class_2561;

/**
 * Development view of the status effects read from the tab list footer.
 */
public class StatusEffectTrackerFeature extends Feature {
    public final OverlayConfig effectsOverlay;

    public StatusEffectTrackerFeature() {
        super("Status Effect Tracker", "Shows the tracked status effects (development only)", true, ConfigCategories.UNCATEGORIZED);
        this.effectsOverlay = createOverlayConfig("effectsOverlay", true, 0, 0.3, 1, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                .setDisplayName("Status Effects Overlay")
                .setDescription("Lists every active status effect: remaining seconds / maximum, and source")
                .setUseCache(false);
        // The shouldFunction check runs inside the display function, so it is re-evaluated on
        // every call rather than once at construction.
        this.effectsOverlay.setDisplayFunction(c -> shouldFunction() ? Optional.of(makeBlock()) : Optional.empty());
        // getLastFooter is read when the button is clicked, not when the button is created.
        createTextButton(class_2561.method_43470("Print"), ColorInteger.GRAY, ColorInteger.WHITE,
                btn -> McUtils.sendFeedback(Wynncraft.statusEffects.getLastFooter()))
                .setDisplayName("Last Tab List Footer")
                .setDescription("Prints the last tab list footer the effects were read from");
    }

    /**
     * Returns an empty block when no effects are active.
     */
    private static TextBlock makeBlock() {
        TextBlock block = new TextBlock();
        for (StatusEffect effect : Wynncraft.statusEffects.getActiveEffects()) {
            // Indeterminate effects show "**" in place of a count. For example, 12 seconds left of
            // 30 from source X renders after the name as " 12/30 X", with a yellow time, a gray
            // maximum and a dark gray source.
            String time = effect.indeterminate() ? "**" : String.valueOf(effect.remainingSeconds());
            block.addLine(class_2561.method_43473().method_10852(effect.displayName())
                    .method_27693(String.format(" §e%s§7/%d §8%s", time, effect.maxTimer(), effect.source())));
        }
        return block;
    }
}
