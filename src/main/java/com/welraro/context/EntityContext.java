/*
 * Keeps per-thread state: a class_1297 value, a processing flag and a class_2561 value, each in
 * its own ThreadLocal, so what one thread sets is never seen by another. Callers set and query
 * these values, and clear() removes all three. Until then they stay on that thread for later
 * calls.
 */
package com.welraro.context;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class EntityContext {
    private static final ThreadLocal<class_1297> ENTITY = new ThreadLocal<>();
    private static final ThreadLocal<Boolean> DO_PROCESS = new ThreadLocal<>();
    private static final ThreadLocal<class_2561> DISPLAY_NAME = new ThreadLocal<>();

    public static void setEntity(class_1297 e) {
        ENTITY.set(e);
    }

    public static void setDisplayName(class_2561 text) {
        DISPLAY_NAME.set(text);
    }

    public static class_2561 getDisplayName() {
        // When nothing is set, returns the result of class_2561.method_43473() instead of null, so
        // callers need no null check.
        return DISPLAY_NAME.get() == null ? class_2561.method_43473(): DISPLAY_NAME.get();
    }

    public static boolean isDisplayName(class_2561 text) {
        // False whenever nothing is set, whatever text is passed.
        return DISPLAY_NAME.get() != null && DISPLAY_NAME.get().equals(text);
    }

    public static class_1297 getEntity() {
        return ENTITY.get();
    }

    public static void verified() {
        DO_PROCESS.set(true);
    }

    public static void processed() {
        DO_PROCESS.set(false);
    }

    public static boolean isPlayerNameTag() {
        // A flag that was never set, or was removed by clear(), counts as false; verified() makes
        // it true until processed() or clear().
        return DO_PROCESS.get() != null && DO_PROCESS.get();
    }

    public static void clear() {
        // remove() drops each thread's entry, and every getter treats a removed entry as unset.
        ENTITY.remove();
        DO_PROCESS.remove();
        DISPLAY_NAME.remove();
    }
}
