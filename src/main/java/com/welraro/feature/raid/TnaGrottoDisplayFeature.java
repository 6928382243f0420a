/*
 * Watches incoming chat during the Weeping Soulroot room of the TNA raid, pulls the grotto colour
 * out of the Isoptera message and shows it as a centred overlay for two seconds. onChat first
 * checks that the feature is active and that the tracked raid is in that room. It then matches
 * GROTTO_PATTERN against the plain text of the message and builds a TextBlock from the upper-cased
 * colour. For four of the five colours it adds an arrow line from arrowFor, and grottoOverlay
 * supplies the overlay's placement and preview.
 */
package com.welraro.feature.raid;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.text.OverlayHelper;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.TrackedRaid;
import com.welraro.wynncraft.raid.types.TNA;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * When in The Weeping Soulroot, any chat matching the grotto message
 * is parsed for its colour and shown centred on screen. For Gray/Black we
 * also show "←"; for Blue/Orange we show "→".
 */
public class TnaGrottoDisplayFeature extends Feature {

    /**
     * Group 1 is always one of the five colour words, capitalised exactly as the case labels in
     * arrowFor expect; find() lets the sentence sit anywhere inside a longer chat line.
     */
    private static final Pattern GROTTO_PATTERN = Pattern.compile(
            "The Interdimensional Isoptera is in the (Gray|Black|White|Orange|Blue) Grotto"
    );

    private final OverlayConfig grottoOverlay = createOverlayConfig(
            "grottoOverlay", true, 0.5D, 0.4D, 3.5D,
            OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER, OverlayConfig.Alignment.CENTER
    ).setDisplayName("Grotto Display");

    public TnaGrottoDisplayFeature() {
        super("TNA - Weeping Soulroot", "Displays the grotto color of the Isoptera upon entering the tree.", true, ConfigCategories.RAID);
        // The sample preview imitates a real Gray result, so the overlay can be positioned before
        // any grotto message arrives.
        grottoOverlay.setSampleOverlay(new TextBlock()
                .addLine(class_2561.method_43470("GRAY").method_27692(class_124.field_1068))
                .addLine(class_2561.method_43470("←").method_27692(class_124.field_1054)));
    }

    @EventHandler(phase = Phase.POST)
    public void onChat(S2CPacketEvents.ChatMsg event) {
        if (!shouldFunction()) {
            return;
        }
        if (!isInWeepingSoulroot()) {
            return;
        }
        // getString drops all styling, so the regex sees only the visible characters of the
        // message.
        Matcher m = GROTTO_PATTERN.matcher(event.getText().getString());
        if (!m.find()) {
            return;
        }
        String color = m.group(1);
        if (color == null) {
            return;
        }
        // Upper-casing affects only the displayed line; arrowFor still receives the original word,
        // so "Blue" shows BLUE followed by a right arrow.
        TextBlock block = new TextBlock()
                .addLine(class_2561.method_43470(color.toUpperCase()).method_27692(class_124.field_1068));
        class_2561 arrow = arrowFor(color);
        if (!arrow.getString().isEmpty()) {
            block.addLine(arrow);
        }
        // Each matching message registers a new two-second block, so a repeated message shows the
        // overlay again.
        OverlayHelper.registerOverlay(block, grottoOverlay, Duration.ofSeconds(2L));
    }

    /**
     * True only when a raid is tracked, its context is the TNA raid object and its current room is
     * Weeping Soulroot; both checks compare by identity.
     */
    private static boolean isInWeepingSoulroot() {
        TrackedRaid tracked = Wynncraft.raid.getCurrentRaid();
        if (tracked == null) {
            return false;
        }
        if (tracked.getContext() != Wynncraft.raid.TNA) {
            return false;
        }
        return tracked.getCurrentRoom().room() == TNA.TnaRoom.WEEPING_SOULROOT;
    }

    /**
     * Gray and Black map to a left arrow, and Blue and Orange to a right arrow. White falls to the
     * default branch, and onChat adds the returned line only when its string is non-empty.
     */
    private static class_2561 arrowFor(String color) {
        class_5250 arrow;
        switch (color) {
            case "Gray":
            case "Black":
                arrow = class_2561.method_43470("←").method_27692(class_124.field_1054);
                break;
            case "Blue":
            case "Orange":
                arrow = class_2561.method_43470("→").method_27692(class_124.field_1054);
                break;
            default:
                arrow = class_2561.method_43473();
                break;
        }
        return arrow;
    }
}
