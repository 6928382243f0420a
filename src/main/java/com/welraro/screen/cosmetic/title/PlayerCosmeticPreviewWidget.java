/*
 * Draws a framed panel with the local player rendered inside it, sized as a fixed 51 by 88 box
 * plus 2 pixels of padding, giving 55 by 92. If there is no player, centered "No Preview" text is
 * drawn instead. The player drawing runs inside PlayerNametagFeature.runWithPreviewNametag and
 * receives the mouse position.
 */
package com.welraro.screen.cosmetic.title;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.player.PlayerNametagFeature;
import com.welraro.util.general.McUtils;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_490;
import net.minecraft.class_6382;
import net.minecraft.class_746;

public class PlayerCosmeticPreviewWidget extends class_339 {
    /**
     * BG and BORDER are ARGB colours; the border is half transparent.
     */
    private static final int
            PAD = 2,
            BG = 0xC0000000,
            BORDER = 0x80BBBBBB;

    private static final int
            SCALE = 30,
            BOX_W = 51,
            BOX_H = 88;

    private static final float Y_OFFSET = 0.42f;

    public static final int
            WIDTH = BOX_W + 2 * PAD,
            HEIGHT = BOX_H + 2 * PAD;

    public PlayerCosmeticPreviewWidget() {
        // Created at 0, 0, so the owner must move it, as CosmeticsScreen.onInit does.
        super(0, 0, WIDTH, HEIGHT, class_2561.method_43473());
    }

    @Override
    protected void method_48579(class_332 g, int mx, int my, float pt) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        renderBackground(g);


        // player
        class_746 player = McUtils.getMinecraft().field_1724;
        // Covers a client with no player instance, where there is nothing to render.
        if (player == null) {
            // Draw center vertically
            g.method_27534(McUtils.getTextRenderer(), class_2561.method_43470("No Preview")
                    .method_54663(ColorInteger.GRAY), x + w/2, y + h/2 - McUtils.getTextRenderer().field_2000 / 2, -1);
            return;
        }
        int x1 = x + PAD, y1 = y + PAD;     // top-left
        int x2 = x1 + BOX_W, y2 = y1 + BOX_H; // bottom-right

        // The entity draw must stay inside this callback so the wrapper applies to it.
        PlayerNametagFeature.runWithPreviewNametag(() -> {
            class_490.method_2486(
                    g, x1, y1, x2, y2, SCALE, Y_OFFSET, mx, my, player
            );
        });
    }

    protected void renderBackground(class_332 g) {
        int x = method_46426(), y = method_46427(), w = method_25368(), h = method_25364();
        g.method_25294(x, y, x + w, y + h, BG);
        g.method_73198(x, y, w, h, BORDER);
    }

    @Override
    protected void method_47399(class_6382 narrationOutput) {
    }
}
