/*
 * Keeps the player's saved ability builds as editable trees, each persisted to its own JSON file
 * through the ability tree data manager and registered in a static map keyed by id. Every
 * constructor goes through initTree, which builds the tree from stored coordinates (falling back
 * to ability names), registers the build and gives it the next ordinal. The ordinal is the build's
 * position in the list from getTrees, and moveUp, moveDown, delete and normalizeOrdinals keep it
 * in step with the files. Changes after construction are written back through onModify once the
 * initialized flag is set.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.character.ClassType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2561;

import org.slf4j.Logger;

public class SavedBuild extends AspectTree {

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final AbilityTreesDataManager DATA_MANAGER = DataManagers.ABILITY_TREE;
    /**
     * Registry shared by all builds: initTree adds to it, delete removes from it, and clearStorage
     * empties it without touching any files.
     */
    private static final Map<String, SavedBuild> trees = new HashMap<>();

    private int ordinal;
    private final long creationTime;
    private final AbilityTreesDataManager.Data data;
    /**
     * Stays false until data is assigned, so modifications made while the tree is still being
     * built do not call save on a null data object.
     */
    private boolean initialized = false;

    // builds ability tree from file
    public SavedBuild(String id, class_2561 title, int ordinal, long creationTime, ClassType classType, List<Coordinate> coordinates, List<String> abilityNames, List<String> aspectNames, AbilityTreesDataManager.Data data) throws MissingApiDataException {
        super(id, classType, aspectNames);

        this.modifiable = true;
        this.data = data;
        this.creationTime = creationTime;

        // initTree registers the build with a provisional ordinal of trees.size(); the stored
        // ordinal assigned below replaces it.
        initTree(coordinates, abilityNames);

        this.title = title;
        this.ordinal = ordinal;
        initialized = true;

    }

    protected SavedBuild(AbilityTree skeleton) throws MissingApiDataException {
        super(skeleton);
        this.modifiable = true;
        this.creationTime = System.currentTimeMillis();

        initTree(skeleton.getCoordinateOrder());

        // Save first
        this.data = DATA_MANAGER.saveNewTree(this);
        initialized = true;
        this.save();
    }

    protected SavedBuild(ClassType classType) throws MissingApiDataException {
        super(classType);
        this.modifiable = true;
        this.creationTime = System.currentTimeMillis();

        initTree(List.of());

        // Save first
        this.data = DATA_MANAGER.saveNewTree(this);
        initialized = true;
        this.save();
    }

    @Override
    protected void onModify() {
        if (initialized) {
            this.save();
        }
    }

    private void save() {
        data.save(this.getOrdinal(), this.getClassType().getName(), this.getTitle().getString(), this.getSaveCoordinates(), this.getSaveAbilityNames(), this.getAspectNames());
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
        onModify();
    }

    public static void clearStorage() {
        trees.clear();
    }

    public static SavedBuild emptyTreeFromClass(ClassType classType) throws MissingApiDataException {
        return new SavedBuild(classType);
    }

    public static void normalizeOrdinals(boolean save) {
        List<SavedBuild> list = getTrees();
        // Renumbers builds in sorted order so ordinals run from 0 without gaps, for example 0, 2,
        // 5 become 0, 1, 2. With save false only memory changes; with save true each renumbered
        // build is written through setOrdinal.
        for (int i = 0; i < list.size(); i++) {
            SavedBuild build = list.get(i);
            if (build.ordinal != i) {
                if (save) {
                    build.setOrdinal(i);
                } else {
                    build.ordinal = i;
                }
            }
        }
    }

    public static Optional<SavedBuild> ofOrdinal(int ordinal) {
        // HashMap iteration order is unspecified, so if two builds share an ordinal either may be
        // returned; the result is empty when none matches.
        return trees.values().stream().filter(t -> t.ordinal == ordinal).findFirst();
    }

    /**
     * Moving up means taking the next higher ordinal, and moving down the next lower one.
     */
    public Optional<SavedBuild> topTree() {
        return ofOrdinal(ordinal + 1);
    }

    public Optional<SavedBuild> bottomTree() {
        return ofOrdinal(ordinal - 1);
    }

    public boolean canMoveUp() {
        // Assumes ordinals are contiguous from 0, so a build at ordinal trees.size() - 1 is
        // already at the top.
        return ordinal < trees.size() - 1;
    }

    public void moveUp() {
        if (canMoveUp()) {
            topTree().ifPresent(this::swapOrdinal);
        }
    }

    public boolean canMoveDown() {
        return ordinal > 0;
    }

    public void moveDown() {
        if (canMoveDown()) {
            bottomTree().ifPresent(this::swapOrdinal);
        }
    }

    private void swapOrdinal(SavedBuild tree) {
        // Saves both builds directly rather than through onModify, so both files receive the
        // swapped ordinals.
        int ownOrdinal = ordinal;
        this.ordinal = tree.ordinal;
        tree.ordinal = ownOrdinal;

        this.save();
        tree.save();
    }

    private void initTree(List<Coordinate> coordinates) {
        initTree(coordinates, List.of());
    }

    private void initTree(List<Coordinate> coordinates, List<String> abilityNames) {
        TreeData coordinatesTree = new TreeData(coordinates);

        this.treeData = coordinatesTree;

        // If build unexpected size
        int coordinateMissing = coordinates.size() - coordinatesTree.getApplied().size();
        if (coordinateMissing != 0) {
            if (!abilityNames.isEmpty()) {
                LOGGER.info("Attempting Ability Tree from ability name list");

                TreeData nameTree = new TreeData(abilityNames, true);
                int nameMissing = abilityNames.size() - nameTree.getApplied().size();

                // Ability names win only when strictly fewer entries are lost. For example, 10
                // names with 9 applied (1 missing) beat 3 missing coordinates, while a tie keeps
                // the coordinate tree.
                if (nameMissing < coordinateMissing) {
                    this.treeData = nameTree;
                }

                LOGGER.info("Built unexpected Ability Tree size, (Coordinates - provided: {}, built:{}); (Ability Names - provided: {}, built: {}). Using {}",
                        coordinates.size(), coordinatesTree.getApplied().size(), abilityNames.size(), nameTree.getApplied().size(),
                        (nameMissing < coordinateMissing) ? "Ability Names" : "Coordinates");
            } else {
                LOGGER.info("Built unexpected Ability Tree size, no Ability Names list provided, (Coordinates - provided: {}, built:{})",
                        coordinates.size(), coordinatesTree.getApplied().size());
            }
        }

        // Read before the put, so a new build lands after the existing ones: with three builds
        // registered, it gets ordinal 3.
        this.ordinal = trees.size();
        trees.put(id, this);
    }

    public String getFileName() {
        return id + ".json";
    }

    public String getCreationDateString() {
        // A zero creation time is shown as unknown instead of being formatted as an epoch date.
        if (creationTime == 0) {
            return "Unknown Creation Time";
        }

        return TimeUtils.formatEpoch(creationTime);
    }

    public void delete() {
        trees.remove(id);
        // Renumbers and saves the remaining builds so their files close the gap left by this one.
        normalizeOrdinals(true);

        // A failed file deletion is only logged; the build has already been removed from the
        // registry.
        if (DATA_MANAGER.deleteInstance(id)) {
            LOGGER.info("Deleted ability tree instance: {}", id);
        } else {
            LOGGER.info("Cannot delete ability tree instance: {}", id);
        }
    }

    public static List<SavedBuild> getTrees() {
        // Returns a sorted copy, so callers can reorder the list without changing the registry.
        List<SavedBuild> list = new ArrayList<>(trees.values().stream().toList());

        list.sort(Comparator.comparing(a -> a.ordinal));

        return list;
    }

    public int getOrdinal() {
        return ordinal;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public AbilityTreesDataManager.Data getData() {
        return data;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
