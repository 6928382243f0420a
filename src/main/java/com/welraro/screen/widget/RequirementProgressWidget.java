/*
 * Draws one requirement as a card: its phrase centered near the top and, at the bottom, either a
 * progress bar or a status word, with a colored left strip and outline chosen from its state.
 * State is fixed at construction: claimed wins over claimable, and a bar appears only while the
 * requirement is in progress with a target above 1. Hint and mismatch badges appear only while in
 * progress. Each frame, the badge under the mouse decides which of three prebuilt tooltips is
 * shown, and a click runs the claim callback, which is kept only for claimable cards.
 */
package com.welraro.screen.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.service.vision.api.requirement.RequirementProgress;
import com.welraro.service.vision.api.requirement.RequirementProgressGates;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import org.jspecify.annotations.Nullable;

public class RequirementProgressWidget extends class_339 {
    /**
     * Layout sizes in pixels: inner padding, left accent strip width, bar height, badge size and
     * the gap after the text and between badges.
     */
    private static final int PAD = 6;
    private static final int ACCENT_W = 3;
    private static final int BAR_H = 6;
    private static final int BADGE = 8;
    private static final int BADGE_GAP = 2;

    private static final class_2960 WARNING = class_2960.method_60655("welraro", "textures/gui/warning.png");
    private static final class_2960 HINT = class_2960.method_60655("welraro", "textures/gui/hint.png");

    private final int current;
    private final int target;
    private final boolean claimed;
    private final boolean claimable;
    private final @Nullable Runnable onClaim;
    private final WrappedTextWidget phrase;
    private final @Nullable ProgressBarWidget bar;
    private final class_7919 cardTooltip;
    private final @Nullable class_7919 mismatchTooltip;
    private final @Nullable class_7919 hintTooltip;
    private final boolean showMismatch;
    private final boolean showHint;

    /**
     * A null or blank phrase falls back to the requirement key; the callback is dropped unless
     * claimable, and the target is clamped to at least 1. The 60 is only a starting height, which
     * the constructor grows to fit the text.
     */
    public static RequirementProgressWidget from(RequirementProgress requirement, int width, @Nullable Runnable onClaim) {
        class_2561 phrase = class_2561.method_43470(requirement.getPhrase() != null && !requirement.getPhrase().isBlank()
                ? requirement.getPhrase() : requirement.getKey());
        boolean claimable = requirement.isClaimable();
        List<String> mismatches = RequirementProgressGates.mismatches(requirement);
        String hint = requirement.getHint();
        if (hint != null && hint.isBlank()) hint = null;
        return new RequirementProgressWidget(width, 60, phrase, requirement.getCurrent(), Math.max(1, requirement.getTarget()),
                requirement.isClaimed(), claimable, claimable ? onClaim : null, mismatches, hint);
    }

    public static List<RequirementProgressWidget> cards(List<RequirementProgress> requirements, int cardWidth, Consumer<RequirementProgress> onClaim) {
        List<RequirementProgressWidget> cards = new ArrayList<>();
        // A null list yields an empty, mutable list.
        if (requirements == null) return cards;
        for (RequirementProgress requirement : requirements) {
            // Each lambda captures its own requirement, so every card claims the requirement it
            // shows.
            cards.add(from(requirement, cardWidth, () -> onClaim.accept(requirement)));
        }
        return cards;
    }

    public RequirementProgressWidget(int width, int height, class_2561 phrase, int current, int target, boolean claimed,
                                     boolean claimable, @Nullable Runnable onClaim) {
        this(width, height, phrase, current, target, claimed, claimable, onClaim, List.of(), null);
    }

