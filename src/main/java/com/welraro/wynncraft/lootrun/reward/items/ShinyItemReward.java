/*
 * Major reward for shiny gear; parse strips the shiny prefix from names.
 */
package com.welraro.wynncraft.lootrun.reward.items;

public class ShinyItemReward extends MajorReward {
    public ShinyItemReward(String name, int count) {
        super(Type.SHINY_MYTHIC_GEAR, name, count);
    }
}
