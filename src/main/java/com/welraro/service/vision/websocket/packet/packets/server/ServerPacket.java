package com.welraro.service.vision.websocket.packet.packets.server;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A packet the Vision server sends over the websocket, told apart by its "type" field.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = ServerRaidStreakUpdatePacket.class, name = "raid_streak_update")
})
public interface ServerPacket {
    void handle();
}
