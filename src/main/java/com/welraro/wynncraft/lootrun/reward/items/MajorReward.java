/*
 * Major reward, used by parse for Corkian augments, wards and mythic gear.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public class MajorReward extends LootrunReward {
    public MajorReward(Type type, String name, int count) {
        super(type, name, count);
    }
}
