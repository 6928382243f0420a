/*
 * Models one character class's ability-tree loadout and turns it into per-page grids of renderable
 * nodes. TreeData holds the chosen coordinates and rebuilds the tree from scratch from a
 * coordinate list. It places each node only once its start position, required node, archetype
 * count, point budget, block list and links to already placed nodes allow it, and it records
 * applied abilities, spent points, archetype counts, blocked names and the connector grid along
 * the way. Each rebuild can push its placement order onto a bounded undo/redo stack. AbilityTree
 * wraps TreeData with the class's map and full API data, derives page numbers from row numbers
 * (six rows per page), gives each cell an ACTIVE, APPENDABLE or INACTIVE status and builds the
 * party share string.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.widget.Describable;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.MarkedGrid;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextureNode;
import com.welraro.util.welraro.Cipher;
import com.welraro.wynncraft.ability.tree.data.AbstractTree;
import com.welraro.wynncraft.ability.tree.data.ClassTreeMap;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.ability.tree.data.node.TreeNode;
import com.welraro.wynncraft.ability.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.ability.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.character.ClassType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class AbilityTree implements Describable {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Hint appended by Node.getHover to hovers of active nodes; NODE_ADD_TEXT is the matching hint
     * for appendable nodes, and both are added only when the node is modifiable.
     */
    public static final class_2561 NODE_ADD_TEXT = class_2561.method_43473().method_10852(Constants.LEFT_CLICK).method_10852(class_2561.method_43470(" Click to unlock this ability").method_54663(ColorInteger.GREEN));
    public static final class_2561 NODE_REMOVE_TEXT = class_2561.method_43473().method_10852(Constants.RIGHT_CLICK).method_10852(class_2561.method_43470(" Right-Click to undo").method_54663(ColorInteger.YELLOW));
    /**
     * Sole basis of equals and hashCode; constructors that take no id use the current time in
     * milliseconds as a decimal string.
     */
    protected final String id;
    protected class_2561 title;
    protected final ClassType classType;
    protected final ClassTreeMap classTreeMap;
    protected final FullClassTree fullTree;
    @NotNull
    protected TreeData treeData = new TreeData(new HashSet<>());
    /**
     * Nothing in this class sets this; page building takes its own modifiable argument instead of
     * reading this field.
     */
    protected boolean modifiable = false;

    /**
     * Looks up the map and full tree data for the class. The fields must be set before init,
     * because init rejects null data and its error message uses toString, which reads id and
     * classType.
     */
    protected AbilityTree(String id, ClassType classType) throws MissingApiDataException {
        this.id = id;
        this.classType = classType;
        this.classTreeMap = ClassTreeMap.of(this.classType);
        this.fullTree = FullClassTree.of(this.classType);
        this.init();
    }

    protected AbilityTree(String id, ClassType classType, ClassTreeMap classTreeMap, FullClassTree fullTree) throws MissingApiDataException {
        this.id = id;
        this.classType = classType;
        this.classTreeMap = classTreeMap;
        this.fullTree = fullTree;
        this.init();
    }

    /**
     * Gets a fresh timestamp id and shares the source's map and full tree data, but not its
     * TreeData, so the copy starts with no nodes placed. The title is copied after init because
     * init overwrites it with the class name.
     */
    protected AbilityTree(AbilityTree tree) throws MissingApiDataException {
        this(System.currentTimeMillis() + "", tree.classType, tree.classTreeMap, tree.fullTree);
        this.title = tree.title;
    }

    public AbilityTree(ClassType classType) throws MissingApiDataException {
        this(System.currentTimeMillis() + "", classType, List.of());
    }

    /**
     * The title is set after the delegated constructor because init sets a default title. The
     * TreeData built here runs a full build and pushes its result as undo state 0.
     */
    public AbilityTree(String id, ClassType classType, List<Coordinate> coordinates) throws MissingApiDataException {
        this(id, classType);
        this.title = class_2561.method_43470("§2Ability Tree Loadout of §b").method_10852(classType.getNameWithIcon());
        treeData = new TreeData(coordinates);
    }

    /**
     * onModify is an empty hook in this class; every TreeData rebuild also calls it.
     */
    public void setTitle(class_2561 title) {
        this.title = title;
        onModify();
    }

    @Override
    public class_2561 getName() {
        return title;
    }

    /**
     * Builds the class name with its icon, the spent points in dark gray such as "(12AP)", then
     * one entry per archetype that has at least one placed node. Each entry is a substring of the
     * archetype name (indices 0 to 4) followed by a gray "*count". Archetypes appear in the
     * iteration order of the full tree's archetype map, and those with no placed node are skipped.
     */
    @Override
    public final class_2561 getDescription() {
        class_5250 archetypeText = class_2561.method_43473();
        fullTree.getArchetypes().forEach((archetype, archetypeData) -> {
            if (treeData.getArchetypes().containsKey(archetype))
                archetypeText.method_27693(" ").method_10852(TextUtils.substringText(fullTree.getArchetypes().get(archetype).getName().getText(), 0, 4))
                        .method_10852(class_2561.method_43470("*" + treeData.getArchetypes().get(archetype)).method_54663(ColorInteger.GRAY));
        });
        return class_2561.method_43473().method_10852(classType.getNameWithIcon()).method_27693(" ").method_10852(class_2561.method_43470("(" + treeData.getAbilityPoint() + "AP)").method_54663(ColorInteger.DARK_GRAY)).method_10852(archetypeText);
    }

    /**
     * Returns TreeData's live order list, in placement order. It is cleared and refilled on every
     * rebuild, so callers must copy it if they need to keep it.
     */
    public List<Coordinate> getCoordinateOrder() {
        return treeData.order;
    }

    /**
     * Saves each coordinate in placement order using Coordinate.toString.
     */
    public List<String> getSaveCoordinates() {
        List<String> list = new ArrayList<>();
        getCoordinateOrder().forEach(c -> list.add(c.toString()));
        return list;
    }

    /**
     * applied is a HashSet, so the names come out in no fixed order.
     */
    public List<String> getSaveAbilityNames() {
        return treeData.applied.stream().map(AbilityNode::getName).toList();
    }

    public Integer getAbilityPointsAssigned() {
        return treeData.abilityPoint;
    }

    protected void onModify() {}

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        AbilityTree that = (AbilityTree) obj;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }

    @Override
    public String toString() {
        return String.format("TreeSkeleton[id: %s, class: %s]", id, classType);
    }

    /**
     * Every constructor funnels through here. Apart from SavedBuild instances, every tree is added
     * to the recent loadouts as soon as it is built.
     */
    private void init() throws MissingApiDataException {
        if (classTreeMap == null || fullTree == null) throw new MissingApiDataException("Ability tree API data is missing, " + this);
        title = class_2561.method_30163(TextUtils.toTitleCase(classType.getName()));
        if (!(this instanceof SavedBuild)) AbilityLoadouts.addToRecents(this);
    }

    public SavedBuild saveTree() throws MissingApiDataException {
        return new SavedBuild(this);
    }

    protected Page getPage(String page, boolean modifiable) {
        return pageFromCoordinates(treeData, page, modifiable);
    }

    /**
     * TreeData.getPage adds an empty entry for a page it has never seen, so this call can grow the
     * page set.
     */
    protected Page pageFromCoordinates(TreeData activeCoordinates, String page, boolean modifiable) {
        return pageFromCoordinates(activeCoordinates.getPage(page), modifiable);
    }

    /**
     * Gives every cell the class map lists on the page a status. A cell is ACTIVE when its
     * coordinate is in the given set, or when it is a connector on a marked grid cell. Otherwise
     * it is INACTIVE when the view is read-only. In a modifiable view it is APPENDABLE when a dry
     * run of attemptCoordinate says it could be placed right now. Connectors get no hover, because
     * only ability nodes have full-tree info.
     */
    protected Page pageFromCoordinates(PageCoordinates activeCoordinates, boolean modifiable) {
        String page = activeCoordinates.page;
        Map<Coordinate, TreeNode> classPage = classTreeMap.getPage(page);
        Map<Coordinate, Node> pageNodes = new HashMap<>();
        classPage.forEach((coordinates, treeNode) -> {
            FullClassTree.Node infoNode = (treeNode instanceof AbilityNode an) ? fullTree.getNode(an) : null;
            class_2561 hover = null;
            if (infoNode != null)
                hover = (modifiable ? infoNode.getDescription(this) : infoNode.getDescription());
            Node.Status status;
            if (activeCoordinates.coordinates.contains(coordinates)
                    || treeNode instanceof ConnectorNode && treeData.grid.contains(coordinates)) {
                status = Node.Status.ACTIVE;
            } else if (!modifiable) {
                status = Node.Status.INACTIVE;
            } else {
                // The dry run does not register anything, but it does rebuild the page set from a
                // map holding the same coordinate sets, so the contents are unchanged.
                status = treeData.attemptCoordinate(coordinates).equals(TreeData.CoordinateStatus.VALID) ? Node.Status.APPENDABLE : Node.Status.INACTIVE;
            }
            Node node = new Node(treeNode, status, hover, modifiable);
            pageNodes.put(coordinates, node);
        });
        // The page key must be a plain decimal number, or parseInt throws.
        return new Page(pageNodes, Integer.parseInt(page));
    }

    /**
     * Always builds exactly pages "1" to "7", whatever the class map holds. Every page is a 6-by-9
     * grid from Page.buildPageMap.
     */
    public TreeNodeMap buildTreeNodes(boolean modifiable) {
        Map<String, PageNodeMap> map = new HashMap<>();
        for (int i = 1; i <= 7; i++) {
            map.put(i + "", getPage(String.valueOf(i), modifiable).buildPageMap());
        }
        return new TreeNodeMap(Collections.unmodifiableMap(map));
    }

    public static String pageStringFromCoordinate(Coordinate coordinate) {
        return String.valueOf(pageValueFromCoordinate(coordinate));
    }

    /**
     * Each page holds six rows. The float cast stops integer division from truncating. For
     * example, y=1 to 6 gives page 1, y=7 gives 2 and y=13 gives 3. A row of 0 or below gives 0 or
     * less, which no shown code treats as a page.
     */
    public static int pageValueFromCoordinate(Coordinate coordinate) {
        return (int) Math.ceil((float) coordinate.y() / 6);
    }

    /**
     * Returns null both for empty cells and for connector cells, since only ability nodes have
     * full-tree entries.
     */
    @Nullable
    public FullClassTree.Node getFullNodeFromCoordinate(Coordinate coordinate) {
        TreeNode tn = classTreeMap.getNodeFromCoordinate(coordinate);
        if (tn == null) return null;
        if (tn instanceof AbilityNode an) return fullTree.getNode(an);
        return null;
    }

    /**
     * The encrypted part is the toString of a two-entry Map.of, whose entry order is not fixed by
     * that API. The plain ability ids from getShareContent follow it, and fixed markers wrap the
     * whole string.
     */
    public final String getShareString() {
        String string = Map.of("function", "tree2", "class", classType).toString();
        return "wmcom'" + Cipher.encrypt(string, "pqkluvdrhbaxmzmiwhrutjal") + getShareContent() + " wmeoc'";
    }

    /**
     * A tree with no applied abilities gives just "!". Ids come from a HashSet, so their order is
     * not fixed.
     */
    protected String getShareContent() {
        return "!" + treeData.getApplied().stream().map(an -> String.valueOf(an.getId())).collect(Collectors.joining(","));
    }

    /**
     * Sends the share string as a "p" chat command and then plays a confirmation sound.
     */
    public void shareWithParty() {
        McUtils.sendCommand("p " + getShareString());
        McUtils.playSound(class_3417.field_43154, 1.0F, 0.8F);
    }

    public String getId() {
        return id;
    }

    public class_2561 getTitle() {
        return title;
    }

    public ClassType getClassType() {
        return classType;
    }

    public ClassTreeMap getClassTreeMap() {
        return classTreeMap;
    }

    public FullClassTree getFullTree() {
        return fullTree;
    }

    @NotNull
    public TreeData getTreeData() {
        return treeData;
    }

    public boolean isModifiable() {
        return modifiable;
    }

    /**
     * The active coordinates of one page, keyed by the page's decimal number string as made by
     * pageStringFromCoordinate.
     */
    public record PageCoordinates(Set<Coordinate> coordinates, String page) {
        public boolean contains(Coordinate coordinate) {
            return coordinates.contains(coordinate);
        }
    }

    /**
     * A non-static inner class, so it reads the outer tree's classTreeMap, fullTree and classType
     * and calls its onModify. It can only be built once those are set.
     */
    public class TreeData {
        private static final int MAX_STACK = 50;
        /**
         * Each entry is one placement order. currentIndex points at the state now applied and is
         * -1 while the stack is empty.
         */
        private final List<List<Coordinate>> stack = new ArrayList<>();
        private int currentIndex = -1;
        @NotNull
        private Set<PageCoordinates> pages = new HashSet<>();
        /**
         * Coordinates of placed abilities in the order they were placed. Undo states are copied
         * from this list, and it is the base list for adding and removing coordinates.
         */
        private final List<Coordinate> order = new ArrayList<>();
        private final Map<String, Integer> archetypes = new HashMap<>();
        /**
         * Marks connector cells lying on paths between linked placed abilities.
         * Node.getActiveTexture and the ACTIVE check for connectors read it.
         */
        private final MarkedGrid grid = new MarkedGrid();
        private final Set<AbilityNode> applied = new HashSet<>();
        /**
         * Maps each locked ability name to the names of the placed abilities that lock it. Any key
         * present makes that ability impossible to place.
         */
        private final Map<String, Set<String>> blocked = new HashMap<>();
        /**
         * -1 until a build has run. After that it is the number of provided coordinates that were
         * not placed, duplicates included.
         */
        private int invalidNodes = -1;
        public static final int MAX_ABILITY_POINT = 45;
        private int abilityPoint = 0;

        /**
         * Uses the given set directly and runs no build, so nothing is applied and no undo state
         * exists.
         */
        protected TreeData(@NotNull Set<PageCoordinates> pages) {
            this.pages = pages;
        }

        /**
         * Marks every coordinate of the given tree's pages as active. The build then runs with
         * overwrite off, so the page sets keep everything the tree lists while applied, order and
         * points come only from what could be placed.
         */
        protected TreeData(AbstractTree tree) {
            Map<String, Map<Coordinate, TreeNode>> map = tree.getPages();
            Set<PageCoordinates> pages = new HashSet<>();
            List<Coordinate> coordinates = new ArrayList<>();
            map.forEach((page, coordMap) -> {
                pages.add(new PageCoordinates(new HashSet<>(coordMap.keySet()), page));
                coordinates.addAll(coordMap.keySet());
            });
            this.pages = pages;
            this.buildAbilityTree(coordinates, false);
        }

        protected TreeData(List<Coordinate> coordinates) {
            this.buildAbilityTree(coordinates, true);
        }

        /**
         * The boolean only tells this overload apart from the List<Coordinate> one, because both
         * list types erase to List.
         */
        protected TreeData(List<String> abilityNames, boolean isNames) {
            this.buildTreeFromNames(abilityNames);
        }

        /**
         * Resets everything a build derives. It leaves alone pages (replaced or kept by the
         * caller), the undo stack and invalidNodes (reassigned after the build).
         */
        private void cleanData() {
            archetypes.clear();
            applied.clear();
            order.clear();
            blocked.clear();
            grid.clear();
            abilityPoint = 0;
        }

        /**
         * Index 0 is the oldest stored state, so undo needs at least one older state to step back
         * to.
         */
        public boolean canUndo() {
            return currentIndex > 0;
        }

        public boolean canRedo() {
            return currentIndex < stack.size() - 1;
        }

        /**
         * Rebuilds from the stored list without pushing, so undo and redo move the index without
         * changing the stack.
         */
        public void undo() {
            if (!canUndo()) return;
            currentIndex--;
            applyState();
        }

        public void redo() {
            if (!canRedo()) return;
            currentIndex++;
            applyState();
        }

        /**
         * Called after a build with the new placement order as the state.
         */
        public void pushState(List<Coordinate> newState) {
            // Remove redo history
            while (stack.size() > currentIndex + 1) {
                stack.removeLast();
            }
            // Copied because the list passed in is usually order, which the next build clears.
            stack.add(new ArrayList<>(newState));
            currentIndex++;
            // Handle the offset of removeFirst when exceeding limit
            if (stack.size() > MAX_STACK) {
                stack.removeFirst();
                currentIndex--;
            }
        }

        private void applyState() {
            buildAbilityTree(stack.get(currentIndex), true, false);
        }

        /**
         * Only the start node can be placed without the point check, so a very costly start node
         * could make this negative.
         */
        public int getRemainingAbilityPoints() {
            return TreeData.MAX_ABILITY_POINT - abilityPoint;
        }

        public boolean contains(Coordinate coordinate) {
            for (PageCoordinates p : pages) {
                if (p.contains(coordinate)) return true;
            }
            return false;
        }

        protected void buildTreeFromNames(List<String> abilityNames) {
            buildAbilityTree(namesToCoordinate(abilityNames), true);
        }

        /**
         * Names missing from the full tree are skipped without warning, so the list can be shorter
         * than its input.
         */
        protected List<Coordinate> namesToCoordinate(List<String> abilityNames) {
            List<Coordinate> coordinates = new ArrayList<>();
            abilityNames.forEach(name -> {
                FullClassTree.Node node = fullTree.getNode(name);
                if (node != null) coordinates.add(node.getNormalizedCoordinate());
            });
            return coordinates;
        }

        /**
         * Ids the class map does not resolve to an ability node are dropped before the build.
         */
        protected void buildAbilityTree(List<Integer> treeIds) {
            buildAbilityTree(treeIds
                    .stream()
                    .map(classTreeMap::nodeFromId)
                    .filter(Objects::nonNull)
                    .map(AbilityNode::getCoordinates)
                    .toList(), true);
        }

        protected void buildAbilityTree(List<Coordinate> provided, boolean overwriteActiveCoordinates) {
            buildAbilityTree(provided, overwriteActiveCoordinates, true);
        }

        /**
         * Rebuilds all derived state from scratch from the given coordinates, so a node stays only
         * while its requirements still hold. With overwrite on, the active page sets are replaced
         * by what was actually placed. With pushState on, the result becomes a new undo state and
         * all redo states are discarded.
         */
        protected void buildAbilityTree(List<Coordinate> provided, boolean overwriteActiveCoordinates, boolean pushState) {
            LOGGER.info("Building ability tree of {} from coordinates {}", classType, provided);
            cleanData();
            // Sorted by page and de-duplicated, so earlier pages are tried first.
            List<Coordinate> coordinates = organizeCoordinates(provided);
            Map<String, Set<Coordinate>> map = new HashMap<>();
            // Keep retrying the pending coordinates until none of them can be placed
            for (int index = 0; !coordinates.isEmpty();) {
                // A VALID placement restarts the scan at 0, because it can unlock coordinates that
                // failed earlier. IMPOSSIBLE removes the entry and steps the index back to cover
                // the shift. INVALID leaves it for a later pass. For example, [B, A] where B links
                // from A: B is INVALID, A is VALID (restart), then B is VALID and the list is
                // empty.
                if (index < coordinates.size()) {
                    Coordinate coordinate = coordinates.get(index++);
                    CoordinateStatus status = attemptCoordinate(coordinate, map, true);
                    switch (status) {
                        case VALID -> {
                            coordinates.remove(coordinate);
                            index = 0;
                        }
                        case IMPOSSIBLE -> {
                            coordinates.remove(coordinate);
                            index--;
                        }
                    }
                } else {
                    // Reached only after a full pass places nothing, so the coordinates left can
                    // never connect. They are dropped, which makes the loop always finish.
                    LOGGER.warn("Could not finish building ability tree: Cannot find connection\n Trying to skip remaining nodes ({})\n remaining: {}\n constructed: {}", coordinates.size(), coordinates, map);
                    break;
                }
            }
            // For example, 10 provided coordinates holding one duplicate and one blocked node
            // place 8 and leave 2 invalid.
            this.invalidNodes = provided.size() - map.values().stream().mapToInt(Set::size).sum();
            if (overwriteActiveCoordinates) updatePagesFromMap(map);
            if (pushState) pushState(order);
            LOGGER.info("Finished building ability tree, {}AP", abilityPoint);
            onModify();
        }

        /**
         * Pages with no placed coordinate drop out of the set; getPage makes them again, empty,
         * when asked.
         */
        private void updatePagesFromMap(Map<String, Set<Coordinate>> map) {
            pages.clear();
            map.forEach((page, coordinates) -> pages.add(new PageCoordinates(coordinates, page)));
        }

        /**
         * The sets are the same objects held in pages, not copies, so any registration into this
         * map would change the live page data.
         */
        private Map<String, Set<Coordinate>> getMutableMap() {
            Map<String, Set<Coordinate>> map = new HashMap<>();
            pages.forEach(pageCoordinates -> map.put(pageCoordinates.page, pageCoordinates.coordinates));
            return map;
        }

        /**
         * Sorting the coordinates into the right page order
         * @param original the original list, not nullable and will be cloned
         * @return a new list sorted by page, lowest value to highest (not null)
         */
        private List<Coordinate> organizeCoordinates(List<Coordinate> original) {
            List<Coordinate> sorted = new ArrayList<>(original);
            // List.sort is stable, so coordinates on the same page keep their original relative
            // order. The LinkedHashSet then keeps the first copy of each duplicate.
            sorted.sort(Comparator.comparing(AbilityTree::pageValueFromCoordinate));
            Set<Coordinate> unique = new LinkedHashSet<>(sorted);
            return new ArrayList<>(unique);
        }

        /**
         * Rebuilds without the coordinate, so abilities that depended on it through links,
         * required nodes or archetype counts can drop out too. A new undo state is pushed only if
         * the coordinate was placed.
         */
        public void removeCoordinate(Coordinate coordinate) {
            List<Coordinate> applied = new ArrayList<>(order);
            if (!applied.contains(coordinate)) return;
            applied.remove(coordinate);
            buildAbilityTree(applied, true);
        }

        /**
         * A dry run: nothing is registered, so applied, order and points stay the same.
         */
        public CoordinateStatus attemptCoordinate(Coordinate coordinate) {
            Map<String, Set<Coordinate>> map = getMutableMap();
            CoordinateStatus status = attemptCoordinate(coordinate, map, false);
            updatePagesFromMap(map);
            return status;
        }

        /**
         * If the new coordinate cannot be placed, the rebuild leaves it out and counts it in
         * invalidNodes, but still pushes an undo state equal to the previous order.
         */
        public void addCoordinateAndRebuild(Coordinate coordinate) {
            List<Coordinate> applied = new ArrayList<>(order);
            if (applied.contains(coordinate)) return;
            applied.add(coordinate);
            buildAbilityTree(applied, true);
        }

        /**
         * IMPOSSIBLE means the coordinate can never be placed in this build: it has no ability
         * data, is blocked, or would go over the point limit, and points only grow during a build.
         * INVALID means a required node, the archetype count or a link is missing for now and may
         * appear after later placements. The start cell skips every check.
         */
        private CoordinateStatus attemptCoordinate(Coordinate coordinate, Map<String, Set<Coordinate>> map, boolean register) {
            String page = AbilityTree.pageStringFromCoordinate(coordinate);
            if (!isValidCoordinate(page, coordinate)) return CoordinateStatus.IMPOSSIBLE;
            // The cast holds because isValidCoordinate is true only for an AbilityNode that has
            // full-tree data.
            AbilityNode abilityNode = (AbilityNode) classTreeMap.getNodeFromCoordinate(coordinate);
            assert abilityNode != null;
            String name = abilityNode.getName();
            FullClassTree.Node infoNode = fullTree.getNode(abilityNode);
            assert infoNode != null;
            // First node free from requirements
            if (isFirstNode(page, coordinate)) {
                if (register) registerAbility(map, abilityNode, infoNode);
                return CoordinateStatus.VALID;
            }
            if (blocked.containsKey(name)) {
                if (register) LOGGER.warn("Contain blocked ability node: {}! Trying to skip...", name);
                return CoordinateStatus.IMPOSSIBLE;
            }
            // Missing node requirements
            String nodeRequired = infoNode.getRequirements().getNode();
            if (!nodeRequired.isBlank()) {
                // Matches on substring, so the requirement is met by any placed ability whose name
                // contains the required name.
                if (applied.stream().map(AbilityNode::getName).noneMatch(s -> s.contains(nodeRequired))) return CoordinateStatus.INVALID;
            }
            // An archetype with no placed nodes counts as 0, so only a requirement of 0 passes
            // before any of its nodes are placed.
            if (!isEnoughArchetype(infoNode)) return CoordinateStatus.INVALID;
            // For example, with 44 points spent, a node costing 2 gives 46, which is over 45, so
            // it is IMPOSSIBLE.
            if (isExceedMaxAP(infoNode)) {
                if (register) LOGGER.warn("Could not add node {}: Maximum ability point reached", name);
                return CoordinateStatus.IMPOSSIBLE;
            }
            if (hasConnection(map, abilityNode, register)) {
                if (register) registerAbility(map, abilityNode, infoNode);
                return CoordinateStatus.VALID;
            }
            return CoordinateStatus.INVALID;
        }

        private boolean isValidCoordinate(String page, Coordinate coordinate) {
            TreeNode node = classTreeMap.getNodeFromCoordinate(coordinate);
            // No node found in current coordinate
            if (node == null) {
                LOGGER.warn("Could not find TreeNode information of coordinate {} in page {}! Trying to skip...", coordinate, page);
                return false;
            }
            if (node instanceof AbilityNode an) {
                FullClassTree.Node fullNode = fullTree.getNode(an);
                // Could not find node information in full tree data
                if (fullNode == null) {
                    LOGGER.warn("Could not find full node information of coordinate {} in page {}! Trying to skip...", coordinate, page);
                    return false;
                }
                // Ability node can be fitted into grid
                return true;
            }
            return false;
        }

        private boolean isFirstNode(String page, Coordinate coordinate) {
            return page.equals("1") && coordinate.equals(new Coordinate(5, 1));
        }

        /**
         * Connection depends only on placed abilities whose links name the target. The target's
         * own links are used only to add more path origins. When register is on, connector paths
         * from every origin to the target are marked on the grid.
         */
        private boolean hasConnection(Map<String, Set<Coordinate>> map, AbilityNode node, boolean register) {
            Coordinate targetCoordinates = node.getCoordinates();
            String targetName = node.getName();
            // Check available connection for node
            Set<AbilityNode> connectedAbilities = applied
                    .stream()
                    .filter(an -> {
                        FullClassTree.Node info = fullTree.getNode(an);
                        return info != null
                                && info.getLinks() != null
                                && info.getLinks().contains(targetName);
                    })
                    .collect(Collectors.toSet());
            // Parse connector node information
            List<ConnectorNode> possibleConnectors = classTreeMap
                    .getConnectorNodes()
                    .stream()
                    .filter(cn -> cn.getFamily().contains(targetName))
                    .toList();
            // No available connection found, abort
            if (connectedAbilities.isEmpty()) return false;
            // Find added node's link node and add to connection list
            FullClassTree.Node targetNode = fullTree.getNode(node);
            if (targetNode != null && targetNode.getLinks() != null)
                connectedAbilities.addAll(applied
                        .stream()
                        .filter(an -> targetNode.getLinks().contains(an.getName()))
                        .collect(Collectors.toSet()));
            if (register) {
                findAndRegisterPath(connectedAbilities, possibleConnectors, targetCoordinates);
            }
            return true;
        }

        /**
         * Each origin may only route through connectors whose family names both the target and
         * that origin. A path is marked only when findMiddlePath finds one.
         */
        private void findAndRegisterPath(Set<AbilityNode> origins, List<ConnectorNode> connectorPool, Coordinate target) {
            // Find path to node through connectors
            origins.forEach(an -> an.getCoordinates().findMiddlePath(
                    target,
                    connectorPool
                            .stream()
                            .filter(cn -> cn.getFamily().contains(an.getName()))
                            .map(ConnectorNode::getCoordinates)
                            .toList(),
                    true
            ).ifPresent(grid::markPath));
        }

        private boolean isExceedMaxAP(FullClassTree.Node infoNode) {
            return abilityPoint + infoNode.getRequirements().getAbilityPoints() > TreeData.MAX_ABILITY_POINT;
        }

        private boolean isEnoughArchetype(FullClassTree.Node infoNode) {
            String archetype = infoNode.getRequirements().getArchetype().getName();
            int requiredAmount = infoNode.getRequirements().getArchetype().getAmount();
            return archetypes.getOrDefault(archetype, 0) >= requiredAmount;
        }

        /**
         * Updates every piece of build state in one step. The page map, applied set, block list,
         * placement order, point total and archetype count all change together, with the count
         * going up by one per placed node of that archetype.
         */
        private void registerAbility(Map<String, Set<Coordinate>> map, AbilityNode node, FullClassTree.Node infoNode) {
            registerNode(map, node);
            applied.add(node);
            // Register blocked abilities
            if (infoNode.getLocks() != null) {
                infoNode.getLocks().forEach(lockedName -> blocked.computeIfAbsent(lockedName, b -> new HashSet<>()).add(node.getName()));
            }
            order.add(node.getCoordinates());
            this.abilityPoint += infoNode.getRequirements().getAbilityPoints();
            // Register node archetype
            infoNode.getArchetype().ifPresent(entry -> {
                String name = entry.getKey();
                archetypes.put(name, archetypes.getOrDefault(name, 0) + 1);
            });
        }

        private void registerConnector(Map<String, Set<Coordinate>> map, ConnectorNode node) {
            registerNode(map, node);
        }

        private void registerNode(Map<String, Set<Coordinate>> map, TreeNode node) {
            registerCoordinate(map, node.getCoordinates());
        }

        /**
         * The key is the page number string from the coordinate's row, which matches the keys used
         * by getPage and updatePagesFromMap.
         */
        private void registerCoordinate(Map<String, Set<Coordinate>> map, Coordinate coordinate) {
            String page = AbilityTree.pageStringFromCoordinate(coordinate);
            map.computeIfAbsent(page, k -> new HashSet<>()).add(coordinate);
        }

        /**
         * Unlike a plain lookup, a missing page is added to the live set as an empty entry before
         * being returned.
         */
        public PageCoordinates getPage(String page) {
            for (PageCoordinates p : pages) {
                if (p.page.equals(page)) return p;
            }
            PageCoordinates emptyPage = new PageCoordinates(new HashSet<>(), page);
            pages.add(emptyPage);
            return emptyPage;
        }

        /**
         * Each getter below returns the live internal object, not a copy, so changing it changes
         * the tree.
         */
        public List<List<Coordinate>> getStack() {
            return stack;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        @NotNull
        public Set<PageCoordinates> getPages() {
            return pages;
        }

        public List<Coordinate> getOrder() {
            return order;
        }

        public Map<String, Integer> getArchetypes() {
            return archetypes;
        }

        public MarkedGrid getGrid() {
            return grid;
        }

        public Set<AbilityNode> getApplied() {
            return applied;
        }

        public Map<String, Set<String>> getBlocked() {
            return blocked;
        }

        public int getInvalidNodes() {
            return invalidNodes;
        }

        public int getAbilityPoint() {
            return abilityPoint;
        }

        public enum CoordinateStatus {
            VALID, INVALID, IMPOSSIBLE
        }
    }

    /**
     * Cell type in page grids. EmptyNode fills positions the class map has no node for.
     */
    public static abstract class BaseNode {}

    public static class EmptyNode extends BaseNode {}

    /**
     * A non-static inner class, so connector textures read the outer tree's current grid when they
     * are asked for, not when the node is made.
     */
    public class Node extends BaseNode {
        private final Status active;
        protected final TreeNode treeNode;
        @Nullable
        protected final class_2561 hover;
        protected final boolean modifiable;

        private Node(TreeNode treeNode, Status activeStatus, @Nullable class_2561 hover, boolean modifiable) {
            this.treeNode = treeNode;
            this.active = activeStatus;
            this.hover = hover;
            this.modifiable = modifiable;
        }

        public boolean isActive() {
            return active.equals(Status.ACTIVE);
        }

        public boolean isAppendable() {
            return active.equals(Status.APPENDABLE);
        }

        /**
         * Click hints are added only in modifiable views: the undo hint for active nodes and the
         * unlock hint for appendable ones. Other cases return the plain hover, which may be null.
         */
        @Nullable
        public class_2561 getHover() {
            if (modifiable && hover != null) {
                if (isActive())
                    return hover.method_27661().method_27693("\n\n").method_10852(NODE_REMOVE_TEXT);
                else if (isAppendable()) return hover.method_27661().method_27693("\n\n").method_10852(NODE_ADD_TEXT);
            }
            return hover;
        }

        /**
         * Only active nodes pass the grid to the texture lookup; inactive ones use the lookup
         * without it.
         */
        public class_2960 getActiveTexture() {
            if (!isActive()) return treeNode.getActiveTexture();
            return treeNode.getActiveTexture(treeData.grid);
        }

        public class_2960 getBaseTexture() {
            return treeNode.getBaseTexture();
        }

        /**
         * Appendable ability nodes use their pulse texture, and appendable connectors fall back to
         * the base texture.
         */
        public class_2960 getTexture() {
            return switch (active) {
                case ACTIVE -> getActiveTexture();
                case APPENDABLE -> (treeNode instanceof AbilityNode an) ? an.getPulseTexture() : getBaseTexture();
                default -> getBaseTexture();
            };
        }

        /**
         * Read-only views always show the active texture on hover; modifiable views show it only
         * for active or appendable nodes.
         */
        public class_2960 getHoverTexture() {
            if (!modifiable) return getActiveTexture();
            return switch (active) {
                case ACTIVE, APPENDABLE -> getActiveTexture();
                default -> getBaseTexture();
            };
        }

        public Status getActive() {
            return active;
        }

        public TreeNode getTreeNode() {
            return treeNode;
        }

        public boolean isModifiable() {
            return modifiable;
        }

        private enum Status {
            ACTIVE, APPENDABLE, INACTIVE
        }
    }

    public static class Page {
        protected final Map<Coordinate, Node> pageNodes;
        protected final int page;

        protected Page(Map<Coordinate, Node> pageNodes, int page) {
            this.pageNodes = pageNodes;
            this.page = page;
        }

        /**
         * Each line starts with a 60-unit space and is registered before it is added to the chat
         * block.
         */
        protected TextBlock buildChatTextBlock() {
            TextBlock block = new TextBlock();
            buildRenderBlock(60).getNodeLines().forEach(line -> {
                block.addLine(line.register());
            });
            return block;
        }

        protected RenderNodeBlock buildRenderBlock() {
            return buildRenderBlock(0);
        }

        /**
         * Each grid cell becomes a 9 by 9 texture, with 9 units of space for empty cells. This
         * reads the raw hover field, not getHover, so rendered blocks carry no click hints.
         */
        protected RenderNodeBlock buildRenderBlock(int prefix) {
            RenderNodeBlock block = new RenderNodeBlock();
            buildPageMap().map.forEach(nodeLine -> {
                HybridTextLine line = HybridTextLine.newLine();
                if (prefix != 0) line.addSpace(prefix);
                nodeLine.forEach(node -> {
                    if (node instanceof Node renderableNode) {
                        TextureNode textureNode = TextureNode.of(renderableNode.getTexture(), 9, 9);
                        if (renderableNode.hover != null) textureNode.addHoverText(renderableNode.hover);
                        line.addNode(textureNode);
                    } else {
                        line.addSpace(9);
                    }
                });
                block.addLine(line);
            });
            return block;
        }

        /**
         * Covers the page's six rows and columns 1 to 9. For example, page 2 covers y=7 to 12. The
         * grid and each of its rows are unmodifiable.
         */
        protected PageNodeMap buildPageMap() {
            List<List<BaseNode>> map = new ArrayList<>();
            for (int y = (page - 1) * 6 + 1; y < (page - 1) * 6 + 7; y++) {
                List<BaseNode> line = new ArrayList<>();
                for (int x = 1; x < 10; x++) {
                    Coordinate coordinates = new Coordinate(x, y);
                    if (pageNodes.containsKey(coordinates)) line.add(pageNodes.get(coordinates));
                    else line.add(new EmptyNode());
                }
                map.add(Collections.unmodifiableList(line));
            }
            return new PageNodeMap(Collections.unmodifiableList(map));
        }
    }

    /**
     * Wraps the 6-by-9 cell grid of one page, rows first.
     */
    public static class PageNodeMap {
        private final List<List<BaseNode>> map;

        protected PageNodeMap(List<List<BaseNode>> map) {
            this.map = map;
        }

        public List<List<BaseNode>> getMap() {
            return map;
        }
    }

    /**
     * Wraps the page grids keyed by page number strings; buildTreeNodes passes an unmodifiable map
     * holding "1" to "7".
     */
    public static class TreeNodeMap {
        private final Map<String, PageNodeMap> map;

        public TreeNodeMap(Map<String, PageNodeMap> map) {
            this.map = map;
        }

        public Map<String, PageNodeMap> getMap() {
            return map;
        }
    }
}
