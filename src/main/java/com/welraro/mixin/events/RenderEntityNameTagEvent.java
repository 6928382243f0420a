/*
 * Holder class with one nested event, posted by AvatarRendererMixin, that carries the player and
 * the render objects of a single name tag submit to listeners.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Event;

import net.minecraft.class_10055;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1657;
import net.minecraft.class_4587;

/**
 * Holder for the name tag submit events.
 */
public final class RenderEntityNameTagEvent {

    /**
     * Private so the holder itself is never instantiated; only the nested event type is used.
     */
    private RenderEntityNameTagEvent() {
    }

    /**
     * Posted before a player's name tag is submitted. Changes a listener makes to the render state
     * (label, position) are what vanilla then submits.
     */
    public static class Player extends Event {

        private final class_1657 entity;
        /**
         * The same state reference the mixin received, so edits made through getState act on the
         * object the renderer then uses.
         */
        private final class_10055 state;
        private final class_4587 poseStack;
        private final class_11659 submitNodeCollector;
        private final class_12075 cameraRenderState;

        /**
         * All five references are stored as given, with no null checks. When AvatarRendererMixin
         * posts the event, the entity is non-null because it passed an instanceof test there.
         */
        public Player(class_1657 entity, class_10055 state, class_4587 poseStack, class_11659 submitNodeCollector, class_12075 cameraRenderState) {
            this.entity = entity;
            this.state = state;
            this.poseStack = poseStack;
            this.submitNodeCollector = submitNodeCollector;
            this.cameraRenderState = cameraRenderState;
        }

        public class_1657 getEntity() {
            return this.entity;
        }

        public class_10055 getState() {
            return this.state;
        }

        public class_4587 getPoseStack() {
            return this.poseStack;
        }

        public class_11659 getSubmitNodeCollector() {
            return this.submitNodeCollector;
        }

        public class_12075 getCameraRenderState() {
            return this.cameraRenderState;
        }
    }
}
