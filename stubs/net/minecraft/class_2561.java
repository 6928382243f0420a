// Stand-in for Minecraft's Text (class_2561): styled text with siblings; class_5250 holds the real behaviour.
package net.minecraft;

import com.mojang.brigadier.Message;

import java.util.List;

public interface class_2561 extends Message, class_5348 {
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }

    static class_2561 method_30163(String string) {
        return string != null ? method_43470(string) : method_43473();
    }

    class_2583 method_10866();

    List<class_2561> method_10855();

    class_5250 method_27661();

    List<class_2561> method_44746();

    class_5481 method_30937();

    @Override
    default String getString() {
        return class_5348.super.getString();
    }
}
