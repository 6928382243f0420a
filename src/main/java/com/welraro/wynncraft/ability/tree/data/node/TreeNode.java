package com.welraro.wynncraft.ability.tree.data.node;

import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.wynncraft.ability.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.ability.tree.data.node.type.ConnectorNode;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

/**
 * A cell of the ability map: an ability or a connector. The API gives coordinates within a page of
 * six rows; here they run over the whole tree, so page 2 starts at row 7.
 */
public abstract class TreeNode {
    protected final int page;
    protected final Coordinate coordinates;

    protected TreeNode(JsonNode meta) {
        this.page = meta.path("page").asInt(1);
        JsonNode position = meta.path("coordinates");
        this.coordinates = new Coordinate(position.path("x").asInt(), position.path("y").asInt() + (page - 1) * 6);
    }

    /**
     * Reads one node of the map: {"type": "ability"|"connector", "meta": {"page", "coordinates":
     * {"x", "y"}, "id" or "icon"}, "family": [...]}.
     */
    public static TreeNode of(JsonNode node) {
        if ("connector".equals(node.path("type").asString())) return new ConnectorNode(node);
        return new AbilityNode(node);
    }

    protected static class_2960 texture(String name) {
        return class_2960.method_60655("welraro", "textures/wynncraft/ability/" + name + ".png");
    }

    public int getPage() {
        return page;
    }

    public Coordinate getCoordinates() {
        return coordinates;
    }

    public abstract class_2960 getBaseTexture();

    public abstract class_2960 getActiveTexture();

    /**
     * The active look when the marked paths of a built tree decide it.
     */
    public class_2960 getActiveTexture(MarkedGrid grid) {
        return getActiveTexture();
    }
}
