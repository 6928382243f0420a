// Stand-in for Minecraft's Item (class_1792): an item kind with a display name.
package net.minecraft;

public class class_1792 implements class_1935 {
    private final class_2561 name;

    public class_1792(String name) {
        this.name = class_2561.method_43470(name);
    }

    public class_2561 method_63680() {
        return name;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }
}
