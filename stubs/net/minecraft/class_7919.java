// Stand-in for Minecraft's Tooltip (class_7919): the text shown when hovering a widget, wrapped at 170 px.
package net.minecraft;

import java.util.List;

public class class_7919 {
    public final class_2561 field_41102;
    private final class_2561 narration;

    protected class_7919(class_2561 content, class_2561 narration) {
        this.field_41102 = content;
        this.narration = narration;
    }

    public static class_7919 method_47407(class_2561 content) {
        return new class_7919(content, content);
    }

    public List<class_5481> method_47405(class_310 client) {
        return client.field_1772.method_1728(field_41102, 170);
    }

    @Override
    public String toString() {
        return field_41102.getString();
    }
}
