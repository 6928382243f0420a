/*
 * Reads the signed-in account's UUID from the game client. On each Wynncraft join it posts one
 * fresh NewSessionEvent twice, first at PRE and then at POST.
 */
package com.welraro.service.session;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.service.Service;
import com.welraro.service.connection.event.WynncraftConnectionEvents;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.util.general.McUtils;

import java.util.UUID;

/**
 * The signed-in account, and a new session each time the player joins Wynncraft.
 */
public class SessionService extends Service {

    public UUID getPlayerUuid() {
        return McUtils.getMinecraft().method_1548().method_44717();
    }

    /**
     * Asks the client again on each call; nothing is cached.
     */
    public String getPlayerUuidAsString() {
        return getPlayerUuid().toString();
    }

    @EventHandler(alwaysInvoke = true)
    public void onJoinWynn(WynncraftConnectionEvents.Join event) {
        // The same event object goes through both phases, so POST handlers see any change that PRE
        // handlers made to it.
        NewSessionEvent session = new NewSessionEvent();
        Welraro.postEvent(session, Phase.PRE);
        Welraro.postEvent(session, Phase.POST);
    }
}
