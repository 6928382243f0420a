package com.welraro.wynncraft.item;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.feature.item.WynncraftItemConfiguration;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.item.data.AbstractItemData;
import com.welraro.wynncraft.item.data.ClientMappedItemData;
import com.welraro.wynncraft.item.data.PlayerMappedItemData;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.stats.Identification;
import com.welraro.wynncraft.item.stats.RollPercentage;
import com.welraro.wynncraft.item.type.AbstractWynncraftItem;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;

import org.apache.commons.lang3.tuple.MutablePair;
import org.jetbrains.annotations.Nullable;

public class WynncraftItem {
    /**
     * Entries are keyed by the (stack, client) pair, so the same stack read both ways takes two
     * slots, capped at 500. Any exception in construction, including the constructor's own
     * IllegalArgumentException, becomes a null result rather than a crash.
     */
    static final CacheMap<Pair<class_1799, Boolean>, WynncraftItem> DATA_CACHE = CacheMap.<Pair<class_1799, Boolean>, WynncraftItem>of("WynncraftItemData")
            .fetchFunction(pair -> {
                try {
                    return new WynncraftItem(pair.getLeft(), pair.getRight());
                } catch (Exception e) {
                    // Catch all exceptions to avoid any crashes
                    return null;
                }
            })
            .maxSize(500);

    private TextBlock itemText;
    private TextBlock modifiedTooltip;
    private class_2561 overallTag;
    private Integer overallColor;
    private final AbstractItemData itemData;
    private final AbstractWynncraftItem wynnItem;
    @Nullable
    private final Identification.Data idData;
    private final class_1799 itemStack;

    /**
     * Throws when the stack cannot be mapped or its name is not in the item database. Callers go
     * through the cache, which turns that into null.
     */
    private WynncraftItem(class_1799 stack, boolean client) {
        this.itemStack = stack;
        AbstractItemData data = client ? ClientMappedItemData.fromStack(stack) : PlayerMappedItemData.fromStack(stack);
        if (data == null) throw new IllegalArgumentException("Invalid Wynncraft item");
        this.itemData = data;
        AbstractWynncraftItem item = WynncraftItemDatabase.get(data.getItemName());
        if (item == null) throw new IllegalArgumentException("Invalid Wynncraft item");
        this.wynnItem = item;
        // May be null, so every getter that needs id data checks it first.
        this.idData = item.getIdData(data);
    }

    @Nullable
    public class_2561 getOverallTag() {
        if (idData == null) return null;
        // Computed once and kept. A null result is not remembered, so it is recomputed on the next
        // call.
        if (this.overallTag == null) {
            this.overallTag = wynnItem.getOverallTag(idData);
        }
        return overallTag;
    }

    public int getOverallColor() {
        // White stands for "no overall value". The colour is only computed and cached when an
        // overall exists.
        if (idData == null || idData.getOverall() == null) return ColorInteger.WHITE;
        if (this.overallColor == null) {
            this.overallColor = RollPercentage.getColor(idData.getOverall());
        }
        return overallColor;
    }

    public class_2561 getItemText() {
        return getItemTooltipBlock().toTooltipText();
    }

    public TextBlock getItemTooltipBlock() {
        // The base block is built once with the final flag true. The title setting is read on
        // every call and applied to copy() rather than the cached block, so toggling it needs no
        // rebuild.
        if (this.itemText == null) {
            this.itemText = wynnItem.getBlockTooltip(itemData, idData, true);
        }
        if (WynncraftItemConfiguration.centralizeTitle()) {
            return this.itemText.copy().centralizeTitle();
        }
        return itemText;
    }

    /**
     * Gets the full modified tooltip for items mapped using the ClientMappedItemData.
     * Items that are mapped using PlayerMappedItemData will return null for this.
     * <p>
     * Actual lore size may vary from the expected number of lines for certain items, so this is
     * done via simply using the min and max index of the identification line text to replace
     * them with the calculated identified stats.
     * <p>
     * In the case of items which do not add or remove any lines when identified, length of the
     * original lore and the modified lore is always the same.
     *
     * @return Modified tooltip for items found using the item database.
     */
    @Nullable
    public TextBlock getModifiedTooltip() {
        if (!(itemData instanceof ClientMappedItemData clientData)) return null;

        // Built once, but line 0 is rewritten on every call below, so the cached block always ends
        // with the current identified name.
        if (modifiedTooltip == null) {
            List<class_2561> lore = TextUtils.getLore(itemStack);
            // Nothing is cached on this path, so a later call tries again.
            if (lore == null) return null;
            TextBlock originalLoreBlock = new TextBlock(lore);

            TextBlock idBlock = wynnItem.getIdentifiedBlock(this.idData);

            MutablePair<Integer, Integer> coordinates = clientData.getItemStackIdCoordinates();
            // With no matched identification line both bounds are null and fall back to 0.
            int start = coordinates.getLeft() != null ? coordinates.getLeft() : 0;
            int end = coordinates.getRight() != null ? coordinates.getRight() : 0;

            modifiedTooltip = new TextBlock()
                    .appendBlock(wynnItem.getNameBlock(this.idData, clientData.getShinyItem(), false))
                    .appendBlock(originalLoreBlock.replace(idBlock, start, end));
        }
        // Update name from base item format to identified name
        modifiedTooltip.setLine(0, wynnItem.getName(this.idData, clientData.getShinyItem(), false));
        return modifiedTooltip;
    }

    @Nullable
    public static WynncraftItem fromItem(class_1799 stack) {
        // Defaults to reading the visible lore (client mapping) without forcing.
        return fromItem(stack, true);
    }

    @Nullable
    public static WynncraftItem fromItem(class_1799 stack, boolean client) {
        return fromItem(stack, client, false);
    }

    @Nullable
    public static WynncraftItem fromItemForce(class_1799 stack, boolean client) {
        // Force is passed both to the Wynncraft check and to getForce on the cache.
        return fromItem(stack, client, true);
    }

    @Nullable
    static WynncraftItem fromItem(class_1799 stack, boolean client, boolean force) {
        // These stacks are rejected before the cache so they never occupy an entry.
        if (stack == null || stack.method_7960() || stack.method_7909() == class_1802.field_8162) return null;
        if (!WynncraftItemUtils.isWynnItem(stack, force)) return null;
        Pair<class_1799, Boolean> pair = Pair.of(stack, client);
        return force ? DATA_CACHE.getForce(pair) : DATA_CACHE.get(pair);
    }
}
