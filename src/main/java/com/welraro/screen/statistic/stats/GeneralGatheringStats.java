package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.util.general.McUtils;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Gathering statistics page. No gathering statistics are recorded yet, so the page says so.
 */
public class GeneralGatheringStats extends TrackedStats {
    public GeneralGatheringStats() {
        super(class_2561.method_43470("Gathering Statistics").method_54663(ColorInteger.DARK_AQUA));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        return emptyPage(screen, x, y, width, height, "General Gathering Statistics");
    }

    static class_339 emptyPage(StatisticScreen screen, int x, int y, int width, int height, String title) {
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle(title);
            builder.addCenteredText(class_2561.method_43470("No gathering statistics recorded.").method_54663(ColorInteger.GRAY));
        }};
    }
}
