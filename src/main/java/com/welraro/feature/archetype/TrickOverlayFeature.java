/*
 * Shows Trickster clone count and four ability cooldowns in one overlay, read from a snapshot that
 * Wynncraft.trickster supplies on each rebuild. The display function decides visibility: with auto
 * hide on, the snapshot's last activity time gates it; with auto hide off, only the current class
 * does. buildOverlay turns the snapshot into lines under a header, and the color helpers map
 * counts and seconds to fixed bands.
 */
package com.welraro.feature.archetype;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.math.BoundedValue;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.text.WynncraftFontTexts.BannerEnds;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.combat.trickster.TricksterAbility;
import com.welraro.wynncraft.combat.trickster.TricksterCooldownSnapshot;
import com.welraro.wynncraft.combat.trickster.TricksterStatusSnapshot;

import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayHeader;
import static com.welraro.util.text.WynncraftFontTexts.OverlayTexts.makeOverlayText;

public class TrickOverlayFeature extends Feature {

    private final OverlayConfig overlay = createOverlayConfig("overlay", true, 0.67, 1.0, 1.0,
            OverlayConfig.Alignment.START, OverlayConfig.Alignment.END, OverlayConfig.Alignment.START)
                .setDisplayName("Trickster Overlay")
                .setDescription("Display Trickster clone and cooldown information.")
                .setSampleOverlayConstructor(this::sampleOverlay);

    private final Config<Boolean> showCloneCount = createConfig("clones", true)
        .setDisplayName("Show Clone Count")
        .setDescription("Display your active Trickster clone count.");

    private final Config<Boolean> showCloneIcon = createConfig("showCloneIcon", true)
        .setDisplayName("Show Clone With Icon")
        .setDescription("Display clone count with icon.");

    private final Config<Boolean> showVanish = createConfig("vanish", true)
        .setDisplayName("Show Vanish")
        .setDescription("Display the Vanish cooldown line.");

    private final Config<Boolean> showMirrorImage = createConfig("mirrorImage", true)
        .setDisplayName("Show Mirror Image")
        .setDescription("Display the Mirror Image cooldown line.");

    private final Config<Boolean> showBamboozle = createConfig("bamboozle", true)
        .setDisplayName("Show Bamboozle")
        .setDescription("Display the Bamboozle cooldown line.");

    private final Config<Boolean> showShadowProjection = createConfig("shadowProjection", true)
        .setDisplayName("Show Shadow Projection")
        .setDescription("Display the Shadow Projection cooldown line.");

    /**
     * When on, visibility depends only on recent activity and the class check below is skipped.
     */
    private final Config<Boolean> autoHide = createConfig("autoHide", true)
        .setDisplayName("Auto Hide")
        .setDescription("Hide the overlay when no Trickster activity has been detected in the last 30 seconds.");

    public TrickOverlayFeature() {
        super("Assassin - Trickster", "Display Trickster clone and cooldown information",
                true, ConfigCategories.UNCATEGORIZED);

        overlay.setCacheInterval(200L);
        // A single snapshot is taken per rebuild and reused for both the visibility check and
        // every line, so the values shown agree with each other.
        overlay.setDisplayFunction(c -> {
            TricksterStatusSnapshot snapshot = Wynncraft.trickster.snapshot();
            if (autoHide.get()) {
                long now = System.currentTimeMillis();
                // Times are epoch milliseconds: activity 10 s ago keeps the overlay shown, 31 s
                // ago hides it, and a time of 0 means none was recorded.
                if (snapshot.lastRelevantTime() == 0 || now - snapshot.lastRelevantTime() > 30_000) {
                    return Optional.empty();
                }
            } else if (Wynncraft.character.getCurrentCharType() != ClassType.ASSASSIN) {
                return Optional.empty();
            }
            return Optional.of(buildOverlay(snapshot));
        });
    }

    /**
     * One clone glyph drawn in COMMON_FONT; callers add the color.
     */
    private class_5250 makeCloneChar() {
        return class_2561.method_43470("\ue040")
            .method_27694(s -> s.method_27704(WynncraftFontTexts.COMMON_FONT));
    }

    /**
     * A bounded value becomes value() green glyphs followed by remaining() gray ones, e.g. value 2
     * and remaining 3 gives two green then three gray; an unbounded value is shown as a single
     * dark gray glyph instead.
     */
    private class_2561 getCloneText(BoundedValue clones) {
        class_5250 cloneText = class_2561.method_43473();
        if (clones.isUnbounded()) {
            return makeCloneChar().method_54663(ColorInteger.DARK_GRAY);
        }
        for (int i = 0; i < clones.value(); i++) cloneText.method_10852(makeCloneChar().method_54663(ColorInteger.GREEN));
        for (int i = 0; i < clones.remaining(); i++) cloneText.method_10852(makeCloneChar().method_54663(ColorInteger.GRAY));
        return cloneText;
    }