    public RequirementProgressWidget(int width, int height, class_2561 phrase, int current, int target, boolean claimed,
                                     boolean claimable, @Nullable Runnable onClaim, List<String> mismatches,
                                     @Nullable String hint) {
        // Width and height are clamped to at least 48 and 28, the same minimums the setters apply.
        super(0, 0, Math.max(48, width), Math.max(28, height), phrase);
        this.current = Math.max(0, current);
        this.target = Math.max(1, target);
        this.claimed = claimed;
        // A claimed requirement is never claimable, whatever the flag says.
        this.claimable = !claimed && claimable;
        this.onClaim = this.claimable ? onClaim : null;
        // field_22763 is set exactly when a callback is kept.
        field_22763 = this.onClaim != null;

        int innerW = innerWidth();
        this.phrase = new WrappedTextWidget(0, 0, phrase, innerW);
        this.phrase.setAlignment(WrappedTextWidget.Alignment.CENTER);
        // Gray for requirements still in progress, white for claimed or claimable ones.
        this.phrase.setColor(ColorUtils.fullAlpha(!this.claimed && !this.claimable ? ColorInteger.GRAY : ColorInteger.WHITE));

        this.bar = (target > 1 && !this.claimable && !claimed)
                ? new ProgressBarWidget(innerW, BAR_H, this.current, this.target)
                : null;

        // Height only grows, to at least the preferredHeight for field_22758 and the presence of a
        // bar.
        field_22759 = Math.max(field_22759, preferredHeight(field_22758, phrase, bar != null));

        boolean inProgress = !claimed && !claimable;
        this.showMismatch = inProgress && mismatches != null && !mismatches.isEmpty();
        this.showHint = inProgress && hint != null && !hint.isBlank();

        // Built after bar, claimable and showMismatch are assigned, because cardTooltipText and
        // accentColor read them.
        this.cardTooltip = class_7919.method_47407(cardTooltipText());
        this.mismatchTooltip = showMismatch ? class_7919.method_47407(mismatchTooltipText(mismatches)) : null;
        this.hintTooltip = showHint ? class_7919.method_47407(class_2561.method_43470(hint)) : null;
        // The card tooltip is the default; renderBadges replaces it every frame.
        method_47400(cardTooltip);
    }

    public static int preferredHeight(int width, class_2561 phrase, boolean showBar) {
        class_327 font = McUtils.getTextRenderer();
        // Uses the same clamped width and insets as innerWidth, so the measured wrapping matches
        // the drawn layout; text height is at least 9 even for empty text.
        int textW = Math.max(1, Math.max(48, width) - PAD * 2 - ACCENT_W);
        int textH = Math.max(9, font.method_1728(phrase, textW).size() * font.field_2000);
        int footer = showBar ? BAR_H + font.field_2000 + BADGE_GAP : font.field_2000;
        // Example: two wrapped lines with a bar give 12 + 2·field_2000 + 4 + 6 + field_2000 + 2.
        return PAD * 2 + textH + 4 + footer;
    }

    @Override
    public void method_25358(int width) {
        // Clamped like the constructor, then the phrase and bar are refit to the new inner width.
        super.method_25358(Math.max(48, width));
        relayout();
    }

    @Override
    public void method_53533(int height) {
        // No relayout, since the inner layout depends only on width.
        super.method_53533(Math.max(28, height));
    }

    @Override
    public void method_55445(int width, int height) {
        // Calls the superclass setters directly, so relayout runs once for both changes.
        super.method_25358(Math.max(48, width));
        super.method_53533(Math.max(28, height));
        relayout();
    }

    private void relayout() {
        int innerW = innerWidth();
        phrase.setMaxWidth(innerW);
        if (bar != null) bar.method_25358(innerW);
    }

    private int innerWidth() {
        return Math.max(1, method_25368() - PAD * 2 - ACCENT_W);
    }

    private class_2561 cardTooltipText() {
        var block = new TextBlock();
        block.addLine(method_25369());
        // Bar cards show the count, other non-claimable cards show the status word, and claimable
        // cards get the claim prompt instead.
        if (bar != null) {
            block.addLine(class_2561.method_43470(current + " / " + target).method_54663(ColorInteger.GRAY));
        } else if (!claimable) {
            block.addLine(class_2561.method_43470(statusLabel()).method_54663(accentColor()));
        }
        if (claimable) {
            block.addLine(class_2561.method_43470("Click to claim").method_54663(ColorInteger.YELLOW));
        }
        return block.toText();
    }

    private static class_2561 mismatchTooltipText(List<String> mismatches) {
        var block = new TextBlock();
        block.addLine(class_2561.method_43470("Requirement cannot progress:").method_54663(ColorInteger.RED));
        for (String reason : mismatches) {
            block.addLine(class_2561.method_43470("- " + reason));
        }
        return block.toText();
    }

    private String statusLabel() {
        if (claimed) return "Completed";
        if (claimable) return "CLAIM";
        return "Incomplete";
    }

