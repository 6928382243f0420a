package com.welraro.service.vision.websocket.packet.packets.client;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * A packet the client sends over the Vision websocket: one JSON text message whose "type" field
 * is the packet's type name, e.g. {"type":"raid_update","raid":"NOG","reason":"COMPLETED"}.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, property = "type")
public interface ClientPacket {
}
