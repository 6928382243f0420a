/*
 * Keeps per-character, per-gathering-type counters in memory. onNewSession empties them,
 * onNodeMature counts each matured node under the character played at that moment, and getSession
 * and summary read them for the overlays and the chat summary. Nothing is saved, so counters exist
 * only for characters and types gathered since the last clear.
 */
package com.welraro.feature.professions;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.events.ProfessionEvents;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * The gathering of the current session, printed by /wmsessions prof: nodes and time spent per
 * character and gathering type since the session began (on joining Wynncraft). Time accumulates
 * between two nodes of a type gathered within the tracker timer strictness of each other.
 */
public class GatheringSessionFeature extends Feature {
    /**
     * Entries are created on the first node of a character and type, so every stored character has
     * at least one type; EnumMap iteration gives summary its enum order.
     */
    private final Map<ClassType, Map<GatheringType, Session>> sessions = new EnumMap<>(ClassType.class);

    /**
     * Mutable counters written only by onNodeMature: lastNodeMs is the wall-clock time of the
     * latest node, and timeMs sums the gaps that passed the strictness check.
     */
    public static final class Session {
        private int nodes;
        private long timeMs;
        private long lastNodeMs;

        public int getNodes() {
            return this.nodes;
        }

        /**
         * Whole seconds, truncated, so 59999 ms shows as 59 seconds.
         */
        public String formatTime() {
            return TimeUtils.formatSeconds(this.timeMs / 1000);
        }
    }

    public GatheringSessionFeature(Feature gatheringStatistic) {
        super(gatheringStatistic, "gatheringSession", "Gathering Session", "Tracks your gathering since you joined, shown by /wm sessions prof", true, ConfigCategories.PROF, false);
    }

    @EventHandler(alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        this.sessions.clear();
    }

    @EventHandler
    public void onNodeMature(ProfessionEvents.NodeMature event) {
        GatheringType type = event.getNode().getGatheringType();
        if (type == GatheringType.UNKNOWN) return;
        Session session = this.sessions.computeIfAbsent(Wynncraft.character.getCurrentCharType(), c -> new EnumMap<>(GatheringType.class))
                .computeIfAbsent(type, t -> new Session());
        long now = System.currentTimeMillis();
        // The first node only sets the timestamp. With a 60 s strictness, nodes at 0 s, 30 s and
        // 150 s give 3 nodes and 30 s, since the 120 s gap is over the limit.
        if (session.nodes > 0 && now - session.lastNodeMs <= GatheringStatTrackerFeature.getTrackerTimerStrictness().toMillis()) {
            session.timeMs += now - session.lastNodeMs;
        }
        session.lastNodeMs = now;
        session.nodes++;
    }

    /**
     * The current character's session of the type, or null when none of it was gathered.
     */
    @Nullable
    public Session getSession(GatheringType type) {
        // Using Map.of() as the default avoids creating an entry for a character with no
        // gathering.
        return this.sessions.getOrDefault(Wynncraft.character.getCurrentCharType(), Map.of()).get(type);
    }

    public class_2561 summary() {
        GatheringStatTrackerFeature tracker = Feature.getInstance(GatheringStatTrackerFeature.class);
        TextBlock block = new TextBlock().addLine(class_2561.method_43470("Gathering Session").method_54663(ColorInteger.DARK_AQUA));
        this.sessions.forEach((character, types) -> {
            block.addLine(character.getColoredName());
            types.forEach((type, session) -> block.addLine(class_2561.method_43470("  " + type.getDisplayName() + ": ").method_54663(tracker.getTypeColor(type))
                    .method_10852(class_2561.method_43470(String.format("§f%d nodes §7· §f%s", session.getNodes(), session.formatTime())))));
        });
        // A size of 1 means only the header was added, so nothing was gathered since the clear.
        if (block.size() == 1) block.addLine("§7No gathering this session");
        return block.toText();
    }
}
