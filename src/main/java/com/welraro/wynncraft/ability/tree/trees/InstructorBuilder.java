/*
 * Turns a stored ability tree into a queue of Instruction steps that an Instructor replays against
 * the game's container menus. The steps reset and re-click tree nodes, place aspects into sockets,
 * or read the current tree and aspects back into a ScannedTree. Each public factory builds one
 * instance, whose constructor appends steps in order, and only the Instructor is returned. Steps
 * navigate by clicking fixed slots (84 to 86 for the three menus, 57 and 59 for the previous and
 * next page) and then wait on detections of titles, item names or lore lines. Tree coordinates map
 * to slots on six-row pages, and several lambdas share mutable state created while building.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.screen.macro.Instruction;
import com.welraro.screen.macro.Instructor;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.ability.aspect.Aspect;
import com.welraro.wynncraft.ability.tree.data.FullClassTree;
import com.welraro.wynncraft.ability.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;

public class InstructorBuilder {
    private final Logger LOGGER = LogUtils.getLogger("Ability Instructor");
    /**
     * These are the socket slots in selection order: the i-th aspect of the profile is expected in
     * ASPECT_SLOTS.get(i), so the five entries match the profile's cap of five.
     */
    public final List<Integer> ASPECT_SLOTS = List.of(18, 11, 4, 15, 26);
    private final AbilityTree tree;
    private final Instructor instructor;

    /**
     * Each constant's text becomes the Instructor's description.
     */
    public enum Type implements NameLinkedEnum<Type> {
        AUTO_ASSIGN("Auto Tree & Aspects"),
        AUTO_TREE("Auto Tree"),
        AUTO_ASPECTS("Auto Aspects"),
        SCAN_TREE("Scan Ability")
        ;

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * For AUTO_ASSIGN, the aspect steps go first when the aspect menu is already open, so the run
     * starts in the menu that is showing; otherwise the tree goes first.
     */
    private InstructorBuilder(AbilityTree tree, int delay, int tolerance, Type type) {
        this.tree = tree;
        instructor = new Instructor(delay, tolerance).setDescription(type.name);
        switch (type) {
            case AUTO_ASSIGN -> {
                if (Wynncraft.screen.isOpened(ScreenType.ASPECT)) {
                    buildAutoAspects(delay);
                    buildAutoTree(delay);
                }
                else {
                    buildAutoTree(delay);
                    buildAutoAspects(delay);
                }
            }
            case AUTO_TREE -> buildAutoTree(delay);
            case AUTO_ASPECTS -> buildAutoAspects(delay);
            case SCAN_TREE -> buildScanTree(delay);
        }
    }

    public static Instructor autoAssign(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASSIGN).instructor;
    }

    public static Instructor autoTree(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_TREE).instructor;
    }

    public static Instructor autoAspects(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASPECTS).instructor;
    }

    public static Instructor scanTree(ClassType classType, int delay, int tolerance) throws MissingApiDataException {
        return new InstructorBuilder(new ScannedTree(classType), delay, tolerance, Type.SCAN_TREE).instructor;
    }

    /**
     * UNASSIGNED adds no steps, MANIPULABLE unassigns from the root node on page 1, and IMMUTABLE
     * pays shards in the reset menu.
     */
    private void buildResetTree(int delay) {
        // The aspect menu shows no tree nodes, so the tree is tried as removable node by node there.
        Manipulability manipulability = Wynncraft.screen.isOpened(ScreenType.ASPECT) ? Manipulability.MANIPULABLE : getManipulability();
        switch (manipulability) {
            case UNASSIGNED -> { }
            case MANIPULABLE -> {
                toClassAbilityMenu(delay);
                toTopPage();
                // Right-clicks the root node at slot 4 and waits until its lore shows
                // NODE_ADD_TEXT, meaning the root is unassigned again.
                instructor.addInstruction(new Instruction().addRightClickSlotAction(4).addSlotLineContainDetection(4, AbilityTree.NODE_ADD_TEXT.getString(), -1));
            }
            case IMMUTABLE -> {
                toResetTreeMenu(delay);
                // Each of the three shard sockets gets a lore check, a click, and a wait for its
                // name to contain "Ability Shard"; only the first check is delayed.
                List<Integer> sockets = List.of(11, 15, 40);
                for (int socket : sockets) {
                    Instruction instruction = new Instruction();
                    instructor.addInstruction(instruction.addCustomDetection((screen, status) -> {
                        class_1799 itemStack = screen.field_2797.method_7611(socket).method_7677();
                        List<class_2561> lore = TextUtils.getLore(itemStack);
                        if (lore == null) return false;
                        for (class_2561 text : lore.reversed()) {
                            // The lore is scanned from the last line up; an "Available Shards:"
                            // line with the cross marks the run failed with nuke set.
                            if (GeneralUtils.removeColorPrefix(text.getString()).contains("✖ Available Shards:")) {
                                instruction.setFailDescription("Not enough Ability Shards!").setNuke(true);
                                return false;
                            }
                        }
                        return true;
                    }).setShouldDelay(socket == 11));
                    instructor.addInstruction(new Instruction().addClickSlotAction(socket).setShouldDelay(false));
                    instructor.addInstruction(new Instruction().addSlotNameStringContainDetection(socket, "Ability Shard"));
                }
                // Confirms once all three sockets have been filled.
                instructor.addInstruction(new Instruction().addFindNameAndClickSlot("Confirm Sacrifice"));
            }
        }
    }

    private enum Manipulability {
        UNASSIGNED,
        MANIPULABLE,
        IMMUTABLE
    }

    /**
     * The root node lives on page "1" at (5,1), which maps to slot 4; if slot 4's name reads
     * "Unlock <root name> ability", nothing is assigned. Slots are checked in order, so
     * NODE_REMOVE_TEXT in an earlier slot's lore returns MANIPULABLE first. No such line, or no
     * container screen, gives IMMUTABLE.
     */
    private Manipulability getManipulability() {
        if (McUtils.getMinecraft().field_1755 instanceof class_465<?> screen) {
            for (class_1735 slot : screen.field_2797.field_7761) {
                if (slot.method_7681()) {
                    if (slot.field_7874 == 4) {
                        FullClassTree.Node node = tree.getFullTree().getNode("1", new Coordinate(5, 1));
                        if (node != null && GeneralUtils.removeColorPrefix(slot.method_7677().method_7964().getString()).contains("Unlock " + node.getName().getText().getString() + " ability"))
                            return Manipulability.UNASSIGNED;
                    }
                    List<class_2561> lore = TextUtils.getLore(slot.method_7677());
                    if (lore != null) {
                        for (class_2561 text : lore) {
                            String line = text.getString();
                            if (line.contains(AbilityTree.NODE_REMOVE_TEXT.getString())) return Manipulability.MANIPULABLE;
                        }
                    }
                }
            }
        }
        return Manipulability.IMMUTABLE;
    }

    private void buildAutoTree(int delay) {
        // After the optional reset, every node is clicked in the tree's stored order, starting
        // from page 1.
        if (AbilityScreenExtensionFeature.autoReset()) buildResetTree(delay);
        toClassAbilityMenu(delay);
        toTopPage();
        int currentPage = 1;
        for (Coordinate coordinate : tree.getTreeData().getOrder()) {
            int coordinatePage = AbilityTree.pageValueFromCoordinate(coordinate);
            // Pages move one step at a time so each change is confirmed. From page 1 to a node on
            // page 3, diff 2 adds nextPage(2) and nextPage(3); going back to page 2, diff -1 adds
            // previousPage(2).
            int diff = coordinatePage - currentPage;
            if (diff != 0) {
                for (int i = 1; i < Math.abs(diff) + 1; i++) {
                    if (diff > 0) nextPage(currentPage + i);
                    else previousPage(currentPage - i);
                }
            }
            currentPage += diff;
            int slotId = slotIdFromCoordinates(coordinate);
            // A node counts as taken once its lore contains NODE_REMOVE_TEXT.
            instructor.addInstruction(new Instruction().addClickSlotAction(slotId).addSlotLineContainDetection(slotId, AbilityTree.NODE_REMOVE_TEXT.getString(), -1));
        }
    }

    private void buildAutoAspects(int delay) {
        // Trees without aspects add no steps.
        if (!(tree instanceof AspectTree aspectTree) || aspectTree.getAspectProfile().isEmpty()) return;
        toAspectMenu(delay);
        // Before any placement, the first socket is clicked until its name shows "Empty Aspect
        // Socket", with tolerance bypassed for this wait.
        instructor.addInstruction(new Instruction().addClickSlotAction(ASPECT_SLOTS.getFirst())
                .addCustomDetection((screen, status) -> {
                    class_1735 slot = screen.field_2797.method_7611(ASPECT_SLOTS.getFirst());
                    if (slot.method_7681()) return slot.method_7677().method_7964().getString().contains("Empty Aspect Socket");
                    return false;
                }).setBypassTolerance(true));
        AspectTree.AspectProfile profile = aspectTree.getAspectProfile();
        List<Aspect> aspects = profile.getAspects();
        List<Aspect> missingAspects = new ArrayList<>();
        // For each aspect, the steps return to page 1, page forward until the aspect appears,
        // click it, and then wait for socket i to show its name.
        for (int i = 0; i < aspects.size(); i++) {
            toTopPage();
            Aspect aspect = aspects.get(i);
            MutableInt clickSlot = new MutableInt();
            // This state is shared by this aspect's lambdas: clickSlot holds the slot found or -2,
            // and lastPageFirstName holds slot 36's name from the previous check, which shows
            // whether a page turn took effect.
            AtomicReference<String> lastPageFirstName = new AtomicReference<>("");
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> {
                        class_1703 handler = screen.field_2797;
                        boolean differentPage = false;
                        if (handler.method_40442(36)) {
                            class_1735 slot = handler.method_7611(36);
                            if (slot.method_7681()) {
                                String name = slot.method_7677().method_7964().getString();
                                if (!lastPageFirstName.get().equals(name)) differentPage = true;
                                lastPageFirstName.set(name);
                            }
                        }
                        // True only while the aspect is missing and slot 36 shows a new name,
                        // meaning the list moved to another page.
                        return findAspect(screen, profile, aspect) < 0 && differentPage;
                    }).addClickSlotAction(59).addCustomDetection((screen, status) -> {
                        int foundSlot = findAspect(screen, profile, aspect);
                        if (foundSlot != -1) {
                            clickSlot.setValue(foundSlot);
                            return true;
                        }
                        return false;
                    }));
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> {
                        // A negative result (-1 for not found, -2 for past the aspects) adds the
                        // aspect to missingAspects and fails this check.
                        if (clickSlot.getValue() >= 0) return true;
                        missingAspects.add(aspect);
                        return false;
                    })
                    .addClickSlotAction(clickSlot)
                    .setShouldDelay(false));
            // Copies i, since lambdas can only capture effectively final locals.
            int aspectSlot = i;
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> clickSlot.getValue() == -2 || screen.field_2797.method_7611(ASPECT_SLOTS.get(aspectSlot)).method_7677().method_7964().getString().equals(aspect.getName()))
            );
        }
        instructor.addInstruction(new Instruction()
                .addCustomAction((screen, status) -> {
                    // Names are joined with ", " and with " and " before the last. For A, B, C:
                    // index 0 gets ", ", index 1 (size - 2) gets " and ", and index 2 gets
                    // nothing, giving "A, B and C".
                    if (!missingAspects.isEmpty()) McUtils.sendError(class_2561.method_43470("§cYou do not own these aspects: \n").method_10852(IntStream.range(0, missingAspects.size())
                            .mapToObj(index -> {
                                class_5250 text = class_2561.method_43473().method_10852(missingAspects.get(index).getDisplayName());
                                if (index < missingAspects.size() - 2) text.method_10852(class_2561.method_30163("§7, "));
                                else if (index == missingAspects.size() - 2) text.method_10852(class_2561.method_30163("§7 and "));
                                return text;
                            })
                            .reduce(class_2561.method_43473(), class_5250::method_10852)
                    ));
                })
                .setShouldDelay(false));
    }

    /**
     * Scans slots 36 to 53 in order, passing over empty slots and indices rejected by
     * method_40442. The first slot named exactly like the aspect returns its index. A non-empty
     * slot whose name is not in the class's aspect data returns -2 at once, and -1 is returned if
     * neither occurs.
     */
    private int findAspect(class_465<?> screen, AspectTree.AspectProfile profile, Aspect aspect) {
        for (int i = 36; i < 54; i++) {
            if (screen.field_2797.method_40442(i)) {
                class_1735 slot = screen.field_2797.method_7611(i);
                if (slot.method_7681()) {
                    if (slot.method_7677().method_7964().getString().equals(aspect.getName())) return i;
                    if (!profile.dataContains(slot.method_7677().method_7964().getString())) return -2;
                }
            }
        }
        return -1;
    }

    private void buildScanTree(int delay) {
        // The tree comes from scanTree as a ScannedTree, and the cast relies on that.
        assert tree instanceof ScannedTree;
        ScannedTree scannedTree = (ScannedTree) tree;
        // A failed scan drops the tree from the recents queue.
        instructor.ifFail(status -> AbilityLoadouts.removeFromRecents(tree));
        toClassAbilityMenu(delay);
        toTopPage();
        List<Coordinate> coordinates = new ArrayList<>();
        // Reads pages 1 to 7, turning forward before each page after the first.
        for (int i = 1; i < 8; i++) {
            if (i != 1) nextPage(i);
            // This is an effectively final copy for the lambda, which also uses it to build the
            // tree on page 7.
            int page = i;
            instructor.addInstruction(new Instruction().addCustomAction((screen, status) -> {
                for (class_1735 slot : screen.field_2797.field_7761) {
                    if (slot.method_7681()) {
                        class_1799 stack = slot.method_7677();
                        class_9280 data = stack.method_58694(class_9334.field_49637);
                        if (data != null) {
                            List<Float> floats = data.comp_3354();
                            // Only stacks whose component holds exactly one float are considered;
                            // isActiveFloat judges that float against the node found there.
                            if (floats.size() == 1) {
                                Coordinate coordinate = coordinateFromSlot(slot.field_7874);
                                FullClassTree.Node info = tree.getFullTree().getNode(page + "", coordinate);
                                if (info != null && info.isActiveFloat(floats.getFirst()))
                                    coordinates.add(new Coordinate(coordinate.x(), coordinate.y() + (page - 1) * 6));
                            }
                        }
                    }
                }
                // The coordinates list is shared by all seven actions, and the tree is built only
                // after page 7 is read.
                if (page == 7) tree.getTreeData().buildAbilityTree(coordinates, true);
            }).setShouldDelay(false));
        }
        toAspectMenu(delay);
        instructor.addInstruction(new Instruction().addCustomAction((screen, status) -> {
            for (int aspectSlot : ASPECT_SLOTS) {
                class_1735 slot = screen.field_2797.field_7761.get(aspectSlot);
                if (slot.method_7681()) {
                    class_1799 stack = slot.method_7677();
                    String name = stack.method_7964().getString();
                    // Locked sockets are skipped; other names go to add, which ignores any name
                    // the aspect data cannot find.
                    if (name.contains("Locked Aspect Socket")) continue;
                    scannedTree.getAspectProfile().add(name);
                }
            }
        }).setShouldDelay(false));
        // Hands the scanned tree over on the client thread through execute.
        instructor.addInstruction(new Instruction().addCustomAction((screen, status) -> McUtils.getMinecraft().execute(() -> LoadoutsBridge.setCurrentTree(tree))));
    }

    /**
     * x values 1 to 9 give columns 0 to 8, and y wraps every six rows: (3,8) gives x 2 and y 7 % 6
     * = 1, so slot 11.
     */
    private int slotIdFromCoordinates(Coordinate coordinate) {
        int x = coordinate.x() - 1;
        int y = (coordinate.y() - 1) % 6;
        return 9 * y + x;
    }

    /**
     * This is the inverse of slotIdFromCoordinates for page-local coordinates.
     */
    private Coordinate coordinateFromSlot(int slotId) {
        return new Coordinate(slotId % 9 + 1, Math.floorDiv(slotId, 9) + 1);
    }

    /**
     * The first check passes only while another title is showing. The step then clicks slot 84,
     * adds max(1000 - delay, 1) of wait (delay 300 gives 700, delay 1500 gives 1), and waits for
     * the ability tree title.
     */
    private void toClassAbilityMenu(int delay) {
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ABILITY_TREE.getTitle()))
                .addClickSlotAction(84)
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ABILITY_TREE.getTitle(), false));
    }

    /**
     * Follows the same pattern as toClassAbilityMenu, with slot 85 and the reset title.
     */
    private void toResetTreeMenu(int delay) {
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ABILITY_RESET.getTitle()))
                .addClickSlotAction(85)
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ABILITY_RESET.getTitle(), false));
    }

    /**
     * Follows the same pattern as toClassAbilityMenu, with slot 86 and the aspect title.
     */
    private void toAspectMenu(int delay) {
        instructor.addInstruction(new Instruction()
                .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ASPECT.getTitle()))
                .addClickSlotAction(86)
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ASPECT.getTitle(), false));
    }

    /**
     * Clicks slot 57 until it holds nothing, which is taken as being on the first page, with
     * tolerance bypassed.
     */
    private void toTopPage() {
        instructor.addInstruction(new Instruction().addClickSlotAction(57).addCustomDetection((screen, status) -> !screen.field_2797.method_7611(57).method_7681()).setBypassTolerance(true));
    }

    private void previousPage(int targetPage) {
        instructor.addInstruction(new Instruction().addClickSlotAction(57).setShouldDelay(false));
        addPageDetection(targetPage);
    }

    private void nextPage(int targetPage) {
        instructor.addInstruction(new Instruction().addClickSlotAction(59).setShouldDelay(false));
        addPageDetection(targetPage);
    }

    private void addPageDetection(int targetPage) {
        Instruction instruction = new Instruction();
        appendPageDetection(instruction, targetPage);
        instructor.addInstruction(instruction);
    }

    private void appendPageDetection(Instruction instruction, int targetPage) {
        // Uses the first node of the target page's map and waits for its slot name to contain the
        // node's trimmed name; a page with no nodes logs a warning and leaves the instruction
        // without a check.
        Collection<FullClassTree.Node> nodes = tree.getFullTree().getPages().getOrDefault(targetPage + "", new HashMap<>()).values();
        if (nodes.isEmpty()) LOGGER.warn("Ability instruction builder: Skipping page detection because page {} has no full node", targetPage);
        else {
            FullClassTree.Node fullNode = nodes.stream().toList().getFirst();
            instruction.addSlotNameStringContainDetection(slotIdFromCoordinates(fullNode.getCoordinates()), fullNode.getName().getText().getString().trim());
        }
    }
}
