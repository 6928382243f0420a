/*
 * Carries one gathering type to Vision under the type name gathering_update. fromNode keeps only
 * the node's gathering type and sends nothing else about the node.
 */
package com.welraro.service.vision.websocket.packet.packets.client;

import com.fasterxml.jackson.annotation.JsonTypeName;
import com.welraro.wynncraft.professions.GatheringNode;
import com.welraro.wynncraft.professions.enums.GatheringType;

/**
 * A gathering node that matured, by its gathering type.
 */
@JsonTypeName("gathering_update")
public record ClientGatheringUpdatePacket(GatheringType gatheringType) implements ClientPacket {

    public static ClientGatheringUpdatePacket fromNode(GatheringNode node) {
        return new ClientGatheringUpdatePacket(node.getGatheringType());
    }
}
