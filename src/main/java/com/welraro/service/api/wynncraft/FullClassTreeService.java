package com.welraro.service.api.wynncraft;

import com.welraro.service.Service;
import com.welraro.wynncraft.ability.AbilityInitializer;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;

import java.util.concurrent.CompletableFuture;

/**
 * Fetches the full ability trees of every class from the game API in the background when built.
 */
public class FullClassTreeService extends Service {
    public FullClassTreeService() {
        CompletableFuture.runAsync(() -> AbilityInitializer.initialize(FullClassTree.fullTreeCache));
    }
}
