/*
 * Creates one overlay config per valid gathering type in the constructor, each with a display
 * function bound to its own type. On every draw, display reads that type's session from
 * GatheringSessionFeature and colours it with the tracker's colour for the type.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.util.Optional;

import static com.welraro.util.text.OverlayTexts.makeOverlayHeader;
import static com.welraro.util.text.OverlayTexts.makeOverlayText;

/**
 * One overlay per gathering type with the nodes and time of the current gathering session, shown
 * while the display type chosen in the tracker allows it.
 */
public class GatheringStatsOverlays extends Feature {

    public GatheringStatsOverlays(Feature gatheringStatistic) {
        super("Gathering Overlays", "Overlays of your gathering this session, per gathering type", true, gatheringStatistic);
        GatheringType[] types = GatheringType.validValues();
        for (int i = 0; i < types.length; i++) {
            GatheringType type = types[i];
            // Keys are the lower-cased type name plus "Overlay"; the fifth argument steps by 0.1
            // per type from 0.3, giving 0.5 for the third type (i = 2).
            OverlayConfig overlay = createOverlayConfig(type.name().toLowerCase() + "Overlay", true, 0, 0.3 + 0.1 * i, 1,
                    OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                    .setDisplayName(type.getDisplayName() + " Overlay")
                    .setDescription("Nodes gathered and time spent on " + type.getDisplayName() + " this session");
            overlay.setDisplayFunction(c -> this.display(c, type));
        }
    }

    /**
     * Returns empty when this feature is off, the tracker's render condition fails, or the current
     * character has no session of the type; the header line is added only when makeOverlayHeader
     * yields one.
     */
    private Optional<Overlay> display(OverlayConfig config, GatheringType type) {
        if (!this.shouldFunction() || !GatheringStatTrackerFeature.getRenderCondition()) return Optional.empty();
        GatheringSessionFeature.Session session = Feature.getInstance(GatheringSessionFeature.class).getSession(type);
        if (session == null) return Optional.empty();
        TextBlock block = new TextBlock();
        int color = Feature.getInstance(GatheringStatTrackerFeature.class).getTypeColor(type);
        makeOverlayHeader(config, type.getDisplayName(), color, 0).ifPresent(block::addLine);
        block.addLine(makeOverlayText("Nodes: ", ColorInteger.WHITE).method_10852(makeOverlayText(String.valueOf(session.getNodes()), color)));
        block.addLine(makeOverlayText("Time: ", ColorInteger.WHITE).method_10852(makeOverlayText(session.formatTime(), color)));
        return Optional.of(block);
    }
}
