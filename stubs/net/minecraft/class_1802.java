// Stand-in for Minecraft's Items (class_1802): the item constants the mod names (air and the powder items; names are their ids here).
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8162 = new class_1792("Air");
    public static final class_1792 field_8131 = new class_1792("field_8131");
    public static final class_1792 field_8408 = new class_1792("field_8408");
    public static final class_1792 field_8330 = new class_1792("field_8330");
    public static final class_1792 field_8264 = new class_1792("field_8264");
    public static final class_1792 field_8273 = new class_1792("field_8273");
    public static final class_1792 field_8632 = new class_1792("field_8632");
    public static final class_1792 field_8192 = new class_1792("field_8192");
    public static final class_1792 field_8492 = new class_1792("field_8492");
    public static final class_1792 field_8298 = new class_1792("field_8298");
    public static final class_1792 field_8851 = new class_1792("field_8851");

    private class_1802() {
    }
}
