/*
 * Helpers for loot pool screens. They merge API pools with reported lootrun data into
 * RichLootPoolContext entries, pick a color for a pool from its name, and build reward widgets
 * whose tooltip lists the pools each reward comes from. Widgets are built through McUtils.execute,
 * with a fallback display when the first attempt throws, and pool names in tooltips are colored by
 * resolveLootPoolColor.
 */
package com.welraro.wynncraft.lootpool;

import com.welraro.constant.ColorInteger;
import com.welraro.service.Services;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.AspectDisplayWidget;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.lootpool.dto.LootPool;
import com.welraro.wynncraft.lootpool.dto.LootPoolRewardOriginContext;
import com.welraro.wynncraft.lootpool.dto.RichLootPoolContext;
import com.welraro.wynncraft.lootpool.rewards.ParsedReward;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.stream.IntStream;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_5250;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public final class LootPoolUtils {
    private LootPoolUtils() {
    }

    /**
     * The game API's pools, joined with the vision server's report of each lootrun's pool: the API
     * pool of the same name gets the pull statistics, and a lootrun the API does not list is added
     * with the rewards players reported. Without a vision answer the API pools come back as they
     * are.
     */
    public static CompletableFuture<List<LootPool>> lootPoolFutureWithVisionInterpolation() {
        return LootPoolService.getLootPoolsFuture().thenApply(apiPools -> {
            // Rewards are classed by the item database (ParsedReward), so it is loaded before the pools show.
            WynncraftItemDatabase.load();
            List<LootPool> pools = new ArrayList<>(apiPools);
            JsonNode current = Services.visionLootPool.getCurrent();
            if (current == null) return pools;
            for (JsonNode vision : current) {
                // The lootrun is matched by exact constant name. A missing or unknown "lootrun"
                // field yields null, and that entry is skipped, as is a lootrun that has no pool
                // name.
                LootrunType lootrun = Arrays.stream(LootrunType.values()).filter(lr -> lr.name().equals(vision.path("lootrun").asString())).findFirst().orElse(null);
                if (lootrun == null || lootrun.getPoolName() == null) continue;
                // Finds the first pool whose name equals the lootrun's pool name, ignoring case,
                // or -1 if there is none; only that first match is replaced.
                int index = IntStream.range(0, pools.size()).filter(i -> lootrun.getPoolName().equalsIgnoreCase(pools.get(i).getName())).findFirst().orElse(-1);
                // Every reward type gets an entry, with 0 where the report has no count, so the
                // map always holds all types.
                Map<LootrunReward.Type, Long> offers = new EnumMap<>(LootrunReward.Type.class);
                for (LootrunReward.Type type : LootrunReward.Type.values()) {
                    offers.put(type, vision.path("offerCounts").path(type.name()).asLong(0));
                }
                // A matched API pool is wrapped and replaced in place; otherwise a pool built from
                // the report is appended after the existing ones. A missing popular flag or pull
                // count defaults to false or 0.
                LootPool rich = new RichLootPoolContext(index >= 0 ? pools.get(index) : poolFromVision(lootrun, vision),
                        vision.path("popular").asBoolean(false), vision.path("offerPullCount").asLong(0), offers);
                if (index >= 0) pools.set(index, rich);
                else pools.add(rich);
            }
            return pools;
        });
    }

    /**
     * Builds a lootrun pool from the reported rewards. Each reward takes its name and a count that
     * defaults to 1, and it is marked shiny only when its type is SHINY_MYTHIC_GEAR. The internal
     * name is the lootrun constant's name.
     */
    private static LootPool poolFromVision(LootrunType lootrun, JsonNode vision) {
        LootPool pool = new LootPool();
        pool.setName(lootrun.getPoolName());
        pool.setInternalName(lootrun.name());
        pool.setType(LootPoolType.LOOTRUN.getName());
        for (JsonNode serialized : vision.path("rewards")) {
            LootPool.Reward reward = new LootPool.Reward();
            reward.setName(serialized.path("name").asString());
            reward.setAmount(serialized.path("count").asInt(1));
            reward.setShiny(LootrunReward.Type.SHINY_MYTHIC_GEAR.name().equals(serialized.path("type").asString()));
            pool.getRewards().add(reward);
        }
        return pool;
    }

    public static int resolveLootPoolColor(LootPool lootPool) {
        return resolveLootPoolColor(lootPool.getName(), lootPool.getInternalName());
    }

    /**
     * Tries a raid with this name first, then the pool type for the internal name, then a fixed
     * color for a few listed pool names. A name that matches none of these gets white.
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
     * Adds a blank line, then either a gray "not available" note for an empty list or a gray
     * heading with one dash line per pool, each pool name in its own color. For example, ["A",
     * "B"] adds "Available at:", then "- A" and "- B".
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
     * Copies the widget's existing tooltip text, if any, so the pool list lands below it, then
     * replaces the tooltip with a wider one that holds both.
     */
    public static void appendAvailablePoolsTooltip(class_339 widget, List<String> poolNames) {
        @Nullable
        class_7919 tooltip = widget.field_41095.method_56137();
        class_5250 text = class_2561.method_43473();

        if (tooltip != null) {
            text.method_10852(tooltip.field_41102);
        }

        appendAvailablePoolsTooltip(text, poolNames);

        widget.method_47400(WiderTooltip.of(text));
    }

    /**
     * Uses 18 as the default widget size.
     */
    public static class_339 makeItemDisplay(ParsedReward reward) {
        return makeItemDisplay(reward, 18);
    }

    public static class_339 makeItemDisplay(ParsedReward reward, int size) {
        class_339 widget;

        // If building the normal display throws anything, the fallback display is built instead. A
        // failure inside the fallback itself is not caught.
        try {
            widget = McUtils.execute(() -> reward.makeDisplay(size));
        } catch (Throwable ignored) {
            widget = McUtils.execute(() -> reward.makeFallbackDisplay(size));
        }

        // Rewards from a merged pool carry their available pools: aspect widgets take the list
        // directly, and other widgets get it appended to their tooltip. An aspect widget without
        // this context has its pool list switched off.
        if (reward.getReward() instanceof LootPoolRewardOriginContext context) {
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

    /**
     * For widget building already on the render thread. The pool is not needed: rewards of a
     * merged pool carry their own pool names.
     */
    public static class_339 makeItemDisplayOnRenderThread(ParsedReward reward, LootPool pool) {
        // Delegates to makeItemDisplay with the default size.
        return makeItemDisplay(reward);
    }
}
