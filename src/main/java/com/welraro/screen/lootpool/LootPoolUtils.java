package com.welraro.screen.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import com.welraro.wynncraft.lootpool.LootPool;
import com.welraro.wynncraft.lootpool.LootPoolRewardContext;
import com.welraro.wynncraft.lootpool.LootPoolType;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

public final class LootPoolUtils {
    private LootPoolUtils() {
    }

    public static int resolveLootPoolColor(LootPool lootPool) {
        return resolveLootPoolColor(lootPool.getName(), lootPool.getInternalName());
    }

    /**
     * The first match wins: a raid found by display name, then a pool type found by internal name,
     * then the fixed name table below. Anything unmatched is white.
     */
    public static int resolveLootPoolColor(String name, String internalName) {
        return Wynncraft.raid.getRaidFromName(name)
                .map(WynnRaid::getTextColor)
                .or(() -> LootPoolType.fromApi(internalName).map(LootPoolType::getColor))
                .orElseGet(() -> switch (name) {
                    case "Silent Expanse Expedition" -> 13517549;
                    case "Sky Islands Exploration" -> 16249274;
                    case "Molten Heights Hike" -> 12200207;
                    case "The Corkus Traversal" -> 14383375;
                    case "Canyon of the Lost Excursion (South)" -> 6713208;
                    case "The Fruma Foray (West)" -> 15248154;
                    case "The Fruma Foray (East)" -> 8402989;
                    default -> ColorInteger.WHITE;
                });
    }

    /**
     * An empty list gives the single "Not available at any pools" line instead of an empty header.
     * Otherwise each pool goes on its own "- " line, coloured by its name.
     */
    public static void appendAvailablePoolsTooltip(class_5250 text, List<String> poolNames) {
        if (poolNames.isEmpty()) {
            text.method_10852(class_2561.method_43470("\n\nNot available at any pools").method_54663(ColorInteger.GRAY));
        } else {
            text.method_10852(class_2561.method_43470("\n\nAvailable at:").method_54663(ColorInteger.GRAY));
            for (String poolName : poolNames) {
                text.method_10852(class_2561.method_43473()
                        .method_27693("\n- ")
                        .method_10852(class_2561.method_43470(poolName).method_54663(resolveLootPoolColor(poolName, ""))));
            }
        }
    }

    /**
     * The existing tooltip text is copied first and the pool list is appended after it, then the
     * widget's tooltip is replaced. Calling this twice lists the pools twice.
     */
    public static void appendAvailablePoolsTooltip(class_339 widget, List<String> poolNames) {
        @Nullable
        class_7919 tooltip = widget.field_41095.method_56137();
        class_5250 text = class_2561.method_43473();

        // A widget with no tooltip ends up with only the pool list, which still starts with the
        // two leading newlines.
        if (tooltip != null) {
            text.method_10852(tooltip.field_41102);
        }

        appendAvailablePoolsTooltip(text, poolNames);

        widget.method_47400(WiderTooltip.of(text));
    }

    public static class_339 makeItemDisplay(ParsedReward reward) {
        return makeItemDisplay(reward, 18);
    }

    /**
     * Any Throwable from makeDisplay switches to the fallback display. The fallback call is
     * outside the try, so a failure there propagates.
     */
    public static class_339 makeItemDisplay(ParsedReward reward, int size) {
        class_339 widget;

        try {
            widget = McUtils.execute(() -> reward.makeDisplay(size));
        } catch (Throwable ignored) {
            widget = McUtils.execute(() -> reward.makeFallbackDisplay(size));
        }

        // Only rewards with a context get a pool list. Aspect widgets show it themselves; every
        // other widget gets it in the tooltip.
        if (reward.getReward() instanceof LootPoolRewardContext context) {
            if (widget instanceof AspectDisplayWidget aspectWidget) {
                aspectWidget.configureAvailablePools(context.getAvailable());
            } else {
                appendAvailablePoolsTooltip(widget, context.getAvailable());
            }
        } else if (widget instanceof AspectDisplayWidget aspectWidget) {
            aspectWidget.setShowAvailablePools(false);
        }

        return widget;
    }
}
