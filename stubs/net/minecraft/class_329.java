// Stand-in for Minecraft's InGameHud (class_329): holds the chat hud and the current title, subtitle and overlay message.
package net.minecraft;

public class class_329 {
    private final class_338 field_2021;
    public class_2561 field_2016;
    public class_2561 field_2039;
    public class_2561 field_2018;

    public class_329(class_310 client) {
        this.field_2021 = new class_338(client);
    }

    public class_338 method_1743() {
        return field_2021;
    }

    public void method_34004(class_2561 title) {
        this.field_2016 = title;
    }

    public void method_34002(class_2561 subtitle) {
        this.field_2039 = subtitle;
    }

    public void method_1758(class_2561 message, boolean tinted) {
        this.field_2018 = message;
    }

    public void method_55805(class_332 context, class_9779 tickCounter) {
    }
}
