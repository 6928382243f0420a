/*
 * Base for ability trees. pages maps a page key to a grid from coordinate to node, and the ability
 * and connector lists are derived from all pages. getAbilityNodes and getConnectorNodes build both
 * lists together on first use. The abilityNodeOf and connectorNodeOf lookups read the fields
 * directly, so one of those getters must run before them.
 */
package com.welraro.wynncraft.ability.tree.data;

import com.welraro.util.general.LogUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.ability.tree.data.node.TreeNode;
import com.welraro.wynncraft.ability.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.ability.tree.data.node.type.ConnectorNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;

public abstract class AbstractTree {
    protected static final Logger LOGGER = LogUtils.getLogger();
    protected Map<String, Map<Coordinate, TreeNode>> pages = new HashMap<>();
    protected List<AbilityNode> abilityNodes;
    protected List<ConnectorNode> connectorNodes;

    public Map<Coordinate, TreeNode> getPage(String page) {
        // An unknown page gives a fresh empty map that is not stored in pages, so writes to it are
        // lost.
        if (!pages.containsKey(page)) return new HashMap<>();
        return pages.get(page);
    }

    public Optional<AbilityNode> getAbilityNodeFromName(String name) {
        return this.getAbilityNodes().stream().filter(an -> an.getName().equals(name)).findFirst();
    }

    public List<AbilityNode> getAbilityNodes() {
        if (abilityNodes == null) buildNodeLists();
        return abilityNodes;
    }

    public List<ConnectorNode> getConnectorNodes() {
        if (connectorNodes == null) buildNodeLists();
        return connectorNodes;
    }

    /**
     * Builds the lists once; later changes to pages are not seen unless this runs again.
     */
    protected void buildNodeLists() {
        abilityNodes = new ArrayList<>();
        connectorNodes = new ArrayList<>();

        // Pages are HashMaps, so list order follows hash iteration rather than coordinates.
        pages.values().forEach(cm -> cm.values().forEach(n -> {
            if (n instanceof AbilityNode an) abilityNodes.add(an);
            if (n instanceof ConnectorNode cn) connectorNodes.add(cn);
        }));
    }

    /**
     * Unlike getAbilityNodeFromName, this reads the field directly and throws NullPointerException
     * if the lists have not been built yet.
     */
    public Optional<AbilityNode> abilityNodeOfName(String name) {
        return abilityNodes.stream().filter(an -> an.getName().equals(name)).findFirst();
    }

    public Optional<AbilityNode> abilityNodeOfCoordinate(Coordinate coordinate) {
        return abilityNodes.stream().filter(an -> an.getCoordinates().equals(coordinate)).findFirst();
    }

    public Optional<ConnectorNode> connectorNodeOfCoordinate(Coordinate coordinate) {
        return connectorNodes.stream().filter(cn -> cn.getCoordinates().equals(coordinate)).findFirst();
    }

    public Map<String, Map<Coordinate, TreeNode>> getPages() {
        return pages;
    }
}
