/*
 * Edits a position setting made of separate X, Y and Z double configs through three text fields
 * and a paste button. Each field shows its axis value passed through GeneralUtils.roundDown at
 * PRECISION. When a field loses focus, its text is parsed into that axis, and the config's value
 * is then written back into the field. The paste button parses the clipboard and stores all three
 * axes at once. buildSettingWidgets must run before refresh, because refresh writes into the
 * fields it creates.
 */
package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.PositionConfig;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.CoordinateUtils;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_7919;

public class PositionSettingBuilder implements SettingBuilder {
    /**
     * Pixel sizes that getTotalSuffixWidth adds up, so changing one here also changes the space
     * reserved at the end of the entry.
     */
    private static final int FIELD_WIDTH = 42, FIELD_HEIGHT = 12, FIELD_GAP = 3, ICON_SIZE = 12, ICON_GAP = 3;
    /**
     * Fraction of the entry width left free after every widget; it is also counted once in
     * getTotalSuffixWidth.
     */
    private static final float SUFFIX_SPACE_PC = 0.02f;
    private static final int PRECISION = 1;
    private static final String PASTE_ICON = "\uD83D\uDCCB";

    private final PositionConfig config;
    /**
     * Assigned only by buildSettingWidgets and null before the first call.
     */
    private TextFieldWidget xField, yField, zField;

    public PositionSettingBuilder(PositionConfig config) {
        this.config = config;
    }

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // Each call makes new fields and replaces the references that refresh writes into.
        xField = buildField(config.getXConfig(), "X");
        yField = buildField(config.getYConfig(), "Y");
        zField = buildField(config.getZConfig(), "Z");

        // 90 equals two fields plus two gaps, 2 × (42 + 3). It does not track FIELD_WIDTH or
        // FIELD_GAP, so it needs the same change if they do.
        int xOffset = 90;
        // 90 + 42 + 3 = 135, placing the button one gap beyond the X field.
        int pasteOffset = xOffset + FIELD_WIDTH + FIELD_GAP;

        TextButtonWidget pasteButton = new TextButtonWidget(ICON_SIZE, ICON_SIZE,
                class_2561.method_43470(PASTE_ICON), ColorInteger.DARK_GRAY, ColorInteger.GREEN, b -> paste());
        pasteButton.method_47400(class_7919.method_47407(class_2561.method_43470("Paste coordinates from clipboard").method_54663(ColorInteger.GREEN)));

        // Offsets count from the entry's end, so the order from left to right is paste (135), X
        // (90), Y (45), Z (0).
        return List.of(
                wrap(pasteButton, pasteOffset),
                wrap(xField, xOffset),
                wrap(yField, xOffset - FIELD_WIDTH - FIELD_GAP),
                wrap(zField, 0)
        );
    }

    private void paste() {
        // An empty result leaves the config unchanged and only reports an error.
        Optional<class_243> parsed = CoordinateUtils.parse(McUtils.getClipboard());
        if (parsed.isEmpty()) {
            McUtils.sendError("Clipboard does not contain welraro coordinates!");
            return;
        }
        config.set(parsed.get());
        McUtils.sendSuccess("Pasted coordinates!");
    }

    private TextFieldWidget buildField(Config<Double> fieldConfig, String axisLabel) {
        TextFieldWidget field = new TextFieldWidget(McUtils.getTextRenderer(), FIELD_WIDTH, FIELD_HEIGHT,
                class_2561.method_43470(text(fieldConfig)));
        field.method_47400(class_7919.method_47407(class_2561.method_43470(axisLabel)));
        // A NumberFormatException is ignored, so bad input keeps the previous config value. The
        // following write replaces the typed text with that value either way.
        field.setOnUnfocus(w -> {
            try {
                fieldConfig.set(Double.parseDouble(w.method_1882()));
            } catch (NumberFormatException ignored) {

            }
            w.method_1852(text(fieldConfig));
        });
        return field;
    }

    private static String text(Config<Double> fieldConfig) {
        return GeneralUtils.roundDown(fieldConfig.get().doubleValue(), PRECISION) + "";
    }

    private EntryChild wrap(class_339 widget, int endOffset) {
        // Every widget gets the same percentage margin plus its own pixel offset, and becomes
        // focusable on click.
        return new EntryChild(widget).setXEndOffsetPc(SUFFIX_SPACE_PC).setXEndOffset(endOffset).setFocusableOnClick(true);
    }

    @Override
    public void refresh() {
        // The default refresh runs first. Then each field is reloaded from its axis config, which
        // picks up changes made outside the field, such as a paste.
        SettingBuilder.super.refresh();

        xField.method_1852(text(config.getXConfig()));
        yField.method_1852(text(config.getYConfig()));
        zField.method_1852(text(config.getZConfig()));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // For an entry width of 300, this gives 6 + 126 + 6 + 12 + 3 = 153, plus
        // getSmallSpace(300).
        return (int) (SUFFIX_SPACE_PC * entryWidth) + 3 * FIELD_WIDTH + 2 * FIELD_GAP + ICON_SIZE + ICON_GAP + getSmallSpace(entryWidth);
    }

    @Override
    public PositionConfig getConfig() {
        return config;
    }
}
