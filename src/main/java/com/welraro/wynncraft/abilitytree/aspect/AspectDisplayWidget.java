/*
 * Draws one aspect as a square widget filled with the texture for its rarity, whose file is named
 * by the rarity's API name. Its tooltip shows the aspect's name and, while the show flag is on,
 * the pools where it is available. Each setter and the constructor rebuild the tooltip through
 * updateTooltip, so the tooltip follows the latest pools and flag.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.ability.aspect.Aspect;
import com.welraro.wynncraft.lootpool.LootPoolUtils;

import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_6382;

/**
 * An aspect drawn by its rarity's texture, with its name and, when shown, the pools it is
 * available at as tooltip.
 */
public class AspectDisplayWidget extends class_339 {
    private final Aspect aspect;
    private final class_2960 texture;
    private List<String> availablePools = List.of();
    private boolean showAvailablePools = true;

    /**
     * Placed at 0,0 until moved, with width and height both equal to size.
     */
    public AspectDisplayWidget(Aspect aspect, int size) {
        super(0, 0, size, size, aspect.getDisplayName());
        this.aspect = aspect;
        this.texture = class_2960.method_60655("welraro", "textures/wynncraft/item/aspects/" + aspect.getRarity().getApiName() + ".png");
        updateTooltip();
    }

    public void configureAvailablePools(List<String> pools) {
        this.availablePools = pools;
        updateTooltip();
    }

    public void setShowAvailablePools(boolean show) {
        this.showAvailablePools = show;
        updateTooltip();
    }

    private void updateTooltip() {
        class_5250 text = aspect.getDisplayName().method_27661();
        // With no pools configured, the empty list from the field default is passed.
        if (showAvailablePools) LootPoolUtils.appendAvailablePoolsTooltip(text, availablePools);
        this.method_47400(WiderTooltip.of(text));
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The texture's size is given as the widget's size, so the whole image fills the square.
        context.method_25290(class_10799.field_56883, texture, method_46426(), method_46427(), 0, 0, field_22758, field_22759, field_22758, field_22759);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }
}
