// Stand-in for Minecraft's SoundEvents (class_3417): the sound constants the mod names (the real sound ids are not known here; each id is its field name).
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14627 = class_3414.method_47908(class_2960.method_60656("field_14627"));
    public static final class_3414 field_14833 = class_3414.method_47908(class_2960.method_60656("field_14833"));
    public static final class_3414 field_43154 = class_3414.method_47908(class_2960.method_60656("field_43154"));
    public static final class_3414 field_50101 = class_3414.method_47908(class_2960.method_60656("field_50101"));

    private class_3417() {
    }
}