    private Overlay buildOverlay(TricksterStatusSnapshot snapshot) {
        TextBlock block = new TextBlock();

        if (showCloneCount.get()) {
            class_2561 clone;
            if (showCloneIcon.get()) {
                clone = getCloneText(snapshot.clones());
            } else {
                // Without icons the text comes from String.valueOf on the BoundedValue, while the
                // color depends only on value().
                clone = makeOverlayText(
                        String.valueOf(snapshot.clones()),
                        cloneColor(snapshot.clones().value()));
            }
            block.addLine(
                    makeOverlayText("Clones: ", ColorInteger.GRAY)
                        .method_10852(clone));
        }

        // Each call checks its own toggle and a null snapshot, so disabled or untracked abilities
        // simply add no line.
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.VANISH), showVanish.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.MIRROR_IMAGE), showMirrorImage.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.BAMBOOZLE), showBamboozle.get());
        appendCooldownLine(block, snapshot.cooldown(TricksterAbility.SHADOW_PROJECTION), showShadowProjection.get());

        // Unlike an empty Optional, this placeholder keeps the header visible with a hint when
        // every line is switched off.
        if (block.isEmpty()) {
            block.addLine(makeOverlayText("No trackers enabled", ColorInteger.GRAY));
        }

        block.addFirst(makeOverlayHeader("Trickster", ColorInteger.YELLOW, ColorInteger.BLACK, BannerEnds.RIBBON));
        return new RenderNodeBlock().appendBlock(block);
    }

    private void appendCooldownLine(TextBlock block, TricksterCooldownSnapshot snapshot, boolean enabled) {
        if (!enabled || snapshot == null) return;

        // The remaining seconds are used only when available() is true; otherwise the line reads
        // "0s" and cooldownColor makes it white.
        int remainingSeconds = snapshot.available() ? snapshot.remainingSeconds() : 0;
        block.addLine(
            makeOverlayText(snapshot.ability().getDisplayName() + ": ", ColorInteger.GRAY)
                .method_10852(makeOverlayText(remainingSeconds + "s", cooldownColor(remainingSeconds)))
        );
    }

    /**
     * Static preview for the config screen; it does not read the trickster tracker.
     */
    private Overlay sampleOverlay() {
        TextBlock block = new TextBlock();
        block.addLine(makeOverlayText("Clones: ", ColorInteger.GRAY).method_10852(makeOverlayText("3", ColorInteger.YELLOW)));
        block.addLine(makeOverlayText("Vanish: ", ColorInteger.GRAY).method_10852(makeOverlayText("5s", ColorInteger.RED)));
        block.addLine(makeOverlayText("Mirror Image: ", ColorInteger.GRAY).method_10852(makeOverlayText("11s", ColorInteger.YELLOW)));
        block.addLine(makeOverlayText("Bamboozle: ", ColorInteger.GRAY).method_10852(makeOverlayText("2s", ColorInteger.GREEN)));
        block.addLine(makeOverlayText("Shadow Projection: ", ColorInteger.GRAY).method_10852(makeOverlayText("8s", ColorInteger.YELLOW)));
        block.addFirst(makeOverlayHeader("Trickster", ColorInteger.YELLOW, ColorInteger.BLACK, BannerEnds.RIBBON));
        return new RenderNodeBlock().appendBlock(block);
    }

    /**
     * 1 dark red, 2 red, 3 yellow, 4 or 5 green; any other count, including 0, is white.
     */
    private int cloneColor(int clones) {
        return switch (clones) {
            case 1 -> ColorInteger.DARK_RED;
            case 2 -> ColorInteger.RED;
            case 3 -> ColorInteger.YELLOW;
            case 4, 5 -> ColorInteger.GREEN;
            default -> ColorInteger.WHITE;
        };
    }

    /**
     * 10s or more red, 5–9s yellow, 1–4s green, 0 or less white.
     */
    private int cooldownColor(int seconds) {
        if (seconds >= 10) return ColorInteger.RED;
        if (seconds >= 5) return ColorInteger.YELLOW;
        if (seconds > 0) return ColorInteger.GREEN;
        return ColorInteger.WHITE;
    }
}
