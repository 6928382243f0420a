// Stand-in for Minecraft's PlayerInventory (class_1661): the 36 main stacks and the selected hotbar slot.
package net.minecraft;

public class class_1661 implements class_1263 {
    public final class_2371<class_1799> field_7547 = class_2371.method_10213(36, class_1799.field_8037);
    public int field_7545;
    public final class_1657 field_7546;

    public class_1661(class_1657 player) {
        this.field_7546 = player;
    }

    @Override
    public class_1799 method_5438(int slot) {
        // Slots past 35 read empty here; the game maps 36–40 to equipment.
        return slot >= 0 && slot < field_7547.size() ? field_7547.get(slot) : class_1799.field_8037;
    }

    @Override
    public void method_5447(int slot, class_1799 stack) {
        if (slot >= 0 && slot < field_7547.size()) field_7547.set(slot, stack);
    }
}
