package com.welraro.feature.lootrun;

import com.welraro.core.event.EventHandler;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardStatus;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.util.EnumMap;
import java.util.Map;

/**
 * Counts, per lootrun camp, the reward chests you accepted, their pulls and the major rewards in
 * them, and sends the chest's major rewards and the camp's totals to chat on each accepted chest.
 */
public class LootrunRewardStatsTrackerFeature extends Feature {
    /**
     * Chests accepted, pulls and major rewards, per camp.
     */
    private final Map<LootrunType, int[]> totals = new EnumMap<>(LootrunType.class);

    public LootrunRewardStatsTrackerFeature() {
        super("Lootrun Reward Statistics Tracker", "Tracks the rewards of the lootrun reward chests you accept", false, ConfigCategories.UNCATEGORIZED);
    }

    @EventHandler
    public void onRewardsPulled(LootrunEvents.RewardsPulled event) {
        if (event.getStatus() != LootrunRewardStatus.ACCEPTED) return;
        int[] total = this.totals.computeIfAbsent(event.getLootrun(), lootrun -> new int[3]);
        total[0]++;
        total[1] += event.getRewardPulls();
        total[2] += event.getMajorRewards().size();

        TextBlock block = new TextBlock().addLine("§6" + event.getLootrun().getPoolName() + " §7- §f" + event.getRewardPulls() + " pulls");
        for (MajorReward reward : event.getMajorRewards()) {
            block.addLine("§7 • §d" + reward.serialize().name() + (reward.serialize().count() > 1 ? " §7x" + reward.serialize().count() : ""));
        }
        block.addLine(String.format("§7Total: §f%d chests §7· §f%d pulls §7· §d%d major rewards", total[0], total[1], total[2]));
        McUtils.sendFeedback(block);
    }
}
