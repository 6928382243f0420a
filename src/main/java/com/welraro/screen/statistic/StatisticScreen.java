/*
 * Builds the statistics screen from a fixed list of four pages, offers them as entries by display
 * name, and hands the chosen page this screen and the display area to build its widget.
 */
package com.welraro.screen.statistic;

import com.welraro.constant.Constants;
import com.welraro.screen.DisplaySelectionScreen;
import com.welraro.screen.SimpleSelectionScreen;
import com.welraro.screen.statistic.stats.DetailedRaidStats;
import com.welraro.screen.statistic.stats.GatheringMaterialStats;
import com.welraro.screen.statistic.stats.GeneralGatheringStats;
import com.welraro.screen.statistic.stats.GeneralRaidStats;
import com.welraro.screen.statistic.stats.TrackedStats;
import com.welraro.util.text.render.HybridTextLine;

import java.util.Collection;
import java.util.List;

import net.minecraft.class_339;

import org.jetbrains.annotations.Nullable;

/**
 * Lists the statistics pages on the left and shows the chosen page.
 */
public class StatisticScreen extends DisplaySelectionScreen<TrackedStats> {
    /**
     * Created per screen, so each opened screen has its own page objects; the list order is the
     * order of the entries.
     */
    private final List<TrackedStats> stats = List.of(
            new GeneralRaidStats(), new DetailedRaidStats(), new GeneralGatheringStats(), new GatheringMaterialStats());

    public StatisticScreen() {
        this(null);
    }

    /**
     * Opens with the page of the given class selected, or none for null.
     */
    public StatisticScreen(@Nullable Class<? extends TrackedStats> page) {
        super(HybridTextLine.newLine().addTexture(Constants.Texture.WELRARO).addSpace().addText("Welraro Statistics"));
        // Matches on exact class, so a subclass of a listed page selects nothing, and a class not
        // in the list leaves nothing selected, as null does.
        this.selected = stats.stream().filter(s -> s.getClass() == page).findFirst().orElse(null);
    }

    @Override
    protected boolean asyncDisplayBuild() {
        // Built in place, so a rebuild keeps the scroll position.
        return false;
    }

    @Override
    protected class_339 makeDisplay(TrackedStats page, int x, int y, int width, int height) {
        return page.makeDisplayWidget(x, y, width, height, this);
    }

    @Override
    protected Collection<SimpleSelectionScreen<TrackedStats>.Selectable> getSelectables() {
        return stats.stream().map(s -> new Selectable(s, s.getDisplayName())).toList();
    }
}
