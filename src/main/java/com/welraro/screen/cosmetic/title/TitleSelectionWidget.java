/*
 * Draws one title as a fixed-size selectable tile. The tile has a shaded circle and a tint in the
 * title's colour, the bold title text, and small corner icons. The text uses a custom shader style
 * when one applies and the title is unlocked. The colour, shader and equipped state all come from
 * the three lookups passed in, so the widget keeps only the entry and a cached equipped flag. When
 * openOnClick is set, button 0 runs onOpen, button 1 toggles equipping through onToggleEquip, and
 * a tooltip describes both actions. When openOnClick is not set, the tile only displays the title.
 */
package com.welraro.screen.cosmetic.title;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.service.Services;
import com.welraro.service.vision.api.title.TextShader;
import com.welraro.service.vision.api.title.TitleCatalogData;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.effect.TextEffectStyle;
import com.welraro.util.text.effect.TitleShaders;

import java.util.Optional;
import java.util.function.ToIntFunction;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_11910;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

import org.jspecify.annotations.Nullable;

public class TitleSelectionWidget extends class_339 {
    private static final class_2960 LOCKED = class_2960.method_60655("welraro", "textures/gui/locked.png");
    private static final class_2960 TICK_CIRCLE = class_2960.method_60655("welraro", "textures/gui/tick_circle.png");
    private static final class_2960 WARNING = class_2960.method_60655("welraro", "textures/gui/warning.png");

    private final TitleCatalogData.TitleEntry title;
    private final boolean openOnClick;
    private final ToIntFunction<TitleCatalogData.TitleEntry> colorOf;
    private final ShaderLookup shaderOf;
    private final EquippedLookup equippedOf;
    private final @Nullable Runnable onOpen;
    private final @Nullable Runnable onToggleEquip;
    /**
     * Equipped state that the current tooltip was built for. Drawing compares it with the live
     * lookup and rebuilds the tooltip only when the two differ.
     */
    private boolean tooltipEquipped;

    public TitleSelectionWidget(TitleCatalogData.TitleEntry title, boolean openOnClick,
                                ToIntFunction<TitleCatalogData.TitleEntry> colorOf, ShaderLookup shaderOf, EquippedLookup equippedOf,
                                @Nullable Runnable onOpen, @Nullable Runnable onToggleEquip) {
        // The size is fixed at 140 by 80. The message starts empty and is replaced just below,
        // once colorOf is assigned, because messageFor depends on it.
        super(0, 0, 140, 80, class_2561.method_43473());
        this.title = title;
        this.openOnClick = openOnClick;
        this.colorOf = colorOf;
        this.shaderOf = shaderOf;
        this.equippedOf = equippedOf;
        this.onOpen = onOpen;
        this.onToggleEquip = onToggleEquip;
        method_25355(messageFor(title));
        // Order matters here: isEquipped needs equippedOf, and updateTooltip reads the message set
        // on the line above.
        this.tooltipEquipped = isEquipped();
        updateTooltip();
    }

    private class_2561 messageFor(TitleCatalogData.TitleEntry title) {
        // Locked titles are always dark grey, whatever colorOf returns. A null text falls back to
        // the title code.
        int color = title.isUnlocked() ? colorOf.applyAsInt(title) : ColorInteger.DARK_GRAY;
        String text = title.getText() == null ? title.getCode() : title.getText();
        return class_2561.method_43470(text).method_27694(s -> s.method_36139(color).method_10982(true));
    }

    private boolean isEquipped() {
        return equippedOf.isEquipped(title.getCode());
    }

    @Override
    protected void method_48579(class_332 guiGraphics, int mouseX, int mouseY, float delta) {
        boolean unlocked = title.isUnlocked();
        // A locked title is never treated as equipped, even if equippedOf reports it as equipped.
        boolean equipped = unlocked && isEquipped();
        // The equipped state can change without this tile being clicked, so it is re-read on every
        // draw. Only openOnClick tiles carry a tooltip that needs rebuilding.
        if (openOnClick && equipped != tooltipEquipped) {
            tooltipEquipped = equipped;
            updateTooltip();
        }

        int center = method_46426() + method_25368() / 2;
        int displayColor = unlocked ? colorOf.applyAsInt(title) : ColorInteger.DARK_GRAY;
        // RED_BLACK is swapped for DARK_RED in the background only; the text below still uses
        // displayColor.
        int bgColor = displayColor == ColorInteger.RED_BLACK ? ColorInteger.DARK_RED : displayColor;
        // The circle is 90% of the tile and centred in it. With 140 by 80 it is 126 by 72, drawn 7
        // in from the sides and (80 - 72) / 2 = 4 down from the top.
        int circleH = (int)(method_25364() * 0.9F);
        int circleW = (int)(method_25368() * 0.9F);
        guiGraphics.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE, center - circleW / 2,
                method_46427() + (method_25364() - circleH) / 2, 0, 0, circleW, circleH, circleW, circleH,
                ColorUtils.addAlpha(bgColor, 48));
        guiGraphics.method_25294(method_46426(), method_46427(), method_46426() + method_25368(),
                method_46427() + method_25364(), ColorUtils.addAlpha(bgColor, 21));

