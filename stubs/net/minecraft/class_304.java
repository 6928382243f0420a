// Stand-in for Minecraft's KeyBinding (class_304): a named key binding whose presses a runner counts into field_1661.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    public int field_1661;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
    }

    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) {
            return new class_11900(id);
        }
    }
}
