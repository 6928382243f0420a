// Stand-in for Minecraft's BossBar (class_1259): a boss bar's name.
package net.minecraft;

public abstract class class_1259 {
    private class_2561 name = class_2561.method_43473();

    public class_2561 method_5414() {
        return name;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }
}
