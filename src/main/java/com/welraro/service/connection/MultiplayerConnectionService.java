package com.welraro.service.connection;

import com.welraro.Welraro;
import com.welraro.service.Service;
import com.welraro.service.connection.event.WynncraftConnectionEvents;

import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_642;

/**
 * Follows the client's server connection: joining a Wynncraft server posts Join, and leaving it
 * posts Disconnect. A server counts as Wynncraft when its host is wynncraft.com or a subdomain of
 * it; the beta is the "beta." subdomain.
 */
public class MultiplayerConnectionService extends Service {

    private volatile boolean inWynncraft;
    private volatile boolean lastJoinedBeta;

    public MultiplayerConnectionService() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> onJoin(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onDisconnect());
    }

    private void onJoin(class_310 client) {
        class_642 server = client.method_1558();
        if (server == null) return;
        // "play.wynncraft.com:25565" gives the host "play.wynncraft.com".
        String host = server.field_3761.toLowerCase(Locale.ROOT).split(":")[0];
        if (!host.equals("wynncraft.com") && !host.endsWith(".wynncraft.com")) return;

        lastJoinedBeta = host.startsWith("beta.");
        inWynncraft = true;
        Welraro.postEvent(new WynncraftConnectionEvents.Join());
    }

    private void onDisconnect() {
        if (!inWynncraft) return;
        // Posted while still on Wynncraft, so what it ends (a raid) is still reported there.
        Welraro.postEvent(new WynncraftConnectionEvents.Disconnect());
        inWynncraft = false;
    }

    public boolean isInWynncraft() {
        return inWynncraft;
    }

    public boolean isLastJoinedBeta() {
        return lastJoinedBeta;
    }
}