        // Equipped (green) takes priority over field_22762 (grey), and no outline is drawn unless
        // openOnClick is set. The outline alpha is 204 while field_22762 is set, and 170
        // otherwise.
        Integer outlineColor = null;
        if (equipped && openOnClick) outlineColor = ColorInteger.GREEN;
        else if (field_22762 && openOnClick) outlineColor = ColorInteger.GRAY;
        if (outlineColor != null) {
            guiGraphics.method_73198(method_46426(), method_46427(), method_25368(), method_25364(),
                    ColorUtils.addAlpha(outlineColor, field_22762 ? 204 : 170));
        }

        class_2561 message = method_25369();
        class_327 font = McUtils.getTextRenderer();
        // Vertically centres the text using the font's field_2000.
        int textY = method_46427() + (method_25364() - font.field_2000) / 2;
        Optional<TextEffectStyle> style = TitleShaders.customStyle(shaderOf.shaderOf(title));
        // The shader path needs both a style and an unlocked title. Otherwise the text is drawn
        // plainly with colour -1, so its colour comes from the message's own style.
        if (style.isPresent() && unlocked) {
            float textWidth = font.method_27525(message);
            Services.textEffect.drawGui(guiGraphics, font, message, center - textWidth / 2,
                    textY, displayColor | 0xFF000000, style.get(), (float)mouseX, (float)mouseY);
        } else {
            guiGraphics.method_51439(font, message, center - font.method_27525(message) / 2, textY, -1, false);
        }

        if (openOnClick) {
            // The icons are 8 px with 2 px padding: the warning sits top-left and the status icon
            // bottom-right. On a 140 by 80 tile the status icon lands at offset (130, 70).
            int icon = 8;
            int padding = 2;
            if (TitleCosmetic.anyCompletable(title)) {
                guiGraphics.method_25291(class_10799.field_56883, WARNING, method_46426() + padding,
                        method_46427() + padding, 0, 0, icon, icon, icon, icon, ColorUtils.fullAlpha(ColorInteger.ORANGE));
            }
            // Equipped implies unlocked, so this branch shows either a green tick or a red lock,
            // never both.
            if (!unlocked || equipped) {
                guiGraphics.method_25291(class_10799.field_56883, equipped ? TICK_CIRCLE : LOCKED,
                        method_46426() + method_25368() - icon - padding, method_46427() + method_25364() - icon - padding,
                        0, 0, icon, icon, icon, icon, ColorUtils.fullAlpha(equipped ? ColorInteger.GREEN : ColorInteger.RED));
            }
        }
    }

    @Override
    public void method_25348(class_11909 mouseButtonEvent, boolean doubleClick) {
        // Button 0 runs onOpen if it is set. Button 1 toggles only for an unlocked title that has
        // a toggle callback. Any other button does nothing.
        if (!this.openOnClick) return;
        switch (mouseButtonEvent.method_74245()) {
            case 0 -> { if (onOpen != null) onOpen.run(); }
            case 1 -> { if (title.isUnlocked() && onToggleEquip != null) {
                onToggleEquip.run();
                // Re-reads the equipped state straight after the toggle, so the tooltip updates at
                // once instead of on the next draw.
                tooltipEquipped = isEquipped();
                updateTooltip();
            } }
        }
    }

    @Override
    protected boolean method_25351(class_11910 mouseButtonInfo) {
        // Mirrors the click handler. Button 0 is accepted whenever openOnClick is set, even if
        // onOpen is null. Button 1 is accepted only when a toggle would actually run.
        if (!openOnClick) return false;
        if (mouseButtonInfo.comp_4801() == 0) return true;
        return mouseButtonInfo.comp_4801() == 1 && title.isUnlocked() && onToggleEquip != null;
    }

    /**
     * The tooltip lines are the title message, an optional description, the left-click hint, the
     * right-click equip or unequip hint for unlocked titles, and a "Currently equipped" note.
     */
    private void updateTooltip() {
        if (!openOnClick) return;
        TextBlock block = new TextBlock();
        block.addLine(method_25369());
        if (title.getDescription() != null)
            block.addLine(class_2561.method_43470(title.getDescription()).method_54663(ColorInteger.DARK_GRAY));
        block.addLine(class_2561.method_43470("Left-Click to view progress").method_54663(ColorInteger.YELLOW));
        if (title.isUnlocked())
            block.addLine(class_2561.method_43470("Right-Click to " + (isEquipped() ? "unequip" : "equip") + " title")
                    .method_54663(ColorInteger.YELLOW));
        if (title.isUnlocked() && isEquipped())
            block.addLine(class_2561.method_43470("Currently equipped").method_54663(ColorInteger.GREEN));
        method_47400(class_7919.method_47407(block.toText()));
    }

    @Override
    protected void method_47399(class_6382 narrationElementOutput) {}

    @FunctionalInterface
    public interface ShaderLookup {
        /**
         * May return null. TitleShaders.customStyle turns the result into an optional style.
         */
        @Nullable TextShader shaderOf(TitleCatalogData.TitleEntry title);
    }

    @FunctionalInterface
    public interface EquippedLookup {
        /**
         * Looked up by title code, not by entry.
         */
        boolean isEquipped(String titleCode);
    }
}
