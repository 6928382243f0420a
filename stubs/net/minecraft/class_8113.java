// Stand-in for Minecraft's DisplayEntity (class_8113) and its TextDisplayEntity (class_8123) with Data and TextLines.
package net.minecraft;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class class_8113 extends class_1297 {
    public static class class_8123 extends class_8113 {
        private final class_2561 text;
        @Nullable private final class_8230 data;

        public class_8123(class_2561 text) {
            this.text = text;
            this.data = new class_8230();
        }

        public class_2561 method_48915() {
            return text;
        }

        @Nullable
        public class_8230 method_49784() {
            return data;
        }

        /**
         * Has no components here, while Minecraft's carries the text, line width, opacity,
         * background and flags.
         */
        public record class_8230() {
        }

        public record class_8125(List<class_5481> comp_1247, int comp_1248) {
        }
    }
}
