/*
 * Copies a LootPool's name, internal name, type and rewards into this subclass and adds a
 * popularity flag, a total offer pull count and per-reward-type offer counts. The rewards list is
 * the source pool's own list, not a copy.
 */
package com.welraro.wynncraft.lootpool.dto;

import com.welraro.wynncraft.lootrun.reward.items.LootrunReward;

import java.util.Map;

import lombok.Getter;

/**
 * A pool from the game API together with the pull statistics the vision server gathered for it.
 */
public class RichLootPoolContext extends LootPool {
    @Getter
    private final boolean popular;
    @Getter
    private final long offerPullCount;
    private final Map<LootrunReward.Type, Long> offerCounts;

    public RichLootPoolContext(LootPool pool, boolean popular, long offerPullCount, Map<LootrunReward.Type, Long> offerCounts) {
        setName(pool.getName());
        setInternalName(pool.getInternalName());
        setType(pool.getType());
        setRewards(pool.getRewards());
        this.popular = popular;
        this.offerPullCount = offerPullCount;
        this.offerCounts = offerCounts;
    }

    /**
     * A type missing from offerCounts reads as 0 rather than null.
     */
    public long getOfferCountOf(LootrunReward.Type type) {
        return offerCounts.getOrDefault(type, 0L);
    }
}
