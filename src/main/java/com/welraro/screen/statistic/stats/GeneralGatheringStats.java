/*
 * Builds the general gathering page. When every valid type has zero nodes, it shows the empty
 * page; otherwise it returns a container whose initializer adds one summary line per type and
 * registers that type as a trend series. The trend builder is then set up in a fixed order: the
 * spacing, the data point source, the two stats, and build last.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.professions.GatheringData;
import com.welraro.wynncraft.professions.GatheringStatNode;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Arrays;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Nodes and XP gathered per gathering type, and their trends over time.
 */
public class GeneralGatheringStats extends TrackedStats {
    public GeneralGatheringStats() {
        super(class_2561.method_43470("Gathering Statistics").method_54663(ColorInteger.DARK_AQUA));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        GatheringData data = DataManagers.GATHERING;
        // Only node counts decide emptiness; XP is not read here, so types with XP but no nodes
        // still give the empty page.
        if (Arrays.stream(GatheringType.validValues()).allMatch(type -> data.getNodes(type) == 0)) {
            return emptyPage(screen, x, y, width, height, "General Gathering Statistics");
        }
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle("General Gathering Statistics");
            // Qualified with the page, because a plain this here is the anonymous widget.
            TrendWidgetBuilder<GatheringType, GatheringStatNode> trends = GeneralGatheringStats.this.trendBuilder(builder);
            for (GatheringType type : GatheringType.validValues()) {
                builder.addCenteredText(class_2561.method_43470(type.getDisplayName()).method_54663(type.getColor())
                        .method_10852(class_2561.method_43470("  Nodes: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getNodes(type))).method_54663(ColorInteger.WHITE))
                        .method_10852(class_2561.method_43470("  XP: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getXp(type))).method_54663(ColorInteger.GREEN)));
                // Each series is named and coloured like its type's summary line and registered in
                // the same order, with true as the last argument.
                trends.registerTrend(type, class_2561.method_43470(type.getDisplayName()).method_54663(type.getColor()), type.getColor(), true);
            }
            builder.space(8);
            // Data points come from the same data object the summary lines read.
            trends.setDataPointGetter(data::getNormalizedDataPoints);
            // Each stat reads, for a series' type, the matching count from a data point node.
            trends.registerStat((type, node) -> node.getNodes(type), class_2561.method_43470("Nodes"), ColorInteger.WHITE);
            trends.registerStat((type, node) -> node.getXp(type), class_2561.method_43470("XP"), ColorInteger.GREEN);
            trends.build();
        }};
    }

    /**
     * The page while nothing is recorded.
     */
    static class_339 emptyPage(StatisticScreen screen, int x, int y, int width, int height, String title) {
        // Shared with the material page, which passes its own title; only the gray line under the
        // title is fixed.
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            builder.addTitle(title);
            builder.addCenteredText(class_2561.method_43470("No gathering statistics recorded.").method_54663(ColorInteger.GRAY));
        }};
    }
}
