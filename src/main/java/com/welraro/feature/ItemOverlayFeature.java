package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.constant.ColorInteger;
import com.welraro.event.events.DrawSlotEvent;
import com.welraro.util.general.general;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.ColorUtil;
import com.welraro.util.text.TextUtil;
import com.welraro.util.text.render.WelraroTextLine;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;
import com.welraro.util.wynncraft.item.data.ClientMappedItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

@Environment(EnvType.CLIENT)
public class ItemOverlayFeature {
    public static class_2960 itemOverlay = class_2960.method_60655("", "textures/misc/top_right_item_overlay.png");

    private static final Pattern CRAFTED_ITEM_NAME_PATTERN = Pattern.compile("^(?<itemName>.+?)\\s*\\[(?<durability>100|[1-9]?\\d)%].*$");

    public static void register() {
        DrawSlotEvent.DrawSlot.EVENT.register((class_1735 slot, class_332 context) -> {
            if (!slot.method_7681()) return;

            if (Config.itemOverlayTmOnly && !PlayerState.screen.isOpenedTradeMarket()) {
                return;
            }

            class_327 textRenderer = class_310.method_1551().field_1772;
            class_1799 stack = slot.method_7677();

            boolean overridden = PlayerState.screen.isOpenedTradeMarket() && Config.tmPriceOlOverride && Config.tmPriceOverlay;
            boolean middleOccupied = false;
            boolean isWynnItem = WynncraftItemDatabase.get(stack.method_7964().getString()) != null;
            boolean isCrafted = WynncraftItemUtils.isCrafted(stack);

            if((isWynnItem || isCrafted) && !overridden && Config.itemNameOverlay) {
                renderItemName(context, slot, textRenderer);
                middleOccupied = true;
            }

            if(isWynnItem) {
                if(Config.itemOaTextOverlay || Config.itemOaBackgroundOverlay || Config.itemOaLabelOverlay) {
                    renderItemOverall(context, slot, textRenderer);
                }
            } else if(isCrafted && Config.itemOaTextOverlay) {
                Matcher matcher = CRAFTED_ITEM_NAME_PATTERN.matcher(general.removeColorPrefix(stack.method_7964().getString()));

                if (matcher.matches()) {
                    String durability = matcher.group("durability");
                    renderItemTextOverlay(context, textRenderer, slot, class_2561.method_43470("[" + durability + "%]").method_54663(ColorInteger.AQUA), false, 0, 0.55f);
                }
            }

            if(PlayerState.screen.isOpenedTradeMarket()) {
                DrawSlotEvent.TradeMarketDrawSlot.EVENT.invoker().invoke(slot, context, middleOccupied);
            }
        });
    }

    private static void renderItemName(class_332 context, class_1735 slot, class_327 textRenderer) {
        class_2561 itemName = slot.method_7677().method_7964();
        class_2561 text = TextUtil.maxLength(TextUtil.removeComponentIfContain(itemName, ""), Config.itemNameOverlayMaxLength);
        renderItemTextOverlay(context, textRenderer, slot, text, true, PlayerState.screen.isOpenedTradeMarket() && Config.tmPriceOverlay ? 8 : 7, 0.6f);
    }

    private static void renderItemOverall(class_332 context, class_1735 slot, class_327 textRenderer) {
        class_1799 stack = slot.method_7677();
        ClientMappedItemData mappedData = ClientMappedItemData.fromStack(stack);
        if(mappedData == null) return;

        AbstractWynncraftItem item = AbstractWynncraftItem.fromMappedData(mappedData);
        class_2561 overallTag = item.getOverallTag(mappedData);
        if(overallTag != null) {
            int overallColor = ColorInteger.WHITE;
            if(overallTag.method_10866().method_10973() != null) {
                overallColor = overallTag.method_10866().method_10973().method_27716();
            }

            if(Config.itemOaTextOverlay && (!PlayerState.screen.isOpenedTradeMarket() || !Config.tmPriceOlOverride || !Config.tmPriceOverlay)) {
                renderItemTextOverlay(context, textRenderer, slot, overallTag, false, 0, 0.55f);
            }

            if(Config.itemOaBackgroundOverlay) {
                renderItemColorOverlay(context, slot, overallColor);
            }

            if(Config.itemOaLabelOverlay) {
                renderItemTextureOverlay(context, slot, overallColor);
            }
        }
    }

    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, class_2561 text, boolean top, int offset, float maxScale) {
        renderItemTextOverlay(graphics, font, slot, WelraroTextLine.newLine().addText(text), top, offset, maxScale);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, WelraroTextLine line, boolean top, int offset, float maxScale) {
        renderItemTextOverlay(graphics, font, slot, line, top, offset, maxScale, 16.0f);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, WelraroTextLine line, boolean top, int offset, float maxScale, float maxWidth) {
        int x = slot.field_7873;
        int y = slot.field_7872;

        int fullWidth = line.getTotalWidth();
        int fontHeight = 7;

        float scale = Math.min(maxScale, fullWidth > maxWidth ? maxWidth / (float) fullWidth : 1);

        float scaledFontHeight = fontHeight * scale;
        float renderX = (x + 8 - (fullWidth * scale) / 2.0f) / scale;
        float renderY = (top ? (y + offset) : (y + 16 - scaledFontHeight - offset)) / scale;

        renderItemTextOverlay(graphics, font, (int) renderX, (int) renderY, line, scale);
    }

    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, int yOffset, class_2561 text, float scale) {
        renderItemTextOverlay(graphics, font, slot, yOffset, WelraroTextLine.newLine().addText(text), scale);
    }

    public static void renderItemTextOverlay(class_332 graphics, class_327 font, class_1735 slot, int yOffset, WelraroTextLine line, float scale) {
        int x = slot.field_7873;
        int y = slot.field_7872 + yOffset;

        int fullWidth = line.getTotalWidth();
        float renderX = (x + 8 - (fullWidth * scale) / 2.0f) / scale;
        float renderY = (y + yOffset) / scale;

        renderItemTextOverlay(graphics, font, (int) renderX, (int) renderY, line, scale);
    }


    public static void renderItemTextOverlay(class_332 graphics, class_327 font, int x, int y, WelraroTextLine line, float scale) {
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416(0, 0, 301f);
        matrices.method_22905(scale, scale, 1.0f);
        line.moveInitialPos(x, y).render(graphics, font, -1);
        matrices.method_22909();
    }

    public static void renderItemColorOverlay(class_332 graphics, class_1735 slot, int color) {
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416(0, 0, 199f);

        color = ColorUtil.addAlpha(color, 96);
        int x = slot.field_7873;
        int y = slot.field_7872;
        int width = 16;

        graphics.method_25294(x, y, x + width, y + width, color);
        matrices.method_22909();
    }

    public static void renderItemTextureOverlay(class_332 graphics, class_1735 slot, int color) {
        class_4587 matrices = graphics.method_51448();
        matrices.method_22903();
        matrices.method_46416(0, 0, 201f);

        color = ColorUtil.addAlpha(color, 255);
        int x = slot.field_7873;
        int y = slot.field_7872;
        if (!PlayerState.player.isUsingWynntils()) {
            x += 1; y -= 1;
        }

        int length = 16;
        graphics.method_25291(class_1921::method_62277, itemOverlay, x, y, 0, 0, length, length, length, length, color);

        matrices.method_22909();
    }
}
