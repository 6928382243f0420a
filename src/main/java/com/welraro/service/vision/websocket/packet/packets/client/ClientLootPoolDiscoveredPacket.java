package com.welraro.service.vision.websocket.packet.packets.client;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.welraro.wynncraft.lootrun.LootrunType;
import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.List;

/**
 * A loot pool seen in a lootrun's preview: only its major rewards, or all of them when full.
 */
@JsonTypeName("loot_pool_discovered")
public record ClientLootPoolDiscoveredPacket(LootrunType lootrun, List<LootrunReward.Serialized> rewards,
                                             boolean full) implements ClientPacket {
}
