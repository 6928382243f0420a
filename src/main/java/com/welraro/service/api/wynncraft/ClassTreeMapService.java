package com.welraro.service.api.wynncraft;

import com.welraro.service.Service;
import com.welraro.wynncraft.ability.AbilityInitializer;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;

import java.util.concurrent.CompletableFuture;

/**
 * Fetches the ability maps of every class from the game API in the background when built.
 */
public class ClassTreeMapService extends Service {
    public ClassTreeMapService() {
        CompletableFuture.runAsync(() -> AbilityInitializer.initialize(ClassTreeMap.treeMapCache));
    }
}
