/*
 * Groups the event types posted by the container screen mixin. Each type holds the arguments of
 * the hooked call; only DrawItemTooltip is cancellable, and only its text can change after
 * construction, which the mixin reads back before drawing. Two private bases, ScreenEvent and
 * RenderEvent, share fields, while the public subclasses give listeners distinct types to
 * subscribe to, such as Render and RenderContents, which carry identical data.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;
import net.minecraft.class_5632;

public final class ContainerEvents {

    /**
     * Private, so the class cannot be instantiated outside itself; it only namespaces the nested
     * event types.
     */
    private ContainerEvents() {
    }

    /**
     * Private, so code outside ContainerEvents cannot name it, yet Init and Close still expose its
     * public getScreen.
     */
    private static class ScreenEvent extends Event {

        protected final class_465<?> screen;

        public ScreenEvent(class_465<?> screen) {
            this.screen = screen;
        }

        public class_465<?> getScreen() {
            return this.screen;
        }
    }

    public static class Init extends ScreenEvent {

        public Init(class_465<?> screen) {
            super(screen);
        }

        /**
         * Reads the title from the screen on each call rather than caching it, so it reflects the
         * title at the moment the listener asks.
         */
        public class_2561 getTitle() {
            return this.getScreen().method_25440();
        }

        /**
         * Case-sensitive substring test on the title's plain string; an empty content always
         * matches, while titleEquals needs the whole string to match exactly.
         */
        public boolean titleContains(String content) {
            return this.getTitle().getString().contains(content);
        }

        public boolean titleEquals(String content) {
            return this.getTitle().getString().equals(content);
        }
    }

    public static class Close extends ScreenEvent {

        public Close(class_465<?> screen) {
            super(screen);
        }
    }

    /**
     * Does not extend ScreenEvent, so it keeps its own screen field; one instance describes a
     * single slot draw.
     */
    public static class DrawSlot extends Event {

        private final class_465<?> screen;
        private final class_332 context;
        private final class_1735 slot;

        public DrawSlot(class_465<?> screen, class_332 context, class_1735 slot) {
            this.screen = screen;
            this.context = context;
            this.slot = slot;
        }

        public class_465<?> getScreen() {
            return this.screen;
        }

        public class_332 getContext() {
            return this.context;
        }

        public class_1735 getSlot() {
            return this.slot;
        }
    }

    /**
     * Carries only the screen and context, with no slot, mouse position or delta.
     */
    public static class DrawSlots extends Event {

        private final class_465<?> screen;
        private final class_332 context;

        public DrawSlots(class_465<?> screen, class_332 context) {
            this.screen = screen;
            this.context = context;
        }

        public class_465<?> getScreen() {
            return this.screen;
        }

        public class_332 getContext() {
            return this.context;
        }
    }

    private static class RenderEvent extends Event {

        protected final class_465<?> screen;
        protected final class_332 context;
        protected final int mouseX;
        protected final int mouseY;
        protected final float delta;

        /**
         * Private constructor, reachable only from the nested subclasses Render and
         * RenderContents.
         */
        private RenderEvent(class_465<?> screen, class_332 context, int mouseX, int mouseY, float delta) {
            this.screen = screen;
            this.context = context;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
            this.delta = delta;
        }

        public class_465<?> getScreen() {
            return this.screen;
        }

        public class_332 getContext() {
            return this.context;
        }

        public int getMouseX() {
            return this.mouseX;
        }

        public int getMouseY() {
            return this.mouseY;
        }

        public float getDelta() {
            return this.delta;
        }
    }

    public static class Render extends RenderEvent {

        public Render(class_465<?> screen, class_332 context, int mouseX, int mouseY, float delta) {
            super(screen, context, mouseX, mouseY, delta);
        }
    }

    /**
     * Same fields as Render; the separate type lets listeners tell the method_71085 hooks from the
     * method_25394 ones.
     */
    public static class RenderContents extends RenderEvent {

        public RenderContents(class_465<?> screen, class_332 context, int mouseX, int mouseY, float delta) {
            super(screen, context, mouseX, mouseY, delta);
        }
    }

    public static class DrawItemTooltip extends Event implements Cancellable {

        private final class_465<?> screen;
        private final class_332 context;
        private final class_327 textRenderer;
        /**
         * Not final, unlike the other fields, because setText replaces it and the mixin draws
         * whatever list this holds after PRE.
         */
        private List<class_2561> text;
        private final Optional<class_5632> data;
        private final int x;
        private final int y;
        private final class_2960 texture;
        private final class_1799 item;

        public DrawItemTooltip(class_465<?> screen, class_332 context, class_327 textRenderer, List<class_2561> text, Optional<class_5632> data, int x, int y, class_2960 texture, class_1799 item) {
            this.screen = screen;
            this.context = context;
            this.textRenderer = textRenderer;
            this.text = text;
            this.data = data;
            this.x = x;
            this.y = y;
            this.texture = texture;
            this.item = item;
        }

        public class_465<?> getScreen() {
            return this.screen;
        }

        /**
         * Returns the graphics context despite the getter's name.
         */
        public class_332 getInstance() {
            return this.context;
        }

        public class_327 getTextRenderer() {
            return this.textRenderer;
        }

        public List<class_2561> getText() {
            return this.text;
        }

        public Optional<class_5632> getData() {
            return this.data;
        }

        public int getX() {
            return this.x;
        }

        public int getY() {
            return this.y;
        }

        public class_2960 getTexture() {
            return this.texture;
        }

        public class_1799 getItem() {
            return this.item;
        }

        /**
         * Replaces the list reference rather than editing the list, and returns this so calls can
         * be chained, for example event.setText(lines) inside a listener.
         */
        public DrawItemTooltip setText(List<class_2561> text) {
            this.text = text;
            return this;
        }
    }
}
