/*
 * When a raid ends as completed, scans the player's first nine inventory slots for a shiny item
 * whose tracker counts raids won. If it finds one, it posts a chat block naming the slot to swap
 * to and then plays a sound. The item's tooltip, and a tracker preview, go into the message when
 * the stack maps to item data. Otherwise the tracker's own display text is shown.
 */
package com.welraro.feature.raid;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.data.ClientMappedItemData;
import com.welraro.wynncraft.item.stats.ShinyItem;
import com.welraro.wynncraft.item.type.AbstractWynncraftItem;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.event.RaidEvents;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3417;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class ShinySwapReminderFeature extends Feature {
    public ShinySwapReminderFeature() {
        super("Shiny Swap Reminder", "Remind you to swap to a Shiny Raid Won item if found in your hotbar when a raid is completed", true, ConfigCategories.RAID);
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
            // Other end reasons produce no reminder, so the inventory scan runs only for a
            // completed raid.
            if (event.getReason() == RaidEndReason.COMPLETED) {
                Pair<Integer, class_1799> found = findFirstShinyRaidWon();
                // Nothing is sent when there is no player or no slot holds a raids-won shiny item.
                if (found == null) {return;}
                // The index is zero-based and is shown one-based: index 0 reads "Slot 1" and index
                // 8 reads "Slot 9".
                int index = found.getLeft();
                class_1799 item = found.getRight();
                // This default label stays when the stack cannot be mapped to item data; when it
                // can, the item's full tooltip replaces it below.
                class_2561 itemText = ShinyItem.ShinyTracker.RAIDS_WON.getDisplayText();
                // Stays null unless the mapped data carries shiny info, and that decides further
                // down whether a preview title is added.
                class_2561 previewText = null;
                ClientMappedItemData clientMappedItemData = ClientMappedItemData.fromStack(item);
                if (clientMappedItemData != null) {
                    AbstractWynncraftItem wynnItem = AbstractWynncraftItem.fromMappedData(clientMappedItemData);
                    itemText = wynnItem.getTooltip(clientMappedItemData);
                    if (clientMappedItemData.getShiny() != null) {
                        previewText = class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Tracker Preview: ").method_54663(ColorInteger.WHITE))
                                .method_10852(clientMappedItemData.getShiny().getShinyText(true,true));
                    }
                }

                // Built in order: an empty line, the red title, the swap line with slot and item,
                // an optional preview title, then a closing empty line.
                TextBlock feedbackBlock = new TextBlock()
                        .addLine()
                        .addTitle(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("A Reminder to:").method_54663(ColorInteger.PURE_RED)))
                        .addLine(class_2561.method_43473()
                                .method_10852(class_2561.method_43470("Swap to your ").method_54663(ColorInteger.RAID))
                                .method_10852(class_2561.method_43470("Slot " + (index+1)).method_54663(ColorInteger.AQUA))
                                .method_10852(class_2561.method_43470(" ").method_54663(ColorInteger.GRAY))
                                .method_10852(class_2561.method_43470("(").method_54663(ColorInteger.DARK_GRAY))
                                .method_10852(itemText)
                                .method_10852(class_2561.method_43470(")").method_54663(ColorInteger.DARK_GRAY)));
                // centralizeTitle is called only in this branch, so a block without a preview gets
                // no centring call.
                if (previewText != null) {feedbackBlock.addTitle(previewText).centralizeTitle();}
                feedbackBlock.addLine();

                McUtils.sendRaw(feedbackBlock.toText());
                McUtils.playSound(class_3417.field_14833, 1f, 1f);
            }
    }
    /**
     * Returns the lowest-index match among slots 0 to 8, paired with its index, or null if there
     * is no player or no match.
     */
    @Nullable
    private static Pair<Integer,class_1799> findFirstShinyRaidWon() {
        class_746 player = McUtils.getMinecraft().field_1724;
        if (player == null) {return null;}
        // Only indices 0 to 8 are read, so a raids-won item elsewhere in the inventory is never
        // found.
        for (int i = 0; i < 9; i++) {
            class_1799 item = player.method_31548().method_5438(i);
            // Null stacks and stacks of class_1802.field_8162 are skipped before
            // ShinyItem.fromStack is tried.
            if (item == null || item.method_7909().equals(class_1802.field_8162)) {continue;}
            ShinyItem shinyItem = ShinyItem.fromStack(item);
            // A null result from fromStack, or a tracker other than raids won, moves on to the
            // next slot; the first match ends the scan.
            if (shinyItem != null && shinyItem.getShinyTracker().equals(ShinyItem.ShinyTracker.RAIDS_WON)) {return Pair.of(i, item);}
        }
        return null;
    }
}