    /**
     * Priority is claimed, then claimable, then mismatch; showMismatch can only be true for
     * in-progress cards.
     */
    private int accentColor() {
        if (claimed) return ColorInteger.GREEN;
        if (claimable) return ColorInteger.GOLD;
        if (showMismatch) return ColorInteger.RED;
        return ColorInteger.AQUA;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        int w = method_25368();
        int h = method_25364();
        int accent = accentColor();
        // Hover styling needs both method_49606 and method_37303, and gives a darker fill and a
        // dark yellow outline.
        boolean hover = method_49606() && method_37303();

        context.method_25294(x, y, x + w, y + h,
                ColorUtils.addAlpha(ColorInteger.BLACK, hover ? 0x90 : 0x70));
        context.method_73198(x, y, w, h,
                ColorUtils.addAlpha(hover ? ColorInteger.DARK_YELLOW : accent, hover ? 0xC0 : 0x90));
        context.method_25294(x, y, x + ACCENT_W, y + h, ColorUtils.addAlpha(accent, 0xE0));

        // Refit before measuring, so the phrase height below reflects the current width.
        relayout();
        int contentX = x + PAD + ACCENT_W;
        int footerW = innerWidth();
        int footerH = bar != null ? bar.method_25364() : McUtils.getTextRenderer().field_2000;
        // Space above the footer, never less than the phrase height; h 60 with a 6-high footer
        // gives 60 - 12 - 6 - 2 = 40, so a 20-high phrase is offset 10 below the top padding.
        int textSpace = Math.max(phrase.method_25364(), h - PAD * 2 - footerH - BADGE_GAP);

        phrase.method_46421(contentX);
        phrase.method_46419(y + PAD + Math.max(0, (textSpace - phrase.method_25364()) / 2));
        phrase.method_25394(context, mouseX, mouseY, delta);

        if (bar != null) {
            // The bar sits on the bottom padding line.
            bar.method_48229(contentX, y + h - PAD - bar.method_25364());
            bar.method_25394(context, mouseX, mouseY, delta);
        } else {
            class_2561 status = class_2561.method_43470(statusLabel()).method_54663(ColorUtils.fullAlpha(accent));
            int labelW = McUtils.getTextRenderer().method_27525(status);
            class_327 textRenderer = McUtils.getTextRenderer();
            // The status word is centered in the inner width and starts at the left edge when it
            // is wider.
            int labelX = contentX + Math.max(0, (footerW - labelW) / 2);
            context.method_51439(textRenderer, status, labelX,
                    y + h - PAD - McUtils.getTextRenderer().field_2000, ColorUtils.fullAlpha(accent), false);
        }

        // Badges are drawn last, so they sit over the footer.
        renderBadges(context, mouseX, mouseY);
    }

    private int badgeFooterInset() {
        int count = (showHint ? 1 : 0) + (showMismatch ? 1 : 0);
        if (count == 0) return 0;
        return count * BADGE + (count - 1) * BADGE_GAP + BADGE_GAP;
    }

    private void renderBadges(class_332 context, int mouseX, int mouseY) {
        int right = method_46426() + method_25368() - PAD;
        int badgeY = method_46427() + method_25364() - PAD - BADGE;
        // The warning badge takes the rightmost slot; the hint moves left of it only when the
        // warning is shown and otherwise takes that slot.
        int warningX = right - BADGE;
        int hintX = showMismatch ? warningX - BADGE_GAP - BADGE : warningX;

        boolean overMismatch = false;
        boolean overHint = false;
        if (showHint) {
            overHint = contains(mouseX, mouseY, hintX, badgeY, BADGE, BADGE);
            blitBadge(context, HINT, hintX, badgeY, ColorInteger.GRAY);
        }
        if (showMismatch) {
            overMismatch = contains(mouseX, mouseY, warningX, badgeY, BADGE, BADGE);
            blitBadge(context, WARNING, warningX, badgeY, ColorInteger.RED);
        }

        // Chosen anew every frame: the mismatch tooltip beats the hint tooltip, and the card
        // tooltip applies when the mouse is over neither badge.
        if (overMismatch && mismatchTooltip != null) {
            method_47400(mismatchTooltip);
        } else if (overHint && hintTooltip != null) {
            method_47400(hintTooltip);
        } else {
            method_47400(cardTooltip);
        }
    }

    private static void blitBadge(class_332 context, class_2960 texture, int x, int y, int color) {
        context.method_25291(class_10799.field_56883, texture,
                x, y, 0.0f, 0.0f, BADGE, BADGE, BADGE, BADGE, ColorUtils.fullAlpha(color));
    }

    private static boolean contains(int mouseX, int mouseY, int x, int y, int w, int h) {
        // Half-open bounds, so an 8-pixel badge at x 100 covers 100 through 107.
        return mouseX >= x && mouseX < x + w && mouseY >= y && mouseY < y + h;
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        // onClaim is null for cards that are not claimable, so a click then does nothing.
        if (onClaim != null) onClaim.run();
    }

    @Override
    protected void method_47399(class_6382 narrationElementOutput) {
    }
}
