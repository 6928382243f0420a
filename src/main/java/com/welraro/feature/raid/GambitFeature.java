/*
 * Shows an overlay listing the gambits that are enabled, and labels gambit slots in the raid menu.
 * The constructor creates the overlay and three boolean settings. It then installs a display
 * function that returns a text block only when the feature is functioning and, if "In Raids Only"
 * is set, only while in a raid. getRenderBlock walks the tracked gambit nodes and adds a coloured
 * header for each enabled gambit. It also adds live status lines for Glutton, Maddening Mage,
 * Sadist and Fallen Angel, reading shared state from Wynncraft.raid and Wynncraft.gambit on every
 * call. getSampleBlock gives fixed preview content, and the static renderGambitItemOverlay draws
 * the short gambit name over a menu slot.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.feature.item.ItemOverlayFeature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.gambit.FallenAngelGambit;
import com.welraro.wynncraft.raid.gambit.GambitState;
import com.welraro.wynncraft.raid.gambit.GambitType;
import com.welraro.wynncraft.raid.gambit.SadistGambit;

import java.time.Duration;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import static com.welraro.util.text.OverlayTexts.makeOverlayHeader;
import static com.welraro.util.text.OverlayTexts.makeOverlayText;

public class GambitFeature extends Feature {

    /**
     * Caching is turned off with setUseCache(false), and the display function rebuilds the block
     * from current gambit state.
     */
    public final OverlayConfig gambitOverlay;
    public final Config<Boolean> gambitOverlayInRaidsOnly;
    /**
     * A boolean config created with this feature as an argument. The static slot renderer checks
     * its shouldFunction() before drawing.
     */
    public final FeatureBooleanConfig renderMenuOverlay;
    public final Config<Boolean> showFallenAngel;


    public GambitFeature() {
        super("Gambits", "Gambit overlays", true, ConfigCategories.RAID);
        this.addAuthors("ModAuthorTwo");

        // The overlay is on by default at offset 0,0 with scale 1. The sample constructor supplies
        // the preview shown when the overlay is being configured.
        this.gambitOverlay = createOverlayConfig("gambitOverlay",
                        true, 0, 0, 1, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.CENTER)
                .setSampleOverlayConstructor(this::getSampleBlock)
                .setDisplayName("Gambit Tracker Overlay")
                .setDescription("Overlay for displaying enabled gambits and related extra info")
                .setUseCache(false);

        this.gambitOverlayInRaidsOnly = createConfig("overlayInRaid", true)
                .setDisplayName("In Raids Only")
                .setDescription("Only renders the overlay in raids");

        this.renderMenuOverlay = this.createBoolConfig("renderMenuOverlay", true, this)
                .setDisplayName("Raid Menu Gambit Overlay")
                .setDescription("Renders overlays of gambit names on top of gambit slots");

        this.showFallenAngel = createConfig("showFallenAngel", true)
                .setDisplayName("Show Fallen Angel Timer")
                .setDescription("Display the Airborne/Gambit Active timer for Fallen Angel's Gambit");

        // Returns empty when the feature is not functioning. It also returns empty when "In Raids
        // Only" is on and the player is not in a raid, for example on, but outside a raid.
        this.gambitOverlay.setDisplayFunction(c -> {
            if (this.shouldFunction() && (!this.gambitOverlayInRaidsOnly.get() || Wynncraft.raid.isInRaid()))
                return Optional.of(this.getRenderBlock());
            return Optional.empty();
        });
    }

    /**
     * Returns without drawing when the menu overlay setting is not functioning. The label is the
     * first word left after removing "'s Gambit", so "Maddening Mage's Gambit" gives "Maddening".
     * It is drawn at the slot's coordinates.
     */
    public static void renderGambitItemOverlay(class_332 context, class_1735 slot, class_2561 text) {
        if (!Feature.getInstance(GambitFeature.class).renderMenuOverlay.shouldFunction()) return;
        ItemOverlayFeature.renderItemTextOverlay(context, McUtils.getTextRenderer(),
                slot.field_7873, slot.field_7872,
                HybridTextLine.newLine().addText(TextUtils.getFirstWord(TextUtils.removeFromComponents(text, "'s Gambit"))),
                true, -5, 0.7f, 34);
    }

    private TextBlock getRenderBlock() {
        TextBlock block = new TextBlock();

        // Nodes appear in the order that getGambits returns them. A node that is disabled, or that
        // has null text, adds nothing.
        for (GambitState.GambitNode node : Wynncraft.gambit.getGambits()) {
            if (node.isEnabled() && node.getText() != null) {
                String gambitStr = node.getText().getString();

                // Uses the colour from the gambit text's style, and falls back to white when the
                // style has no colour.
                int color = (node.getText().method_10866().method_10973() == null) ?
                        ColorInteger.WHITE : node.getText().method_10866().method_10973().method_27716();

                // The header is optional. If makeOverlayHeader returns empty, only the extra
                // status lines below are added for this gambit.
                makeOverlayHeader(this.gambitOverlay, gambitStr, color, 0)
                        .ifPresent(block::addLine);

                if (GambitType.GLUTTON.equals(node.getGambit())) {
                    // Red once more than one buff has been taken: 0 or 1 shows green, and 2 shows
                    // red.
                    boolean overLimit = Wynncraft.raid.getBuffsTaken() > 1;

                    block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                            .method_10852(makeOverlayText("Buffs Taken: ", ColorInteger.WHITE))
                            .method_10852(makeOverlayText(String.valueOf(Wynncraft.raid.getBuffsTaken()), overLimit ? ColorInteger.RED : ColorInteger.GREEN))
                            .method_10852(makeOverlayText(")", ColorInteger.GRAY)));

                }

                if (GambitType.MADDENING_MAGE.equals(node.getGambit())) {
                    int misfire = Wynncraft.gambit.MADDENING_MAGE.getNextMisfire();
                    // A value of 1 gets its own "next spell" warning. Any other value is shown as
                    // a count, red at 3 or below and green above that. For example, 3 shows
                    // "Misfire in 3 spells" in red, and 4 shows it in green.
                    if (misfire == 1)
                        block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                .method_10852(makeOverlayText("Misfiring next spell!", ColorInteger.RED))
                                .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                    else {
                        boolean imminent = misfire <= 3;
                        block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                .method_10852(makeOverlayText("Misfire in ", ColorInteger.WHITE))
                                .method_10852(makeOverlayText(String.valueOf(Wynncraft.gambit.MADDENING_MAGE.getNextMisfire()), imminent ? ColorInteger.RED : ColorInteger.GREEN))
                                .method_10852(makeOverlayText(" spells", ColorInteger.WHITE))
                                .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                    }
                }

                if (GambitType.SADIST.equals(node.getGambit())) {
                    SadistGambit sadist = Wynncraft.gambit.SADIST;
                    // Adds nothing while the effect is inactive. When the effect is active, it
                    // shows either the losing-HP warning or a countdown to it.
                    if (sadist.isEffectActive()) {
                        if (sadist.isLosingHp())
                            block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                    .method_10852(makeOverlayText("Losing HP, deal damage!", ColorInteger.RED))
                                    .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                        else {
                            Duration losingIn = sadist.getLosingHpIn();
                            String format = TimeUtils.formatDurationSeconds(losingIn);
                            // Turns red below 1.5 seconds: 1200 ms is red, and 1500 ms stays
                            // yellow.
                            int timerColor = losingIn.toMillis() < 1500 ? ColorInteger.RED : ColorInteger.YELLOW;

                            block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                    .method_10852(makeOverlayText("Losing HP in ", ColorInteger.WHITE))
                                    .method_10852(makeOverlayText(format, timerColor))
                                    .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                        }
                    }
                }

                // Fallen Angel needs the gambit enabled and also the "Show Fallen Angel Timer"
                // setting.
                if (GambitType.FALLEN_ANGEL.equals(node.getGambit()) && this.showFallenAngel.get()) {
                    FallenAngelGambit fallenAngel = Wynncraft.gambit.FALLEN_ANGEL;

                    // If the effect is not relevant, nothing is added. If it is triggered, the
                    // remaining persist time is shown, turning red below 1.5 seconds. Otherwise
                    // the airborne time appears only when shouldShowAirborneLine allows it.
                    if (fallenAngel.isEffectRelevant()) {
                        if (fallenAngel.isTriggered()) {
                            Duration remaining = fallenAngel.getRemainingPersist();
                            String format = TimeUtils.formatDurationSeconds(remaining);
                            int timerColor = remaining.toMillis() < 1500 ? ColorInteger.RED : ColorInteger.YELLOW;

                            block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                    .method_10852(makeOverlayText("Gambit Active: ", ColorInteger.WHITE))
                                    .method_10852(makeOverlayText(format, timerColor))
                                    .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                        } else if (fallenAngel.shouldShowAirborneLine()) {
                            String format = TimeUtils.formatDurationSeconds(fallenAngel.getAirborneDuration());
                            block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                                    .method_10852(makeOverlayText("Airborne: ", ColorInteger.WHITE))
                                    .method_10852(makeOverlayText(format, ColorInteger.GREEN))
                                    .method_10852(makeOverlayText(")", ColorInteger.GRAY)));
                        }
                    }
                }
            }
        }

        return block;
    }

    /**
     * Fixed preview content that uses no live state. The Glutton line shows 2 buffs in red,
     * matching the more-than-one rule in getRenderBlock, and Foreseen Swordsman has a header only.
     */
    private TextBlock getSampleBlock() {
        TextBlock block = new TextBlock();

        makeOverlayHeader(this.gambitOverlay, "Glutton's Gambit", 0xFCA400, 0).ifPresent(block::addLine);
        block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                .method_10852(makeOverlayText("Buffs Taken: ", ColorInteger.WHITE))
                .method_10852(makeOverlayText("2", ColorInteger.RED))
                .method_10852(makeOverlayText(")", ColorInteger.GRAY)));

        makeOverlayHeader(this.gambitOverlay, "Foreseen Swordsman's Gambit", 0xFC6C44, 0).ifPresent(block::addLine);

        makeOverlayHeader(this.gambitOverlay, "Maddening Mage's Gambit", 0x510473, 0).ifPresent(block::addLine);
        block.addLine(makeOverlayText("(", ColorInteger.GRAY)
                .method_10852(makeOverlayText("Misfiring next spell!", ColorInteger.RED))
                .method_10852(makeOverlayText(")", ColorInteger.GRAY)));

        return block;
    }
}
