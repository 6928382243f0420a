/*
 * Four widgets edit one ColorConfigImpl, and every change passes through the config: box and
 * slider callbacks call apply, which combines their colour and alpha into the config and rewrites
 * the hex text, while refresh reads the config back into all four widgets. buildSettingWidgets
 * must run before apply or refresh, since both use the widget fields.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.screen.config.color.AlphaSlider;
import com.welraro.screen.config.color.HueSlider;
import com.welraro.screen.config.color.SVGradientBox;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.ColorUtils;

import java.awt.Color;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Edits a colour with a saturation/value box, a hue strip and an alpha strip, plus its hex code
 * as #AARRGGBB (six digits mean full opacity).
 */
public class ColorSettingBuilder implements SettingBuilder {
    private static final int BOX = 20, SLIDER_WIDTH = 40, SLIDER_HEIGHT = 8, FIELD_WIDTH = 60, FIELD_HEIGHT = 12, GAP = 4;

    private final ColorConfigImpl config;
    private SVGradientBox box;
    private HueSlider hue;
    private AlphaSlider alpha;
    private TextFieldWidget hex;

    public ColorSettingBuilder(ColorConfigImpl config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        box = new SVGradientBox(0, 0, BOX, BOX, sv -> apply());
        hue = new HueSlider(0, 0, SLIDER_WIDTH, SLIDER_HEIGHT, h -> {
            // The box's hue is set before apply reads getColorARGB from it, so the new hue reaches
            // the stored colour.
            box.setHue(h);
            apply();
        });
        alpha = new AlphaSlider(0, 0, SLIDER_WIDTH, SLIDER_HEIGHT, a -> apply());
        hex = new TextFieldWidget(McUtils.getTextRenderer(), FIELD_WIDTH, FIELD_HEIGHT, class_2561.method_43473());
        hex.setOnUnfocus(w -> {
            String text = w.method_1882().strip().replace("#", "");
            try {
                // Parsed as a long and then cast, so eight digits with a high alpha such as
                // 80FF0000 still fit and become a negative int. Non-hex text, empty text or more
                // than 16 digits throws and is ignored.
                int color = (int) Long.parseLong(text, 16);
                // Example: FF0000 gives 0x00FF0000, ORed to 0xFFFF0000; shorter codes are made
                // opaque the same way.
                config.setColor(text.length() <= 6 ? color | 0xFF000000 : color);
            } catch (NumberFormatException ignored) {
            }
            // Runs whether or not parsing worked, so rejected text is replaced by the stored
            // colour.
            refresh();
        });
        refresh();
        // Offsets from the row's right end, right to left: hex at 0, alpha at 64, hue at 108, box
        // at 152.
        int fieldEnd = 0, alphaEnd = fieldEnd + FIELD_WIDTH + GAP, hueEnd = alphaEnd + SLIDER_WIDTH + GAP, boxEnd = hueEnd + SLIDER_WIDTH + GAP;
        return List.of(wrap(box, boxEnd, false), wrap(hue, hueEnd, false), wrap(alpha, alphaEnd, false), wrap(hex, fieldEnd, true));
    }

    private static EntryChild wrap(class_339 widget, int endOffset, boolean focusable) {
        return new EntryChild(widget).setXEndOffsetPc(SUFFIX_SPACE_PC).setXEndOffset(endOffset).setFocusableOnClick(focusable);
    }

    private void apply() {
        config.setColor(ColorUtils.replaceAlpha(box.getColorARGB(), alpha.getColorAlpha()));
        hex.method_1852(hexText());
    }

    private String hexText() {
        return String.format("#%08X", config.getColor());
    }

    @Override
    public void refresh() {
        int argb = config.getColor();
        // Only RGB goes into the HSB conversion; alpha is handled separately.
        float[] hsb = Color.RGBtoHSB((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, null);
        // HSB hue is 0 to 1 and is scaled to degrees for both widgets.
        hue.setHue(hsb[0] * 360f);
        box.setHue(hsb[0] * 360f);
        box.setSaturation(hsb[1]);
        box.setValue(hsb[2]);
        // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
        alpha.setColorAlpha(argb >>> 24);
        hex.method_1852(hexText());
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Example: entryWidth 300 gives 6 + 60 + 80 + 20 + 12 + 3 = 181.
        return (int) (SUFFIX_SPACE_PC * entryWidth) + FIELD_WIDTH + 2 * SLIDER_WIDTH + BOX + 3 * GAP + getSmallSpace(entryWidth);
    }

    @Override
    public ColorConfigImpl getConfig() {
        return config;
    }
}
