/*
 * Minor reward; parse gives it type OTHER when nothing else matches.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public class FillerReward extends LootrunReward {
    public FillerReward(Type type, String name, int count) {
        super(type, name, count);
    }
}
