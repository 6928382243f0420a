/*
 * Filler reward that LootrunReward.parse makes for names containing emerald.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public class EmeraldReward extends FillerReward {
    public EmeraldReward(String name, int count) {
        super(Type.EMERALD, name, count);
    }
}
