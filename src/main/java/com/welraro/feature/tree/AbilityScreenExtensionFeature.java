/*
 * Holds three settings for the ability menu macros and starts the macro that the caller picks by
 * type. The current click delay and retry tolerance are read at start time and passed to it. The
 * auto-reset setting is read only through the static autoReset accessor, for callers outside this
 * class.
 */
package com.welraro.feature.tree;

import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.ability.tree.trees.AbilityTree;
import com.welraro.wynncraft.ability.tree.trees.InstructorBuilder;

/**
 * Runs the ability menu macros of InstructorBuilder with the configured click delay and retry
 * tolerance.
 */
public class AbilityScreenExtensionFeature extends Feature {
    private final Config<Boolean> autoReset;
    private final Config<Integer> delay;
    private final Config<Integer> tolerance;

    public AbilityScreenExtensionFeature(Feature parent) {
        super("Ability Screen Extension",
                "Assigns a loadout's ability tree and aspects, or scans the current ones, by clicking through the class menus",
                false, parent);
        autoReset = createConfig("autoReset", false)
                .setDisplayName("Auto Reset")
                .setDescription("Reset the ability tree before assigning a loadout's tree");
        // Bounded to 50 through 2000 by min and max, with a default of 300.
        delay = createConfig("delay", 300)
                .modify(m -> m.min(50).max(2000))
                .setDisplayName("Click Delay")
                .setDescription("Milliseconds to wait before each click");
        // Bounded to 1 through 200 by min and max, with a default of 20.
        tolerance = createConfig("tolerance", 20)
                .modify(m -> m.min(1).max(200))
                .setDisplayName("Retry Tolerance")
                .setDescription("How many times a click is retried before the macro gives up");
    }

    /**
     * Reads the setting through the instance that getInstance returns, since the config field is
     * not static.
     */
    public static boolean autoReset() {
        return getInstance(AbilityScreenExtensionFeature.class).autoReset.get();
    }

    /**
     * Starts the macro of the given type for the tree; a scan reads the tree's class.
     */
    public void start(InstructorBuilder.Type type, AbilityTree tree) throws MissingApiDataException {
        // When shouldFunction is false, no macro is built or started.
        if (!shouldFunction()) return;
        // Both values are read once here and passed as plain ints, so a setting changed later does
        // not reach a macro that is already running through these arguments.
        int clickDelay = delay.get();
        int retryTolerance = tolerance.get();
        (switch (type) {
            case AUTO_ASSIGN -> InstructorBuilder.autoAssign(tree, clickDelay, retryTolerance);
            case AUTO_TREE -> InstructorBuilder.autoTree(tree, clickDelay, retryTolerance);
            case AUTO_ASPECTS -> InstructorBuilder.autoAspects(tree, clickDelay, retryTolerance);
            // A scan receives only the tree's class type; none of the tree's other contents are
            // passed.
            case SCAN_TREE -> InstructorBuilder.scanTree(tree.getClassType(), clickDelay, retryTolerance);
        }).start();
    }
}
