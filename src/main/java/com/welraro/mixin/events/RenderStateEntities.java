package com.welraro.mixin.events;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_10017;
import net.minecraft.class_1297;

import org.jetbrains.annotations.Nullable;

/**
 * Links each entity render state to the entity it was extracted from, since the render state
 * carries no entity. Filled by the entity renderer mixin, read by the name tag and text display
 * mixins (render thread only).
 */
public final class RenderStateEntities {

    private static final Map<class_10017, class_1297> ENTITIES = new WeakHashMap<>();

    private RenderStateEntities() {
    }

    public static void put(class_10017 state, class_1297 entity) {
        ENTITIES.put(state, entity);
    }

    @Nullable
    public static class_1297 get(class_10017 state) {
        return ENTITIES.get(state);
    }
}
