package com.welraro.core.manager;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;

import java.util.List;

/**
 * Loads the persistent data other than the config, which loads first on its own.
 */
public class PersistentManager {
    public void initialize() {
        for (DataManager manager : List.of(DataManagers.SECRETS, DataManagers.COMMON, DataManagers.RAID, DataManagers.ABILITY_TREE, DataManagers.GATHERING)) {
            manager.initialize();
        }
        EventBus.postEvent(new PersistentInitializeEvent(), Phase.POST);
    }
}
