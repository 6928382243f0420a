package com.welraro.service.vision.websocket.packet.packets.client;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.types.WynnRaid;

/**
 * A raid that ended: the raid's persist key and why it ended.
 */
@JsonTypeName("raid_update")
public record ClientRaidUpdatePacket(String raid, RaidEndReason reason) implements ClientPacket {

    public ClientRaidUpdatePacket(WynnRaid context, RaidEndReason reason) {
        this(context.persistKey(), reason);
    }
}
