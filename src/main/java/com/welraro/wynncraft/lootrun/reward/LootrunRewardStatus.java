package com.welraro.wynncraft.lootrun.reward;

/**
 * OFFER: rewards shown after a pull; ACCEPTED: the chest was closed with them.
 */
public enum LootrunRewardStatus {
    OFFER,
    ACCEPTED
}
