/*
 * Holds a registry of named combat trackers. Each one is an anonymous subclass that reads live
 * class state from the Wynncraft singletons and turns it into a short colored text value, or into
 * an empty Optional when there is nothing to show. The static block registers six trackers into a
 * LinkedHashMap, which keeps them in registration order. getValueOptional gives the live value,
 * while getSampleValue passes fixed numbers through the same buildValue so the output has
 * identical formatting. Both register and get lowercase the key, so lookups ignore case.
 */
package com.welraro.feature.combat;

import com.welraro.constant.ColorInteger;
import com.welraro.util.text.OverlayTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.AspectInfoField;
import com.welraro.wynncraft.combat.lightbender.LightBenderOrbBar;
import com.welraro.wynncraft.statuseffect.StatusEffect;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public abstract class TrackerFunction {
    public abstract String getKey();

    public abstract String getDisplayLabel();

    /**
     * Returns empty when the tracked effect or resource is inactive, and a rendered value
     * otherwise.
     */
    public abstract Optional<class_2561> getValueOptional();

    /**
     * Builds a representative value from hardcoded inputs without reading any game state.
     */
    public abstract class_2561 getSampleValue();

    /**
     * Keys are stored lowercased, and registering a second tracker with the same key replaces the
     * first.
     */
    private static final Map<String, TrackerFunction> REGISTRY = new LinkedHashMap<>();

    static {
        register(new TrackerFunction() {
            @Override public String getKey() { return "aura"; }
            @Override public String getDisplayLabel() { return "Aura"; }

            public class_2561 buildValue(long ms) {
                // Under half a second the text is yellow, otherwise green. For example, the sample
                // of 800 ms renders as "0.8s" in green.
                int color = ms < 500 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color);
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                if (!Wynncraft.acolyte.isAuraActive()) return Optional.empty();

                long ms = Wynncraft.acolyte.getAuraRemainingMs();
                return Optional.of(buildValue(ms));
            }

            @Override
            public class_2561 getSampleValue() { return buildValue(800); }
        });

        register(new TrackerFunction() {
            @Override public String getKey() { return "bs"; }
            @Override public String getDisplayLabel() { return "Blood Sorrow"; }

            public class_2561 buildValue(long ms) {
                // The yellow cutoff is inclusive here, so exactly 1000 ms is yellow. The sample of
                // 2400 ms renders as "2.4s" in green.
                int color = ms <= 1000 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color);
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                if (!Wynncraft.acolyte.isBsActive()) return Optional.empty();

                long ms = Wynncraft.acolyte.getBsRemainingMs();
                return Optional.of(buildValue(ms));
            }

            @Override
            public class_2561 getSampleValue() { return buildValue(2400); }
        });

        register(new TrackerFunction() {
            @Override public String getKey() { return "lborb"; }
            @Override public String getDisplayLabel() { return "LB Orbs"; }

            public class_2561 buildValue(List<LightBenderOrbBar.HealthState> orbs, int healed, int threshold) {
                int pctColor;
                // Green once healed reaches the threshold, and yellow from 70% of it. With a
                // threshold of 200, yellow starts at 140. The comparison against threshold * 0.7
                // is done in double arithmetic.
                if (healed >= threshold) pctColor = ColorInteger.GREEN;
                else if (healed >= threshold * 0.7) pctColor = ColorInteger.YELLOW;
                else pctColor = ColorInteger.RED;

                // Shows the healed percentage first, followed by a bracketed row with one glyph
                // per orb, each colored by its HealthState's getColor.
                class_5250 line = OverlayTexts.makeOverlayText(healed + "%", pctColor).method_27661();
                line.method_10852(class_2561.method_43470(" ["));
                for (LightBenderOrbBar.HealthState orb : orbs)
                    line.method_10852(class_2561.method_43470("⏺").method_27692(orb.getColor()));
                line.method_10852(class_2561.method_43470("]"));
                return line;
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                List<LightBenderOrbBar.HealthState> orbs = Wynncraft.lightBender.orbBar.getOrbs();
                // With no orbs reported the tracker is hidden, so healed and threshold are not
                // read.
                if (orbs.isEmpty()) return Optional.empty();

                int healed = Wynncraft.lightBender.orbBar.getHealed();
                int threshold = Wynncraft.lightBender.getSunflareThreshold();
                return Optional.of(buildValue(orbs, healed, threshold));
            }

            @Override
            public class_2561 getSampleValue() {
                // The sample has seven orbs of mixed states, and its healed value of 231 against a
                // threshold of 200 shows the green "231%" case.
                List<LightBenderOrbBar.HealthState> orbs = new ArrayList<>();
                orbs.add(LightBenderOrbBar.HealthState.DAMAGED);
                orbs.add(LightBenderOrbBar.HealthState.DAMAGED);
                orbs.add(LightBenderOrbBar.HealthState.HEALTHY);
                orbs.add(LightBenderOrbBar.HealthState.HEALTHY);
                orbs.add(LightBenderOrbBar.HealthState.HEALTHY);
                orbs.add(LightBenderOrbBar.HealthState.DYING);
                orbs.add(LightBenderOrbBar.HealthState.HEALTHY);
                return buildValue(orbs, 231, 200);
            }
        });

        register(new TrackerFunction() {
            @Override public String getKey() { return "ga"; }
            @Override public String getDisplayLabel() { return "Guardian Angels"; }

            public class_2561 buildValue(int charge) {
                // Draws one yellow glyph per charge point. A charge of 4 gives "[" followed by
                // four glyphs and then "]".
                class_5250 line = class_2561.method_43470("[");
                for (int i = 0; i < charge; i++)
                    line.method_10852(class_2561.method_43470("⏺").method_54663(ColorInteger.YELLOW));
                line.method_10852(class_2561.method_43470("]"));
                return line;
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                int charge = Wynncraft.guardianAngels.getGuardianAngelsCharge();
                // A charge of zero or less hides the tracker, so the empty "[]" is never shown
                // live.
                if (charge <= 0) return Optional.empty();

                return Optional.of(buildValue(charge));
            }

            @Override
            public class_2561 getSampleValue() { return buildValue(4); }
        });

        register(new TrackerFunction() {
            @Override public String getKey() { return "birds"; }
            @Override public String getDisplayLabel() { return "Hummingbirds"; }

            public class_2561 buildValue(long ms) {
                // Uses three bands: 2000 ms or less is red, up to 5000 ms is yellow, and anything
                // longer is green. The sample of 3600 ms renders as "3.6s" in yellow.
                int color = ms <= 2000 ? ColorInteger.RED
                        : ms <= 5000 ? ColorInteger.YELLOW : ColorInteger.GREEN;
                return OverlayTexts.makeOverlayText(String.format("%.1fs", ms / 1000.0), color);
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                if (!Wynncraft.summoner.isBirdsActive()) return Optional.empty();

                long ms = Wynncraft.summoner.getBirdsRemainingMs();
                return Optional.of(buildValue(ms));
            }

            @Override
            public class_2561 getSampleValue() { return buildValue(3600); }
        });

        register(new TrackerFunction() {
            @Override public String getKey() { return "knives"; }
            @Override public String getDisplayLabel() { return "Knives"; }

            public class_2561 buildValue(int count, int maxKnives, int seconds) {
                int knifeColor;
                // Green only at exactly maxKnives, and yellow from half of maxKnives rounded up.
                // With 5 knives yellow starts at 3, and with 3 knives it starts at 2.
                if (count == maxKnives) knifeColor = ColorInteger.GREEN;
                else if (count >= (maxKnives + 1) / 2) knifeColor = ColorInteger.YELLOW;
                else knifeColor = ColorInteger.RED;

                class_5250 line = OverlayTexts.makeOverlayText(String.valueOf(count), knifeColor).method_27661();
                // A non-positive seconds value leaves out the gray timer suffix. This covers the
                // -1 used when no matching status effect is found.
                if (seconds > 0)
                    line.method_10852(OverlayTexts.makeOverlayText(String.format(" (%ds)", seconds), ColorInteger.GRAY));
                return line;
            }

            @Override
            public Optional<class_2561> getValueOptional() {
                int count = Wynncraft.shadestepper.nightcloakKnives.getCount();
                if (count <= 0) return Optional.empty();

                Optional<AspectInfoField.Data> knifeAspectData = Wynncraft.aspect.getAspectInfoIfActive("Aspect of the Dagger's Silhouette");
                // The cap starts at 5 and drops by 1 at aspect tier 1 and by 2 at any other tier,
                // so it is 5, 4 or 3.
                int maxKnives = 5 - (knifeAspectData.isPresent()
                        ? (knifeAspectData.get().tier.get() == 1 ? 1 : 2)
                        : 0
                );
                // Falls back to -1 when the "Nightcloak Knives" effect is absent, which suppresses
                // the timer in buildValue.
                int seconds = Wynncraft.statusEffects.find("Nightcloak Knives")
                        .map(StatusEffect::remainingSeconds).orElse(-1);
                return Optional.of(buildValue(count, maxKnives, seconds));
            }

            @Override
            public class_2561 getSampleValue() { return buildValue(3, 3, 22); }
        });
    }

    /**
     * The key is lowercased before storing, which matches the lowercasing in get.
     */
    public static void register(TrackerFunction fn) { REGISTRY.put(fn.getKey().toLowerCase(), fn); }
    /**
     * Returns null for an unregistered key. The key itself must be non-null because toLowerCase is
     * called on it.
     */
    @Nullable public static TrackerFunction get(String key) { return REGISTRY.get(key.toLowerCase()); }
}
