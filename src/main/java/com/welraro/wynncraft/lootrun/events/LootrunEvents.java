/*
 * Event types about lootrun reward chests and loot pool previews, grouped in one holder class.
 * Each event is fixed once built: the constructor stores what it is given and the getters return
 * it, with lists kept by reference rather than copied here. Rewards are typed by LootrunReward's
 * subclasses, so a pull splits them into major and filler lists, while a full pool keeps them
 * mixed.
 */
package com.welraro.wynncraft.lootrun.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardStatus;
import com.welraro.wynncraft.lootrun.reward.items.FillerReward;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;
import com.welraro.wynncraft.lootrun.reward.items.MajorReward;

import java.util.List;

public final class LootrunEvents {
    /**
     * Never instantiated; only the nested event classes are used.
     */
    private LootrunEvents() {}

    /**
     * One pull of a camp's reward chest; the same shape serves both an offer and an accepted
     * result, told apart by status.
     */
    public static class RewardsPulled extends Event {
        private final LootrunType lootrun;
        private final int rewardPulls;
        private final int rerollsLeft;
        /**
         * Shiny items, mythic gear, mythic Corkian augments and wards belong here, since each is a
         * MajorReward; emeralds and everything else go to fillerRewards.
         */
        private final List<MajorReward> majorRewards;
        private final List<FillerReward> fillerRewards;
        private final LootrunRewardStatus status;

        public RewardsPulled(LootrunType lootrun, int rewardPulls, int rerollsLeft, List<MajorReward> majorRewards,
                             List<FillerReward> fillerRewards, LootrunRewardStatus status) {
            this.lootrun = lootrun;
            this.rewardPulls = rewardPulls;
            this.rerollsLeft = rerollsLeft;
            this.majorRewards = majorRewards;
            this.fillerRewards = fillerRewards;
            this.status = status;
        }

        public LootrunType getLootrun() {
            return lootrun;
        }

        public int getRewardPulls() {
            return rewardPulls;
        }

        public int getRerollsLeft() {
            return rerollsLeft;
        }

        public List<MajorReward> getMajorRewards() {
            return majorRewards;
        }

        public List<FillerReward> getFillerRewards() {
            return fillerRewards;
        }

        public LootrunRewardStatus getStatus() {
            return status;
        }
    }

    /**
     * The first page of a camp's loot pool preview was read; holds the major rewards known so far.
     */
    public static class MajorLootPoolDiscovered extends Event {
        private final LootrunType lootrun;
        private final List<MajorReward> majorRewards;

        public MajorLootPoolDiscovered(LootrunType lootrun, List<MajorReward> majorRewards) {
            this.lootrun = lootrun;
            this.majorRewards = majorRewards;
        }

        public LootrunType getLootrun() {
            return lootrun;
        }

        public List<MajorReward> getMajorRewards() {
            return majorRewards;
        }
    }

    /**
     * Every page of a camp's loot pool preview was read.
     */
    public static class FullLootPoolDiscovered extends Event {
        private final LootrunType lootrun;
        /**
         * Major and filler rewards together; callers tell them apart by class, for example with
         * instanceof MajorReward.
         */
        private final List<LootrunReward> rewards;

        public FullLootPoolDiscovered(LootrunType lootrun, List<LootrunReward> rewards) {
            this.lootrun = lootrun;
            this.rewards = rewards;
        }

        public LootrunType getLootrun() {
            return lootrun;
        }

        public List<LootrunReward> getRewards() {
            return rewards;
        }
    }
}
