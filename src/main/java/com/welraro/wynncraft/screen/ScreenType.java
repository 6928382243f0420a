package com.welraro.wynncraft.screen;

/**
 * Container screens told apart by their title. Only the raid-ready and trade-market titles are known; a type
 * with an empty title never matches a screen.
 */
public enum ScreenType {
    RAID_READY("\udaff\udfe1\ue00c"),
    TRADE_MARKET("\udaff\udfe8\ue011"),
    LOOTRUN_REWARD_CHEST(""),
    ASPECT(""),
    ABILITY_TREE(""),
    ABILITY_RESET(""),
    SILENT_EXPANSE_LOOT_POOL(""),
    SKY_ISLANDS_LOOT_POOL(""),
    MOLTEN_HEIGHTS_LOOT_POOL(""),
    CORKUS_LOOT_POOL(""),
    CANYON_OF_THE_LOST_LOOT_POOL("");

    private final String title;

    ScreenType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean matches(String screenTitle) {
        return !this.title.isEmpty() && this.title.equals(screenTitle);
    }
}
