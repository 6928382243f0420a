/*
 * Tracks the Shaman Acolyte timers and blood pool through the shared Wynncraft.acolyte tracker and
 * draws them as one overlay, plus a separate "REFRESH ECALL!" flash. Config callbacks push the
 * aura and Blood Sorrow options into the tracker whenever they change, and the constructor pushes
 * them once at startup. A client tick listener decides when the flash fires. The main overlay's
 * display function rebuilds the text only while the blood pool is active.
 */
package com.welraro.feature.archetype;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts.BannerEnds;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.combat.acolyte.AuraTier;
import com.welraro.wynncraft.combat.acolyte.MythicTier;

import java.time.Duration;
import java.util.Optional;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2561;

import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayHeader;
import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayText;

public class AcolyteFeature extends Feature {

    /**
     * Each showX toggle below only decides whether its line is added in buildOverlay; the tracker
     * keeps timing regardless.
     */
    private final Config<Boolean> showEcTimer = createConfig("showEcTimer", true)
        .setDisplayName("Eldritch Call Timer")
        .setDescription("Show the active Eldritch Call totem timer.");

    private final Config<Boolean> showAuraTimer = createConfig("showAuraTimer", true)
        .setDisplayName("Aura Rebound Timer")
        .setDescription("Show the Aura duration countdown after casting.");

    private final Config<Boolean> showBsTimer = createConfig("showBsTimer", true)
        .setDisplayName("Blood Sorrow Timer")
        .setDescription("Show the Blood Sorrow duration countdown after casting.");

    private final Config<Boolean> showBloodPool = createConfig("showBloodPool", true)
        .setDisplayName("Show Blood Pool")
        .setDescription("Show current and max blood pool from the boss bar.");

    /**
     * The callback applies the hidden state to the boss bar as soon as the option changes;
     * onEnable and onDisable keep it consistent when the feature is toggled.
     */
    private final Config<Boolean> hideBloodPoolBar = createConfig("hideBloodPoolBar", false)
        .setDisplayName("Hide Blood Pool Boss Bar")
        .setDescription("Hide the vanilla blood pool boss bar while the overlay is active. The overlay still reads data from it.")
        .modify(self -> self.onAttemptSet((val, prev) -> Wynncraft.acolyte.bloodPool.setHidden(val)));

    private final Config<Boolean> doubleTotem = createConfig("doubleTotem", false)
        .setDisplayName("Double Totem")
        .setDescription("Enable if you have the Double Totem node (affects EC/Aura blood costs).");

    /**
     * Rebound, Repulse, aura tier and Shocking Aura each re-push all four aura settings through
     * syncAuraConfig, so the tracker never holds a mix of old and new options.
     */
    private final Config<Boolean> rebound = createConfig("rebound", false)
        .setDisplayName("Rebound")
        .setDescription("Enable if you have the Rebound node — multiplies Aura duration ×2.")
        .modify(self -> self.onAttemptSet((val, prev) -> syncAuraConfig()));

    private final Config<Boolean> repulse = createConfig("repulse", false)
        .setDisplayName("Repulse")
        .setDescription("Enable if you have the Repulse node — multiplies Aura duration ×3. Only relevant when Rebound is enabled.")
        .modify(self -> self.onAttemptSet((val, prev) -> syncAuraConfig()));

    private final FixedValueConfig<AuraTier> auraTier = createFixedValueConfig("auraTier", AuraTier.NONE)
        .setDisplayName("Aura Aspect Tier")
        .setDescription("Tier of Aspect of Surging Presence equipped.")
        .modify(self -> self.onAttemptSet((val, prev) -> syncAuraConfig()));

    private final Config<Boolean> shockingAura = createConfig("shockingAura", false)
        .setDisplayName("Shocking Aura")
        .setDescription("Enable if you have the Shocking Aura node — reduces Aura duration by 0.5s.")
        .modify(self -> self.onAttemptSet((val, prev) -> syncAuraConfig()));

    private final FixedValueConfig<MythicTier> mythicTier = createFixedValueConfig("mythicTier", MythicTier.NONE)
        .setDisplayName("Mythic Aspect Tier")
        .setDescription("Tier of Acolyte's Embodiment of Unwavering Adherence equipped. Extends Blood Sorrow duration.")
        .modify(self -> self.onAttemptSet((val, prev) -> syncBsConfig()));

