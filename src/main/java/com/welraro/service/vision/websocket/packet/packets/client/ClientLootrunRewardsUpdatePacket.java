package com.welraro.service.vision.websocket.packet.packets.client;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.LootrunRewardStatus;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.List;

/**
 * Rewards pulled from a lootrun reward chest.
 */
@JsonTypeName("lootrun_rewards_update")
public record ClientLootrunRewardsUpdatePacket(LootrunType lootrun, int rewardPulls, int rerollsLeft,
                                              LootrunRewardStatus status,
                                              List<LootrunReward.Serialized> rewards) implements ClientPacket {
}
