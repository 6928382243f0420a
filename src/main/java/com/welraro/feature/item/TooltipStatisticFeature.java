/*
 * Replaces the tooltip of a hovered item with a rebuilt text block before it is drawn, using a
 * PRE-phase handler on the tooltip draw event. The replacement is skipped while Wynntils is in use
 * and Control or Shift is held.
 */
package com.welraro.feature.item;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.WynncraftItemUtils;

public class TooltipStatisticFeature extends Feature {

    public TooltipStatisticFeature(Feature parent) {
        super("Item Statistic Tooltip",
                "Modifies tooltip of wynncraft items to reorder stats, show identification & overall percentage\n" +
                "Behavior configurable via parent configuration \"Wynncraft Item\"",
                false, parent);
        addAuthors("ItemSmith");
    }

    @EventHandler(phase = Phase.PRE)
    public void onDrawItemTooltip(ContainerEvents.DrawItemTooltip event) {
        // Leave the tooltip to Wynntils while its modifier keys are held
        if (!Welraro.COMPAT.isUsingWynntils() || !(McUtils.hasControlDown() || McUtils.hasShiftDown())) {
            TextBlock modifiedBlock = WynncraftItemUtils.modifyClientItemText(event.getItem());
            // A null block means the item was not rebuilt, so the event keeps its original tooltip
            // lines.
            if (modifiedBlock != null) {
                event.setText(modifiedBlock.getList());
            }
        }
    }
}
