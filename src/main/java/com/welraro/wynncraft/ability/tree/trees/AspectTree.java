/*
 * Extends an ability tree with up to five chosen aspects for its class, held in an inner profile
 * tied to that class's aspect data. Each constructor builds the profile through the overridable
 * factory methods, either empty or from aspect names. Copying from another aspect tree duplicates
 * its aspect list. Adding by id, by name or by object all funnels into one check that rejects
 * nulls, duplicates, a sixth aspect and a second mythic, and each add or remove calls onModify.
 * The share string appends the aspect ids to the base tree's content.
 */
package com.welraro.wynncraft.ability.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.ability.aspect.Aspect;
import com.welraro.wynncraft.ability.aspect.AspectDatabase;
import com.welraro.wynncraft.character.ClassType;
import com.welraro.wynncraft.item.stats.WynncraftRarity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AspectTree extends AbilityTree {
    protected final AspectProfile aspectProfile;

    protected AspectTree(ClassType classType) throws MissingApiDataException {
        super(classType);
        aspectProfile = emptyAspects(classType);
    }

    protected AspectTree(String id, ClassType classType) throws MissingApiDataException {
        super(id, classType);
        aspectProfile = emptyAspects(classType);
    }

    protected AspectTree(AbilityTree abilityTree) throws MissingApiDataException {
        super(abilityTree);
        // Copying from another AspectTree copies its aspect list into a new profile of this tree,
        // so later edits do not change the source's list; any other tree starts with no aspects.
        aspectProfile = emptyAspects(classType);
        if (abilityTree instanceof AspectTree aspectTree) aspectProfile.aspects = new ArrayList<>(aspectTree.aspectProfile.aspects);
    }

    protected AspectTree(String id, ClassType classType, List<String> aspects) throws MissingApiDataException {
        super(id, classType);
        aspectProfile = aspectsFromNames(classType, aspects);
    }

    public AspectProfile getAspectProfile() {
        return aspectProfile;
    }

    public List<String> getAspectNames() {
        return aspectProfile.getAspectNames();
    }

    @Override
    protected String getShareContent() {
        // The format is the base content, then '!', then the aspect ids joined by commas in
        // selection order, e.g. base + "!12,40,7"; an empty profile leaves a trailing '!'.
        return super.getShareContent() + "!" + aspectProfile.getAspects().stream().map(aspect -> aspect.getId() + "").collect(Collectors.joining(","));
    }

    /**
     * These factories are protected and overridable, and the constructors call them before any
     * subclass fields are set.
     */
    protected AspectProfile emptyAspects(ClassType classType) throws MissingApiDataException {
        return new AspectProfile(classType);
    }

    protected AspectProfile aspectsFromIds(ClassType classType, List<Integer> ids) throws MissingApiDataException {
        AspectProfile aspects = new AspectProfile(classType);
        aspects.populateFromId(ids);
        return aspects;
    }

    protected AspectProfile aspectsFromNames(ClassType classType, List<String> names) throws MissingApiDataException {
        AspectProfile aspects = new AspectProfile(classType);
        aspects.populateFromNames(names);
        return aspects;
    }

    /**
     * This is a non-static inner class, so each profile belongs to its enclosing tree and calls
     * onModify on it; data is fixed per class while the list changes.
     */
    public class AspectProfile implements Cloneable {
        private final AspectDatabase data;
        private List<Aspect> aspects = new ArrayList<>();

        private AspectProfile(ClassType classType) throws MissingApiDataException {
            data = AspectDatabase.of(classType);
            // Fails fast when no aspect data is loaded for the class, so no profile exists without
            // a lookup table.
            if (data == null) throw new MissingApiDataException("Aspect API data is missing, class=" + classType);
        }

        public List<Aspect> getAspects() {
            // Hands out a copy; changes to the returned list do not reach the profile.
            return new ArrayList<>(aspects);
        }

        public List<String> getAspectNames() {
            return aspects.stream().map(Aspect::getName).toList();
        }

        public void populateFromId(List<Integer> ids) {
            // An id or name whose lookup yields null, or that breaks the add rules, is skipped
            // silently, so the profile can end up shorter than the input.
            for (int id : ids) add(data.getFromId(id));
        }

        public void populateFromNames(List<String> names) {
            for (String name : names) add(data.get(name));
        }

        public int size() {
            return aspects.size();
        }

        public boolean isEmpty() {
            return aspects.isEmpty();
        }

        public boolean isFull() {
            // The cap is five aspects, and add refuses once it is reached.
            return aspects.size() >= 5;
        }

        public boolean isAddable(Aspect aspect) {
            // The null check comes before isActive and getRarity are reached. Example: holding
            // four aspects including a mythic, a new mythic fails the last term, while a new
            // non-mythic not yet held passes.
            return !isFull() && aspect != null && !isActive(aspect) && (!aspect.getRarity().equals(WynncraftRarity.MYTHIC) || !hasActiveMythic());
        }

        public void add(Aspect aspect) {
            if (!isAddable(aspect)) return;
            aspects.add(aspect);
            onModify();
        }

        /**
         * Unknown names are ignored instead of raising an error.
         */
        public void add(String aspectName) {
            Aspect aspect = data.get(aspectName);
            if (aspect != null) add(aspect);
        }

        public boolean isRemovable(Aspect aspect) {
            // Only held aspects count as removable; there is no minimum size.
            return isActive(aspect);
        }

        /**
         * A bad index throws IndexOutOfBoundsException before onModify runs.
         */
        public Aspect remove(int index) {
            Aspect removed = aspects.remove(index);
            onModify();
            return removed;
        }

        /**
         * onModify runs even when the aspect was not held.
         */
        public void remove(Aspect aspect) {
            aspects.remove(aspect);
            onModify();
        }

        public boolean isActive(Aspect aspect) {
            return aspects.contains(aspect);
        }

        public boolean hasActiveMythic() {
            for (Aspect aspect : aspects) {
                if (aspect.getRarity().equals(WynncraftRarity.MYTHIC)) return true;
            }
            return false;
        }

        public boolean dataContains(String aspectName) {
            return data.containsKey(aspectName);
        }

        @Override
        public AspectProfile clone() {
            // super.clone copies fields shallowly, so the clone shares data and the enclosing tree
            // but gets its own list; the catch cannot trigger because the class implements
            // Cloneable.
            try {
                AspectProfile clone = (AspectProfile) super.clone();
                clone.aspects = new ArrayList<>(aspects);
                return clone;
            }
            catch (CloneNotSupportedException e) {
                throw new AssertionError();
            }
        }
    }
}
