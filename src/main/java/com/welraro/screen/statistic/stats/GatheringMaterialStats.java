package com.welraro.screen.statistic.stats;

import com.welraro.screen.statistic.StatisticScreen;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Gathering material statistics page. No material statistics are recorded yet, so the page says so.
 */
public class GatheringMaterialStats extends TrackedStats {
    public GatheringMaterialStats() {
        super(class_2561.method_43470("Material Statistics").method_54663(0x3CB0E6));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        return GeneralGatheringStats.emptyPage(screen, x, y, width, height, "Gathering Material Statistics");
    }
}
