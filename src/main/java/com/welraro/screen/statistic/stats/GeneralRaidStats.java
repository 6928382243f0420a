/*
 * Builds the raid page from the raid statistics manager, always, without an empty page. Each raid
 * in the raid list gets a summary line with completions, fails, best and average time, and a trend
 * series named by its upper-cased abbreviation. Three stats follow, two counts and an average
 * completion time kept in milliseconds, and then build.
 */
package com.welraro.screen.statistic.stats;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.screen.statistic.StatisticScreen;
import com.welraro.screen.widget.RelativeContainerWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.data.RaidStatNode;
import com.welraro.wynncraft.raid.data.RaidStatisticManager;
import com.welraro.wynncraft.raid.types.WynnRaid;

import java.time.Duration;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_339;

/**
 * Totals of every raid, and their trends over time.
 */
public class GeneralRaidStats extends TrackedStats {
    public GeneralRaidStats() {
        super(class_2561.method_43470("Raid Statistics").method_54663(ColorInteger.RAID));
    }

    @Override
    public class_339 makeDisplayWidget(int x, int y, int width, int height, StatisticScreen screen) {
        return new RelativeContainerWidget(screen, McUtils.getMinecraft(), x, y, width, height, class_2561.method_43473()) {{
            Builder builder = builder();
            RaidStatisticManager data = DataManagers.RAID;
            builder.addTitle("Raid Statistics");
            TrendWidgetBuilder<WynnRaid, RaidStatNode> trends = GeneralRaidStats.this.trendBuilder(builder);
            // One line and one series per raid, in the raid list's order.
            for (WynnRaid raid : Wynncraft.raid.RAIDS) {
                builder.addCenteredText(class_2561.method_43470(raid.getName()).method_54663(raid.getTextColor())
                        .method_10852(class_2561.method_43470("  Completions: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getCompletions(raid))).method_54663(ColorInteger.GREEN))
                        .method_10852(class_2561.method_43470("  Fails: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(String.valueOf(data.getFails(raid))).method_54663(ColorInteger.RED))
                        .method_10852(class_2561.method_43470("  Best: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(data.getRealBestTime(raid))).method_54663(ColorInteger.LIGHT_GREEN))
                        .method_10852(class_2561.method_43470("  Average: ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(TimeUtils.formatDurationToMSM(data.getRealAverageTime(raid))).method_54663(ColorInteger.LIGHT_PURPLE)));
                // Locale.ROOT keeps the upper-casing independent of the default locale; a Turkish
                // locale, for example, would turn i into a dotted capital.
                trends.registerTrend(raid, class_2561.method_43470(raid.getAbbreviation().toUpperCase(Locale.ROOT)).method_54663(raid.getTextColor()),
                        raid.getTextColor(), true);
            }
            builder.space(8);
            trends.setDataPointGetter(DataManagers.RAID::getNormalizedDataPoints);
            trends.registerStat((raid, node) -> node.getCompletions(raid), class_2561.method_43470("Completions"), ColorInteger.GREEN);
            trends.registerStat((raid, node) -> node.getFails(raid), class_2561.method_43470("Fails"), ColorInteger.RED);
            // A node with no average completion time for the raid plots as 0 ms. The value is kept
            // in milliseconds and turned back into a Duration only for labels, so 90500 becomes a
            // 90.5-second duration before formatting. Only this stat passes AVERAGE; the two
            // counts use the shorter overload.
            trends.registerStat((raid, node) -> Optional.ofNullable(node.getAverageRealCompletionTime(raid)).orElse(Duration.ZERO).toMillis(),
                    class_2561.method_43470("Average Time"), ColorInteger.LIGHT_PURPLE,
                    n -> TimeUtils.formatDurationToMSM(Duration.ofMillis(n.longValue())), TrendWidgetBuilder.TrendValue.AVERAGE);
            trends.build();
        }};
    }
}
