/*
 * Declares the config categories as constants. Each one registers itself with the category manager
 * in its constructor, so all eight are created and registered in declaration order when this class
 * is first initialized.
 */
package com.welraro.persistent.config.component;

/**
 * The config menu's categories, listed in this order.
 */
public final class ConfigCategories {
    public static final ConfigCategory RAID = new ConfigCategory("Raid");
    public static final ConfigCategory COMBAT = new ConfigCategory("Combat");
    public static final ConfigCategory BUILD_GEAR = new ConfigCategory("Build & Gear");
    public static final ConfigCategory PROF = new ConfigCategory("Professions");
    public static final ConfigCategory PLAYER = new ConfigCategory("Player");
    public static final ConfigCategory CHAT = new ConfigCategory("Chat");
    public static final ConfigCategory COMMUNICATION = new ConfigCategory("Communication");
    public static final ConfigCategory UNCATEGORIZED = new ConfigCategory("Uncategorized");

    /**
     * Private so the class is never instantiated and serves only as a holder of constants.
     */
    private ConfigCategories() {
    }
}
