/*
 * Models one class's full ability tree as read from the Wynncraft API, and caches it per class.
 * The cache's fetch function requests the tree, turns an error response into an exception and maps
 * the JSON with the lenient mapper. It then walks every page to give each node its page number and
 * a link back to the tree; node descriptions and archetype lookups depend on that link. of reads
 * the cache through getInstant and is marked nullable, so callers must handle a null tree. A
 * node's description can be built on its own, or with each requirement checked against an ability
 * tree's data.
 */
package com.welraro.wynncraft.ability.tree.data;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.service.api.wynncraft.ClientWynncraftAPIService;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.ability.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.ability.tree.trees.AbilityTree;
import com.welraro.wynncraft.ability.tree.trees.AbilityTree.TreeData;
import com.welraro.wynncraft.character.ClassType;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

/**
 * A class's ability tree with names, descriptions, requirements, links and locks, from
 * /v3/ability/tree/{class}: {"archetypes": {key: {"name"}}, "pages": {"1": {abilityKey: node}}}.
 * Ability keys are the names the ability map uses.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class FullClassTree {
    /**
     * Keyed by lowercased class name; entries expire after two minutes like the ability map.
     */
    public static final CacheMap<String, FullClassTree> fullTreeCache = CacheMap.<String, FullClassTree>of("fullTree", CacheType.EXPIRE)
            .fetchFunctionWithExpiration(className -> {
                // The key arrives already lowercased by of, so the path segment is the lowercase
                // class name.
                Request request = Request.wynncraft(String.format("%s/v3/ability/tree/%s", ClientWynncraftAPIService.API, className));
                // Only the JSON body, the left side of the pair, is used.
                JsonNode response = request.processWynnNode().getLeft();
                // An error object becomes an exception carrying the API's message, so the mapping
                // below never runs on an error body.
                if (response.hasNonNull("Error"))
                    throw new IllegalArgumentException(response.get("Error").asString());
                FullClassTree tree = Constants.LENIENT_MAPPER.treeToValue(response, FullClassTree.class);
                // Page keys are the JSON page names such as "1" and "2", and parseInt turns them
                // into each node's page number; a key that is not a number would throw
                // NumberFormatException here. Nodes must get the tree link here before describe or
                // getArchetype is called on them.
                tree.pages.forEach((page, nodes) -> nodes.values().forEach(node -> {
                    node.page = Integer.parseInt(page);
                    node.tree = tree;
                }));
                return Pair.of(tree, 9999999999L);
            })
            .expire(2 * 60L * 1000L);

    /**
     * Archetype key to its entry, as given under "archetypes"; getArchetype on a node looks its
     * key up here.
     */
    private Map<String, Archetype> archetypes = new LinkedHashMap<>();
    /**
     * Page name to that page's nodes, keyed by ability key; the page name is the string that the
     * fetch function parses into Node.page.
     */
    private Map<String, Map<String, Node>> pages = new LinkedHashMap<>();

    @Nullable
    public static FullClassTree of(ClassType classType) {
        // The key must be the same lowercase class name that the fetch function puts into the
        // request path.
        return fullTreeCache.getInstant(classType.getName().toLowerCase());
    }

    @Nullable
    public Node getNode(AbilityNode abilityNode) {
        return getNode(abilityNode.getName());
    }

    @Nullable
    public Node getNode(String name) {
        // Searches the pages in map order and returns the first node with that key, so if one key
        // appeared on two pages the earlier page would win; null when no page has it.
        return pages.values().stream().map(nodes -> nodes.get(name)).filter(n -> n != null).findFirst().orElse(null);
    }

    /**
     * The coordinate is the one within the page.
     */
    @Nullable
    public Node getNode(String page, Coordinate coordinate) {
        // An unknown page gives an empty map and so null. Nodes match on the page-local
        // coordinate, not the normalized one, so a page-2 node at y 1 is found with y 1, not 7.
        return pages.getOrDefault(page, Map.of()).values().stream().filter(n -> n.getCoordinates().equals(coordinate)).findFirst().orElse(null);
    }

    public Map<String, Map<String, Node>> getPages() {
        return pages;
    }

    public Map<String, Archetype> getArchetypes() {
        return archetypes;
    }

    /**
     * API text; markup tags are dropped.
     */
    public record Markup(String raw) {
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        public static Markup of(String raw) {
            // A JSON null becomes empty text, so getText never works on null.
            return new Markup(raw == null ? "" : raw);
        }

        public class_2561 getText() {
            // Removes every <...> tag, so "<b>Fire</b> Bolt" becomes "Fire Bolt"; a "<" with no
            // closing ">" stays in the text.
            return class_2561.method_43470(raw.replaceAll("<[^>]*>", ""));
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Archetype {
        private Markup name = Markup.of("");

        public Markup getName() {
            return name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Node {
        /**
         * These defaults stand when a field is absent from the JSON, so describe and the getters
         * have values to work with.
         */
        private Markup name = Markup.of("");
        private List<Markup> description = List.of();
        private Position coordinates = new Position(0, 0);
        private Requirements requirements = new Requirements();
        private List<String> links = List.of();
        private List<String> locks = List.of();
        private String archetype;
        /**
         * Kept as raw JSON; only isActiveFloat reads it.
         */
        private JsonNode icon;
        /**
         * Starts at 1 but is overwritten by the fetch function from the page key.
         */
        @JsonIgnore
        private int page = 1;
        @JsonIgnore
        private FullClassTree tree;

        public Markup getName() {
            return name;
        }

        public class_2561 getDescription() {
            return describe(null);
        }

        /**
         * The description with each requirement marked as met or not by the given tree.
         */
        public class_2561 getDescription(AbilityTree abilityTree) {
            return describe(abilityTree.getTreeData());
        }

        /**
         * Adds the gold name, the gray description lines and a blank line. It then adds one
         * requirement line for ability points, one for a required ability when that key is not
         * blank, and one for the minimum archetype count when it is above zero. With null data the
         * lines carry no mark; with data each line gets a check or a cross.
         */
        private class_2561 describe(@Nullable TreeData data) {
            class_5250 text = name.getText().method_27661().method_54663(ColorInteger.GOLD);
            description.forEach(line -> text.method_27693("\n").method_10852(line.getText().method_27661().method_54663(ColorInteger.GRAY)));
            text.method_27693("\n");
            // Met when the remaining points are at least the cost: with a cost of 2, having 2
            // remaining is met and having 1 is not.
            requirement(text, data == null ? null : data.getRemainingAbilityPoints() >= requirements.abilityPoints, "Ability Points: " + requirements.abilityPoints);
            if (!requirements.node.isBlank()) {
                // Resolves the required key to its display name through the tree link, and falls
                // back to the raw key when the tree has no such node.
                Node required = tree.getNode(requirements.node);
                String requiredName = required != null ? required.getName().getText().getString() : requirements.node;
                // Met when any applied ability has exactly the required key as its name.
                requirement(text, data == null ? null : data.getApplied().stream().anyMatch(an -> an.getName().equals(requirements.node)), "Required Ability: " + requiredName);
            }
            if (requirements.archetype.amount > 0) {
                // A missing archetype in the data counts as 0: needing 3 with a count of 2 shows a
                // cross.
                requirement(text, data == null ? null : data.getArchetypes().getOrDefault(requirements.archetype.name, 0) >= requirements.archetype.amount,
                        "Min " + requirements.archetype.name + " Archetype: " + requirements.archetype.amount);
            }
            return text;
        }

        private static void requirement(class_5250 text, @Nullable Boolean met, String line) {
            text.method_27693("\n");
            // The mark, then a space, comes before the gray line.
            if (met != null) text.method_10852((met ? Constants.CHECK_MARK_TEXT : Constants.CROSS_TEXT).method_27661().method_27693(" "));
            text.method_10852(class_2561.method_43470(line).method_54663(ColorInteger.GRAY));
        }

        public Coordinate getCoordinates() {
            // Returns the page-local position; getNormalizedCoordinate gives the position over the
            // whole tree.
            return new Coordinate(coordinates.x(), coordinates.y());
        }

        /**
         * The coordinate over the whole tree, rows of page 2 starting at 7.
         */
        public Coordinate getNormalizedCoordinate() {
            // Each earlier page adds six rows: page 2 at y 1 gives y 7, and page 1 is unchanged.
            return new Coordinate(coordinates.x(), coordinates.y() + (page - 1) * 6);
        }

        /**
         * A menu item shows this node unlocked when its model value is the icon's first range
         * dispatch value.
         */
        public boolean isActiveFloat(float value) {
            // Jackson's path never returns null, so a broken chain ends in a missing node that
            // fails isNumber; only a null icon makes model null. The compare uses exact float
            // equality.
            JsonNode model = icon == null ? null : icon.path("value").path("customModelData").path("rangeDispatch").path(0);
            return model != null && model.isNumber() && model.floatValue() == value;
        }

        public List<String> getLinks() {
            return links;
        }

        public List<String> getLocks() {
            return locks;
        }

        public Optional<Map.Entry<String, Archetype>> getArchetype() {
            // Empty when the node names no archetype or its key is not among the tree's
            // archetypes.
            if (archetype == null || !tree.archetypes.containsKey(archetype)) return Optional.empty();
            return Optional.of(Map.entry(archetype, tree.archetypes.get(archetype)));
        }

        public Requirements getRequirements() {
            return requirements;
        }
    }

    private record Position(int x, int y) {
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class Requirements {
        /**
         * 0 when absent; describe prints the points line for every value.
         */
        private int abilityPoints;
        /**
         * Empty means no required ability; describe skips the line for blank values.
         */
        private String node = "";
        private ArchetypeRequirement archetype = new ArchetypeRequirement();

        public int getAbilityPoints() {
            return abilityPoints;
        }

        public String getNode() {
            return node;
        }

        public ArchetypeRequirement getArchetype() {
            return archetype;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
    public static class ArchetypeRequirement {
        /**
         * Used as the key into the tree data's archetype counts.
         */
        private String name = "";
        /**
         * 0 when absent; describe prints the archetype line only when this is above 0.
         */
        private int amount;

        public String getName() {
            return name;
        }

        public int getAmount() {
            return amount;
        }
    }
}
