/*
 * Merges several loot pools' rewards into one list, keeping one entry per name, amount and shiny
 * flag, each recording the names of the pools it appears in. The first occurrence supplies the
 * copied fields; later matches only add their pool name.
 */
package com.welraro.wynncraft.lootpool.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LootPoolRewardOriginContext extends LootPool.Reward {

    private final List<String> available = new ArrayList<>();

    public LootPoolRewardOriginContext(LootPool.Reward source, String poolName) {
        setName(source.getName());
        setType(source.getType());
        setAmount(source.getAmount());
        setAlways(source.isAlways());
        setTier(source.getTier());
        setShiny(source.getShiny());
        this.addPool(poolName);
    }

    public void addPool(String poolName) {
        // Null, blank and already-listed pool names are skipped, so each name is listed at most
        // once.
        if (poolName == null || poolName.isBlank() || this.available.contains(poolName)) {
            return;
        }
        this.available.add(poolName);
    }

    public static List<LootPool.Reward> merge(List<LootPool> pools) {
        // Insertion order keeps rewards in the order they first appear across the pools.
        Map<RewardKey, LootPoolRewardOriginContext> merged = new LinkedHashMap<>();
        for (LootPool pool : pools) {
            String poolName = pool.getName();
            for (LootPool.Reward reward : pool.getRewards()) {
                // Type and tier are not in the key, so matching rewards that differ in them keep
                // the first one's values.
                RewardKey key = new RewardKey(reward.getName(), reward.getAmount(), reward.getShiny());
                LootPoolRewardOriginContext existing = merged.get(key);
                if (existing == null) {
                    merged.put(key, new LootPoolRewardOriginContext(reward, poolName));
                } else {
                    existing.addPool(poolName);
                }
            }
        }
        // The returned list cannot be modified.
        return List.copyOf(merged.values());
    }

    public List<String> getAvailable() {
        return this.available;
    }

    private record RewardKey(String name, int amount, Boolean shiny) {

        private RewardKey {
            // Null names are normalised so nameless rewards with equal amount and shiny flag still
            // merge.
            name = name == null ? "" : name;
        }
    }
}
