// Stand-in for Minecraft's Team (class_268): a scoreboard team with a colour.
package net.minecraft;

public class class_268 {
    private class_124 color;

    public class_124 method_1202() {
        return color;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }
}
