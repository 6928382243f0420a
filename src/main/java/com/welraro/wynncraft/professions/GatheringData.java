package com.welraro.wynncraft.professions;

import com.welraro.core.persistent.manager.statistic.StatisticsDataManager;
import com.welraro.wynncraft.professions.enums.GatheringType;

import java.nio.file.Path;
import java.util.Map;

/**
 * What the player gathered, per gathering type and material, kept in welraro/gathering/statistics.json;
 * and when the player last gathered, in epoch millis (0 when never this run).
 */
public class GatheringData extends StatisticsDataManager<GatheringStatNode> {

    private long lastActivity;

    public GatheringData() {
        super(Path.of("welraro", "gathering/statistics.json"), new GatheringStatNode());
    }

    public long getLastActivity() {
        return this.lastActivity;
    }

    public int getNodes(GatheringType type) {
        return overall.getNodes(type);
    }

    public int getXp(GatheringType type) {
        return overall.getXp(type);
    }

    public Map<String, Integer> getMaterials(GatheringType type) {
        return overall.getMaterials(type);
    }

    /**
     * Nodes of an unknown gathering type count as activity but are not recorded.
     */
    synchronized void gathered(GatheringNode node) {
        this.lastActivity = System.currentTimeMillis();
        if (node.getGatheringType() != GatheringType.UNKNOWN) addDataNode(new GatheringStatNode().gathered(node));
    }
}
