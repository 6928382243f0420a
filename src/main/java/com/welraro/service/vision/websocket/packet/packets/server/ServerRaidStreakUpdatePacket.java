package com.welraro.service.vision.websocket.packet.packets.server;

import com.welraro.Welraro;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.event.RaidStreakUpdateEvent;

/**
 * The player's raid streaks before and after a raid the server has counted.
 */
public record ServerRaidStreakUpdatePacket(VisionRaidData previous, VisionRaidData updated) implements ServerPacket {

    @Override
    public void handle() {
        Welraro.postEvent(new RaidStreakUpdateEvent(previous, updated));
    }
}