    /**
     * Clamped to 1–9 seconds; the tick listener compares the EC timer against it with "greater
     * than", so a value of 2 fires the flash when the timer reads 2.
     */
    private final Config<Integer> ecRefreshThreshold = createConfig("ecRefreshThreshold", 2)
        .setDisplayName("EC Refresh Warning Threshold")
        .setDescription("Warn to refresh Eldritch Call when the totem timer reaches this many seconds (1–9).")
        .modify(m -> m.min(1).max(9));

    private final OverlayConfig ecRefreshOverlay = createOverlayConfig("ecRefreshOverlay", true, 0.5, 0.25, 3.5,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER)
        .setDisplayName("EC Refresh Reminder")
        .setDescription("Flashes 'REFRESH ECALL!' when the Eldritch Call totem timer hits the warning threshold.")
        .setSampleOverlay(new TextBlock().addTitle(class_2561.method_43470("REFRESH ECALL!")
            .method_54663(ColorInteger.PURE_RED)
            .method_27694(s -> s.method_10982(true))));

    /**
     * Remembers that the flash already fired during the current stretch at or below the threshold,
     * so it shows once per stretch instead of every tick.
     */
    private boolean ecRefreshWarned = false;

    private final OverlayConfig overlay = createOverlayConfig("overlay", true, 0.01, 0.5, 1.0,
            OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
        .setDisplayName("Acolyte Overlay")
        .setDescription("Unified overlay for EC, Aura, Blood Sorrow, and Blood Pool.")
        .setSampleOverlayConstructor(this::sampleOverlay);

    @Override
    protected void onEnable() {
        // Reapplies the saved hide option, since onDisable always unhides the bar.
        Wynncraft.acolyte.bloodPool.setHidden(hideBloodPoolBar.get());
    }

    @Override
    protected void onDisable() {
        // Gives the boss bar back to the game while the feature is off, whatever hideBloodPoolBar
        // holds.
        Wynncraft.acolyte.bloodPool.setHidden(false);
    }

    public AcolyteFeature() {
        super("Shaman - Acolyte", "Track Eldritch Call, Aura, Blood Sorrow, and Blood Pool", true,
            ConfigCategories.UNCATEGORIZED);

        // The config callbacks only run on change, so these calls hand the tracker the values the
        // options hold at construction.
        syncAuraConfig();
        syncBsConfig();

        // Example with threshold 2: timer 3 clears the flag and returns; timer 2 sets the flag and
        // shows the flash for two seconds; timer 1 and 0 return early; once the timer goes back
        // above 2 or EC ends, the flag clears and a later drop can flash again.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            if (shouldFunction() && Wynncraft.acolyte.isEcActive()) {
                if (Wynncraft.acolyte.getEcTimerSeconds() > ecRefreshThreshold.get()) {
                    ecRefreshWarned = false;
                    return;
                }
                if (ecRefreshWarned) return;
                ecRefreshWarned = true;
                OverlayHelper.registerOverlay(
                    new TextBlock().addTitle(class_2561.method_43470("REFRESH ECALL!")
                        .method_54663(ColorInteger.PURE_RED)
                        .method_27694(s -> s.method_10982(true))),
                    ecRefreshOverlay, Duration.ofSeconds(2));
            } else {
                // Resetting here means a new EC, or re-enabling the feature, can warn again.
                ecRefreshWarned = false;
            }
        });

        overlay.setCacheInterval(100L);
        // The whole overlay, EC and aura lines included, is suppressed while the blood pool boss
        // bar is inactive.
        overlay.setDisplayFunction(c -> {
            if (!Wynncraft.acolyte.bloodPool.isActive()) return Optional.empty();
            return buildOverlay();
        });
    }

    private void syncAuraConfig() {
        Wynncraft.acolyte.setAuraConfig(
            shockingAura.get(),
            auraTier.get().getReductionMs(),
            rebound.get(),
            repulse.get()
        );
    }

    private void syncBsConfig() {
        Wynncraft.acolyte.setBsConfig(mythicTier.get().getBsExtraMs());
    }

    private Optional<Overlay> buildOverlay() {
        TextBlock block = new TextBlock();

        // Lines are added in a fixed order: EC, Aura, Blood Sorrow, Blood Pool.
        if (showEcTimer.get() && Wynncraft.acolyte.isEcActive()) {
            int sec = Wynncraft.acolyte.getEcTimerSeconds();
            int color = ecTimerColor(sec);
            block.addLine(
                makeOverlayText("Eldritch Call: ", ColorInteger.GRAY)
                    .method_10852(makeOverlayText(sec + "s", color))
            );
        }

        if (showAuraTimer.get() && Wynncraft.acolyte.isAuraActive()) {
            long ms = Wynncraft.acolyte.getAuraRemainingMs();
            // Remaining milliseconds are shown with one decimal, e.g. 1430 ms becomes "1.4s".
            String display = String.format("%.1fs", ms / 1000.0);
            int color = auraTimerColor(ms);
            block.addLine(
                makeOverlayText("Aura: ", ColorInteger.GRAY)
                    .method_10852(makeOverlayText(display, color))
            );
        }

        if (showBsTimer.get() && Wynncraft.acolyte.isBsActive()) {
            int sec = Wynncraft.acolyte.getBsRemainingSeconds();
            int color = bsTimerColor(sec);
            block.addLine(
                makeOverlayText("Blood Sorrow: ", ColorInteger.GRAY)
                    .method_10852(makeOverlayText(sec + "s", color))
            );
        }

        // A pool of zero is treated as nothing to show, even if the option is on.
        if (showBloodPool.get() && Wynncraft.acolyte.bloodPool.getCurrent() > 0) {
            int current = Wynncraft.acolyte.bloodPool.getCurrent();
            int max = Wynncraft.acolyte.bloodPool.getMax();
            String display;
            // Without a known max (zero or less) only the current amount is printed, and
            // bloodPoolColor falls back to white for the same case.
            if (max > 0) {
                display = current + "/" + max;
            } else {
                display = String.valueOf(current);
            }
            int color = bloodPoolColor(current, max);
            block.addLine(
                makeOverlayText("Blood Pool: ", ColorInteger.GRAY)
                    .method_10852(makeOverlayText(display, color))
            );
        }

        // Returning empty rather than a bare header hides the overlay when no line applies.
        if (block.isEmpty()) return Optional.empty();

        // The header is added after the lines and placed first, so it only appears when at least
        // one line exists.
        block.addFirst(makeOverlayHeader("Acolyte", ColorInteger.RED, ColorInteger.BLACK, BannerEnds.RIBBON));

        return Optional.of(new RenderNodeBlock().appendBlock(block));
    }

    /**
     * Fixed values for the config preview; no tracker state is read.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();
        block.addLine(makeOverlayText("Eldritch Call: ", ColorInteger.GRAY).method_10852(makeOverlayText("8s", ColorInteger.YELLOW)));
        block.addLine(makeOverlayText("Aura: ", ColorInteger.GRAY).method_10852(makeOverlayText("1.4s", ColorInteger.GREEN)));
        block.addLine(makeOverlayText("Blood Sorrow: ", ColorInteger.GRAY).method_10852(makeOverlayText("3s", ColorInteger.YELLOW)));
        block.addLine(makeOverlayText("Blood Pool: ", ColorInteger.GRAY).method_10852(makeOverlayText("160/200", ColorInteger.GREEN)));
        block.addFirst(makeOverlayHeader("Acolyte", ColorInteger.RED, ColorInteger.BLACK, BannerEnds.RIBBON));
        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * Fixed bands that ignore ecRefreshThreshold: 2s or less is red, 3–5s yellow, above 5s green.
     */
    private int ecTimerColor(int sec) {
        if (sec <= 2) return ColorInteger.RED;
        if (sec <= 5) return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    /**
     * Only the last half second turns yellow, e.g. 499 ms is yellow and 500 ms is green.
     */
    private int auraTimerColor(long ms) {
        if (ms < 500) return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    private int bsTimerColor(int sec) {
        if (sec <= 1) return ColorInteger.YELLOW;
        return ColorInteger.GREEN;
    }

    /**
     * Ratio bands, e.g. 160/200 = 0.8 is green, 100/200 = 0.5 yellow, 60/200 = 0.3 red.
     */
    private int bloodPoolColor(int current, int max) {
        if (max <= 0) return ColorInteger.WHITE;
        double pct = (double) current / max;
        if (pct >= 0.66) return ColorInteger.GREEN;
        if (pct >= 0.33) return ColorInteger.YELLOW;
        return ColorInteger.RED;
    }
}
