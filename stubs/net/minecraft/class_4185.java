// Stand-in for Minecraft's ButtonWidget (class_4185): a labelled button whose click runs its press action.
package net.minecraft;

public class class_4185 extends class_339 {
    private final class_4241 onPress;

    private class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    @Override
    public void method_25348(class_11909 click, boolean doubled) {
        onPress.method_25345(this);
    }

    /** Enter or space presses an active button. */
    @Override
    public boolean method_25404(class_11908 input) {
        if (!method_37303() || (input.comp_4795() != 257 && input.comp_4795() != 32 && input.comp_4795() != 335)) return false;
        // The game also plays the click sound on a key press; this stub only runs the press
        // action.
        onPress.method_25345(this);
        return true;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float deltaTicks) {
        class_327 font = class_310.method_1551().field_1772;
        // The game also draws the button's background sprite; only the centred label is recorded
        // here.
        context.method_27534(font, method_25369(), method_46426() + field_22758 / 2, method_46427() + (field_22759 - 8) / 2, -1);
    }

    @Override
    protected void method_47399(class_6382 builder) {
    }

    @FunctionalInterface
    public interface class_4241 {
        void method_25345(class_4185 button);
    }

    public static class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(x, y, width, height, message, onPress);
        }
    }
}
