// Stand-in for Minecraft's RenderLayer (class_1921): a named render setup (nothing is drawn).
package net.minecraft;

public class class_1921 {
    private final String name;
    public final class_12247 field_64013;

    private class_1921(String name, class_12247 renderSetup) {
        this.name = name;
        this.field_64013 = renderSetup;
    }

    public static class_1921 method_75940(String name, class_12247 renderSetup) {
        return new class_1921(name, renderSetup);
    }

    @Override
    public String toString() {
        return name;
    }
}
