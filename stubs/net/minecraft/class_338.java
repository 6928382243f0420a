// Stand-in for Minecraft's ChatHud (class_338): keeps every added chat line in a list the runner prints.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_338 {
    /** Stand-in only: every message added, oldest first, after {@link #addMessageHook}. */
    public final List<class_2561> addedMessages = new ArrayList<>();
    /** Stand-in only: where the mod's mixin sits (head of method_44811); the runner sets it to post that event. */
    public UnaryOperator<class_2561> addMessageHook = UnaryOperator.identity();

    public class_338(class_310 client) {
    }

    public void method_1812(class_2561 message) {
        addedMessages.add(addMessageHook.apply(message));
    }

    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        method_1812(message);
    }

    /** Draws one chat line with its font (the focused/foreground pass). */
    public static class class_12235 {
        private final class_332 field_63876;
        private final class_327 field_63877;

        public class_12235(class_332 context, class_327 textRenderer) {
            this.field_63876 = context;
            this.field_63877 = textRenderer;
        }

        public boolean method_75807(int y, float opacity, class_5481 text) {
            field_63876.method_51430(field_63877, text, 0, y, -1, true);
            return true;
        }
    }

    /** Draws the background pass of one chat line (no-op). */
    public static class class_12333 {
        private final class_332 field_64427;

        public class_12333(class_332 context) {
            this.field_64427 = context;
        }

        public boolean method_75807(int y, float opacity, class_5481 text) {
            return true;
        }
    }
}
