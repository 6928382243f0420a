package com.welraro.wynncraft.ability.tree.data.node.type;

import com.welraro.util.navigation.Direction;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.wynncraft.ability.tree.data.node.TreeNode;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2960;

import tools.jackson.databind.JsonNode;

/**
 * A connector cell. Its icon name lists the directions it joins, e.g. "connector_up_down"; its
 * family names the abilities it leads to, and the family map which direction leads to which.
 */
public class ConnectorNode extends TreeNode {
    private final List<String> family = new ArrayList<>();
    private final List<Direction> directions = new ArrayList<>();
    private final Map<Direction, Set<String>> familyMap = new EnumMap<>(Direction.class);

    public ConnectorNode(JsonNode node) {
        super(node.path("meta"));
        node.path("family").forEach(member -> family.add(member.asString()));
        for (String part : node.path("meta").path("icon").asString().split("_")) {
            for (Direction direction : Direction.values()) {
                if (direction.name().equalsIgnoreCase(part)) directions.add(direction);
            }
        }
    }

    private static String textureName(List<Direction> directions) {
        return "connector_" + directions.stream().map(d -> d.name().toLowerCase(Locale.ROOT)).sorted().collect(Collectors.joining("_"));
    }

    public List<String> getFamily() {
        return family;
    }

    public List<Direction> getDirections() {
        return directions;
    }

    public Map<Direction, Set<String>> getFamilyMap() {
        return familyMap;
    }

    @Override
    public class_2960 getBaseTexture() {
        return texture(textureName(directions));
    }

    @Override
    public class_2960 getActiveTexture() {
        return texture(textureName(directions) + "_active");
    }

    /**
     * Only the directions whose next cell lies on a marked path are drawn active.
     */
    @Override
    public class_2960 getActiveTexture(MarkedGrid grid) {
        List<Direction> marked = directions.stream().filter(d -> grid.contains(d.getPathHead(coordinates))).toList();
        return marked.isEmpty() ? getActiveTexture() : texture(textureName(marked) + "_active");
    }
}
