package com.welraro.service.api.wynncraft;

import com.welraro.service.Service;
import com.welraro.wynncraft.ability.AbilityInitializer;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;

import java.util.concurrent.CompletableFuture;

/**
 * Fetches the aspects of every class from the game API in the background when built.
 */
public class AspectDatabaseService extends Service {
    public AspectDatabaseService() {
        CompletableFuture.runAsync(() -> AbilityInitializer.initialize(AspectDatabase.aspectsCache));
    }
}
