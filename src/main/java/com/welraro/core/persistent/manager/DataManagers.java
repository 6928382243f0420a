/*
 * Holds one shared instance of each persistent store. The config, secrets and common stores are
 * json files under a relative welraro folder. The raid, ability tree and gathering stores are
 * built by their own classes. The private constructor keeps the holder from being instantiated.
 */
package com.welraro.core.persistent.manager;

import com.welraro.persistent.config.ConfigManager;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.wynncraft.professions.GatheringData;
import com.welraro.wynncraft.raid.data.RaidStatisticManager;

import java.nio.file.Path;

/**
 * Every persistent data file, each kept under the welraro folder.
 */
public final class DataManagers {
    /**
     * These paths are relative, so they resolve against the process working directory.
     */
    public static final ConfigManager CONFIG = new ConfigManager(Path.of("welraro", "config.json"));
    public static final DataManager SECRETS = new DataManager(Path.of("welraro", "secrets.json"));
    public static final DataManager COMMON = new DataManager(Path.of("welraro", "common.json"));
    public static final RaidStatisticManager RAID = new RaidStatisticManager();
    public static final AbilityTreesDataManager ABILITY_TREE = new AbilityTreesDataManager();
    public static final GatheringData GATHERING = new GatheringData();

    private DataManagers() {
    }
}
