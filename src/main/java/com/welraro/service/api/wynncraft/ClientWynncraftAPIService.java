package com.welraro.service.api.wynncraft;

import com.welraro.service.Service;
import com.welraro.service.connection.MultiplayerConnectionService;
import com.welraro.service.scheduler.SchedulerService;
import com.welraro.service.session.SessionService;

/**
 * Built by Services with the session, scheduler and connection services it depends on. The
 * game-API callers build their URLs on API.
 */
public class ClientWynncraftAPIService extends Service {

    /**
     * Base of the game's public API. The system property welraro.wynncraftApi points it at
     * another host, such as a local replacement.
     */
    public static final String API = System.getProperty("welraro.wynncraftApi", "https://api.wynncraft.com");

    public ClientWynncraftAPIService(SessionService session, SchedulerService scheduler, MultiplayerConnectionService multiplayer) {
    }
}
