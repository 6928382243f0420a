/*
 * Loads a class's full ability map through an expiring cache. The fetch function requests the map
 * from the API, builds a page-keyed grid of nodes and runs determineFamily, which splits each
 * connector's family among its directions. It then wraps the grid in a ClassTreeMap, whose
 * constructor numbers the ability nodes. determineFamily changes the connector nodes in place
 * before they are wrapped. nodeFromId and getNodeFromCoordinate read the ids and the grid back.
 */
package com.welraro.wynncraft.ability.tree.data;

import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.util.navigation.Path;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.ability.tree.data.node.TreeNode;
import com.welraro.wynncraft.ability.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.ability.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.ability.tree.trees.AbilityTree;
import com.welraro.wynncraft.character.ClassType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.mutable.MutableInt;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class ClassTreeMap extends AbstractTree {

    public static final CacheMap<String, ClassTreeMap> treeMapCache = CacheMap.<String, ClassTreeMap>of("treeMap", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                Request request = Request.wynncraft(String.format("%s/v3/ability/map/%s", ClientWynncraftAPIService.API, className));
                Pair<JsonNode, Long> responsePair = request.processWynnNode();
                Long time = responsePair.getRight();
                JsonNode response = responsePair.getLeft();
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                Map<String, Map<Coordinate, TreeNode>> result = new HashMap<>();
                // Each top-level property is a page name whose value is a list of raw nodes.
                for (Map.Entry<String, JsonNode> pageEntry : response.properties()) {
                    String pageName = pageEntry.getKey();
                    JsonNode pageNode = pageEntry.getValue();
                    Map<Coordinate, TreeNode> pageNodes = new HashMap<>();
                    for (JsonNode rawTreeNode : pageNode) {
                        TreeNode node = TreeNode.of(rawTreeNode);
                        // Within a page, a later node at the same coordinate replaces an earlier
                        // one.
                        pageNodes.put(node.getCoordinates(), node);
                    }
                    result.put(pageName, pageNodes);
                }
                determineFamily(result);
                return Pair.of(new ClassTreeMap(result), 9999999999L);
            })
            .expire(2 * 60L * 1000L);

    /**
     * Filled once by assignIds in the constructor.
     */
    private final Map<Integer, AbilityNode> idMap = new HashMap<>();

    private ClassTreeMap(Map<String, Map<Coordinate, TreeNode>> map) {
        this.pages = map;
        this.assignIds(map);
    }

    public static ClassTreeMap of(ClassType classType) {
        return treeMapCache.getInstant(classType.getName().toLowerCase());
    }

    /**
     * Returns null for an id that assignIds never gave out.
     */
    public @Nullable AbilityNode nodeFromId(int id) {
        return this.idMap.get(id);
    }

    // Assigns each family member of a connector node to the direction with the shortest path towards it
    private static void determineFamily(Map<String, Map<Coordinate,TreeNode>> map) {
        // An anonymous subclass lets the raw map reuse AbstractTree's lookups; the
        // getConnectorNodes call below builds the lists that abilityNodeOfName needs.
        AbstractTree tree = new AbstractTree() { {pages = map;}};

        for (ConnectorNode connectorNode : tree.getConnectorNodes()) {
            List<String> family = new ArrayList<>(connectorNode.getFamily());
            Coordinate connectorCoordinate = connectorNode.getCoordinates();
            // Candidate triples of member, direction and path length; the set collapses exact
            // repeats.
            Set<Triple<String, Direction, Integer>> directionMap = new HashSet<>();

            connectorNode.getDirections().forEach(direction -> {
                // Head is the first coordinate reached by leaving the connector in this direction.
                Coordinate head = direction.getPathHead(connectorCoordinate);
                for (String member : new ArrayList<>(family)) {
                    Optional<AbilityNode> opt = tree.abilityNodeOfName(member);
                    if (opt.isEmpty()) {
                        LOGGER.warn("Cannot find ability node from name: {}", member);
                        continue;
                    }
                    AbilityNode ability = opt.get();
                    Optional<AbilityNode> optAbility = tree.abilityNodeOfCoordinate(head);
                    // An ability sitting right at the head counts only if it is this member, and
                    // length 0 lets it beat any path.
                    if (optAbility.isPresent()) {
                        if (optAbility.get().getName().equals(member)) {
                            directionMap.add(Triple.of(member, direction, 0));
                        }
                    } else {
                        Optional<ConnectorNode> optConnector = tree.connectorNodeOfCoordinate(head);
                        if (optConnector.isEmpty()) {
                            LOGGER.warn("Cannot find connector node from coordinate: {}", head);
                            // With neither an ability nor a connector at the head, break skips the
                            // remaining members for this direction only; other directions still
                            // run.
                            break;
                        }
                        Coordinate headConnectorCoordinate = optConnector.get().getCoordinates();
                        // Searches from the head connector to the member's ability, limited to the
                        // coordinates of other connectors whose family lists this member; this
                        // connector is excluded so the path cannot turn back through it.
                        Optional<Path> path = headConnectorCoordinate.findMiddlePath(ability.getCoordinates(), tree.getConnectorNodes().stream().filter(cn -> cn.getFamily().contains(member)).map(ConnectorNode::getCoordinates).filter(c -> !c.equals(connectorCoordinate)).collect(Collectors.toSet()), true);
                        path.ifPresent(coordinates -> directionMap.add(Triple.of(member, direction, coordinates.size())));
                    }
                }
            });

            // The shortest candidate wins for each member: lengths 3 through one direction and 1
            // through another put the member under the second. Equal lengths resolve in set
            // iteration order.
            family.forEach(member -> directionMap.stream()
                    .filter(t -> t.getLeft().equals(member))
                    .min(Comparator.comparingInt(Triple::getRight))
                    .ifPresentOrElse(best -> connectorNode.getFamilyMap().computeIfAbsent(best.getMiddle(), d -> new HashSet<>()).add(best.getLeft()), () -> {
                        LOGGER.warn("Undestined family member ({}) in connector node {}", member, connectorCoordinate);
                    }));

            // Gives every direction of the connector an entry, empty if needed, so family-map
            // lookups for those directions do not return null.
            connectorNode.getDirections().forEach(d -> connectorNode.getFamilyMap().computeIfAbsent(d, direction -> {
                LOGGER.warn("Connector node {} direction {} has no connecting members", connectorCoordinate, d);
                return new HashSet<>();
            }));
        }
    }

    /**
     * Numbers the ability nodes of all pages in a single sequence, sorted by the text form of
     * their coordinates, so ids repeat for the same set of nodes.
     */
    private void assignIds(Map<String, Map<Coordinate, TreeNode>> map) {
        MutableInt counter = new MutableInt(0);
        map.values().stream()
                .flatMap(m -> m.values().stream())
                .filter(n -> n instanceof AbilityNode)
                .map(n -> (AbilityNode) n)
                .sorted(Comparator.comparing(n -> n.getCoordinates().toString()))
                .forEach(node -> {
                    // The map key and the node id come from the same counter value: get reads it,
                    // then getAndIncrement returns that value for the node and advances the
                    // counter.
                    this.idMap.put(counter.get().intValue(), node);
                    node.setId(counter.getAndIncrement());
                });
    }

    public @Nullable TreeNode getNodeFromCoordinate(Coordinate coordinate) {
        // The page key is derived from the coordinate itself; a missing page or coordinate gives
        // null.
        return this.pages.getOrDefault(AbilityTree.pageStringFromCoordinate(coordinate), new HashMap<>()).get(coordinate);
    }
}
