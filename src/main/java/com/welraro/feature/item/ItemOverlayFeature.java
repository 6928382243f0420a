/*
 * Draws extra information over item slots in container screens: a shortened item name at the top,
 * the overall rating or crafted durability at the bottom, an optional tinted background and corner
 * label, and the trade market price overlay. onDrawSlot decides per slot which layers apply from
 * the config toggles, whether the stack is a database item or a crafted one, and whether the price
 * overlay has taken over the text. The text overloads all end in one method that scales the pose
 * stack, so a line is shrunk to fit the 16-pixel slot and centered on it.
 */
package com.welraro.feature.item;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.item.WynncraftItemUtils;
import com.welraro.wynncraft.item.data.ClientMappedItemData;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.type.AbstractWynncraftItem;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_10799;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class ItemOverlayFeature extends Feature {
    /**
     * Texture for the corner label drawn by renderItemTextureOverlay, tinted per item.
     */
    public static class_2960 itemOverlay = class_2960.method_60655("", "textures/misc/top_right_item_overlay.png");

    /**
     * Splits a colorless crafted name into the name and a bracketed durability of 0 to 100
     * percent; "Iron Sword [87%] x" gives itemName "Iron Sword" and durability "87", while values
     * like 101 or 07 do not match.
     */
    private static final Pattern CRAFTED_ITEM_NAME_PATTERN = Pattern.compile("^(?<itemName>.+?)\\s*\\[(?<durability>100|[1-9]?\\d)%].*$");

    final Config<Boolean> itemNameOverlay;
    private final Config<Integer> itemNameOverlayMaxLength;
    /**
     * The three Overall toggles independently enable the text, the background tint and the corner
     * label.
     */
    final Config<Boolean> itemOaTextOverlay;
    private final Config<Boolean> itemOaBackgroundOverlay;
    private final Config<Boolean> itemOaLabelOverlay;
    private final Config<Boolean> itemOverlayTmOnly;

    public ItemOverlayFeature() {
        super("Item Overlay", "Render overlays on Wynncraft items in containers", true, ConfigCategories.BUILD_GEAR);
        this.itemNameOverlay = createConfig("itemNameOverlay", true).setDisplayName("Item Name")
                .setDescription("Render item name overlay for Wynncraft items");
        // Defaults to 5 and is clamped to 1 through 15; the value is the limit passed to
        // TextUtils.maxLength when the name is drawn.
        this.itemNameOverlayMaxLength = createConfig("itemNameOverlayMaxLength", 5).modify(m -> m.min(1).max(15)).setDisplayName("Max Length")
                .setDescription("Maximum length before cutting off the string when rendering the item name");
        createTitle("Overall");
        this.itemOaTextOverlay = createConfig("itemOaTextOverlay", true).setDisplayName("Text")
                .setDescription("Render item overall percentage text overlay for Wynncraft items");
        this.itemOaBackgroundOverlay = createConfig("itemOaBackgroundOverlay", false).setDisplayName("Background Color")
                .setDescription("Render item overall percentage background color overlay for Wynncraft items");
        this.itemOaLabelOverlay = createConfig("itemOaLabelOverlay", false).setDisplayName("Label")
                .setDescription("Render item overall percentage label on the item's top right for Wynncraft items");
        createTitle("Trade Market");
        this.itemOverlayTmOnly = createConfig("itemOverlayTmOnly", false).setDisplayName("Trade Market Only")
                .setDescription("Only render overlays if on Trade Market");
    }

    /**
     * Called several times per slot draw, and each call queries the screen tracker again.
     */
    static boolean isOpenedTradeMarket() {
        return Wynncraft.screen.isOpened(ScreenType.TRADE_MARKET);
    }

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
            class_1735 slot = event.getSlot();
            class_332 context = event.getContext();
            // Slots without a stack are skipped before any lookups.
            if (!slot.method_7681()) return;

            // Fetched up front because later checks read its override toggle and shouldFunction,
            // and the last step hands price drawing to it.
            TradeMarketPriceOverlayFeature priceOverlay = Feature.getInstance(TradeMarketPriceOverlayFeature.class);
            // With Trade Market Only on, nothing is drawn outside the market, the price overlay
            // included.
            if (itemOverlayTmOnly.get() && !isOpenedTradeMarket()) {
                return;
            }

            class_327 textRenderer = class_310.method_1551().field_1772;
            class_1799 stack = slot.method_7677();

            // When true the price overlay takes over this feature's text: the name is not drawn
            // here, and renderItemOverall skips the overall text under the same condition.
            boolean overridden = isOpenedTradeMarket() && priceOverlay.tmPriceOlOverride.get() && priceOverlay.shouldFunction();
            // Passed to renderPriceOverlay and set true only when the item name was drawn.
            boolean middleOccupied = false;
            // An item counts as a Wynncraft item only when its name is found in the database;
            // crafted items are detected separately.
            boolean isWynnItem = WynncraftItemDatabase.get(WynncraftItemUtils.getItemName(stack)) != null;
            boolean isCrafted = WynncraftItemUtils.isCrafted(stack);

            if((isWynnItem || isCrafted) && !overridden && itemNameOverlay.get()) {
                renderItemName(context, slot, textRenderer, priceOverlay);
                middleOccupied = true;
            }

            // Database items get the overall layers when any of the three toggles is on; crafted
            // items instead show durability text, and only when the text toggle is on.
            if(isWynnItem) {
                if(itemOaTextOverlay.get() || itemOaBackgroundOverlay.get() || itemOaLabelOverlay.get()) {
                    renderItemOverall(context, slot, textRenderer, priceOverlay);
                }
            } else if(isCrafted && itemOaTextOverlay.get()) {
                // Color prefixes are stripped first so the pattern sees plain text.
                Matcher matcher = CRAFTED_ITEM_NAME_PATTERN.matcher(GeneralUtils.removeColorPrefix(stack.method_7964().getString()));

                if (matcher.matches()) {
                    String durability = matcher.group("durability");
                    // Drawn at the bottom with no offset and at most 0.55 scale in aqua, so a
                    // durability of 87 shows as "[87%]".
                    renderItemTextOverlay(context, textRenderer, slot, class_2561.method_43470("[" + durability + "%]").method_54663(ColorInteger.AQUA), false, 0, 0.55f);
                }
            }

            if(isOpenedTradeMarket()) {
                priceOverlay.renderPriceOverlay(slot, context, middleOccupied);
            }
    }

    private void renderItemName(class_332 context, class_1735 slot, class_327 textRenderer, TradeMarketPriceOverlayFeature priceOverlay) {
        class_2561 itemName = slot.method_7677().method_7964();
        class_2561 text = TextUtils.maxLength(TextUtils.removeComponentIfContain(itemName, ""), itemNameOverlayMaxLength.get());
        // Placed at the slot top, 8 pixels down on the market when the price overlay is active and
        // 7 otherwise, with scale capped at 0.6.
        renderItemTextOverlay(context, textRenderer, slot, text, true, isOpenedTradeMarket() && priceOverlay.shouldFunction() ? 8 : 7, 0.6f);
    }

    private void renderItemOverall(class_332 context, class_1735 slot, class_327 textRenderer, TradeMarketPriceOverlayFeature priceOverlay) {
        class_1799 stack = slot.method_7677();
        ClientMappedItemData mappedData = ClientMappedItemData.fromStack(stack);
        // Stacks that cannot be mapped to item data draw no overall layers.
        if(mappedData == null) return;

        AbstractWynncraftItem item = AbstractWynncraftItem.fromMappedData(mappedData);
        class_2561 overallTag = item.getOverallTag(mappedData);
        // Without an overall tag none of the text, tint or label is drawn.
        if(overallTag != null) {
            int overallColor = ColorInteger.WHITE;
            // The tag's own text color drives the tint and label; with no color set it stays
            // white.
            if(overallTag.method_10866().method_10973() != null) {
                overallColor = overallTag.method_10866().method_10973().method_27716();
            }

            // Text is drawn unless the price overlay has taken over, the negation of overridden in
            // onDrawSlot.
            if(itemOaTextOverlay.get() && (!isOpenedTradeMarket() || !priceOverlay.tmPriceOlOverride.get() || !priceOverlay.shouldFunction())) {
                renderItemTextOverlay(context, textRenderer, slot, overallTag, false, 0, 0.55f);
            }

            if(itemOaBackgroundOverlay.get()) {
                renderItemColorOverlay(context, slot, overallColor);
            }

            if(itemOaLabelOverlay.get()) {
                renderItemTextureOverlay(context, slot, overallColor);
            }
        }
    }

    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, class_2561 text, boolean top, int offset, float maxScale) {
        // Wraps a single component in a line and forwards to the slot-based overload.
        renderItemTextOverlay(graphics, font, slot, HybridTextLine.newLine().addText(text), top, offset, maxScale);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, HybridTextLine line, boolean top, int offset, float maxScale) {
        // Uses the slot's position and a maximum width of 16, the size of a slot.
        renderItemTextOverlay(graphics, font, slot.field_7873, slot.field_7872, line, top, offset, maxScale, 16);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, int x, int y, HybridTextLine line, boolean top, int offset, float maxScale, int maxWidth) {
        int fullWidth = line.getWidth(font);
        int fontHeight = 7;

        // Scale is the smaller of maxScale and the fit ratio: a 32-pixel line in 16 pixels gets
        // 0.5, while a 10-pixel line gets 1 before the cap, so with maxScale 0.55 it becomes 0.55.
        float scale = Math.min(maxScale, fullWidth > maxWidth ? maxWidth / (float) fullWidth : 1);

        float scaledFontHeight = fontHeight * scale;
        // Positions are divided by scale because the pose stack is scaled before drawing; with x
        // 0, width 20 and scale 0.5 the line is 10 wide, starts at 3, and becomes 6 in scaled
        // coordinates.
        float renderX = (x + 8 - (fullWidth * scale) / 2.0f) / scale;
        // Top text starts offset pixels below the slot top; bottom text ends offset pixels above
        // the slot bottom, using the 7-pixel font height scaled the same way.
        float renderY = (top ? (y + offset) : (y + 16 - scaledFontHeight - offset)) / scale;

        // The casts drop the fractional part of both coordinates.
        renderItemTextOverlay(graphics, font, (int) renderX, (int) renderY, line, scale);
    }

    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, int yOffset, class_2561 text, float scale) {
        renderItemTextOverlay(graphics, font, slot, yOffset, HybridTextLine.newLine().addText(text), scale);
    }

    /**
     * Unlike the top/bottom overload, scale is given directly with no fitting to the slot width,
     * and yOffset is measured from the slot top.
     */
    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, int yOffset, HybridTextLine line, float scale) {
        int x = slot.field_7873;
        int y = slot.field_7872;

        int fullWidth = line.getWidth(font);
        float renderX = (x + 8 - (fullWidth * scale) / 2.0f) / scale;
        float renderY = (y + yOffset) / scale;

        renderItemTextOverlay(graphics, font, (int) renderX, (int) renderY, line, scale);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, int x, int y, HybridTextLine line, float scale) {
        Matrix3x2fStack matrices = graphics.method_51448();
        // Push and pop keep the scale from leaking into whatever is drawn after this line.
        matrices.pushMatrix();
        matrices.scale(scale, scale);
        line.render(graphics, font, x, y, -1);
        matrices.popMatrix();
    }

    public static void renderItemColorOverlay(class_332 graphics, class_1735 slot, int color) {
        // Alpha 96 makes the tint partly transparent so the item stays visible.
        color = ColorUtils.addAlpha(color, 96);
        int x = slot.field_7873;
        int y = slot.field_7872;
        int width = 16;

        // Fills the whole 16 by 16 slot area.
        graphics.method_25294(x, y, x + width, y + width, color);
    }

    public static void renderItemTextureOverlay(class_332 graphics, class_1735 slot, int color) {
        color = ColorUtils.addAlpha(color, 255);
        int x = slot.field_7873;
        int y = slot.field_7872;
        // Unless COMPAT reports the other mod in use, the label is nudged one pixel right and one
        // pixel up.
        if (!Welraro.COMPAT.isUsingWynntils()) {
            x += 1; y -= 1;
        }

        int length = 16;
        // Draws the full 16 by 16 texture tinted with the opaque overall color at the adjusted
        // slot corner.
        graphics.method_25291(class_10799.field_56883, itemOverlay, x, y, 0, 0, length, length, length, length, color);
    }
}
