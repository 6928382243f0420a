// Stand-in for Minecraft's TextureManager (class_1060): textures by id; an unknown id gets a blank 1x1 texture, as missing ones do in game.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final Map<class_2960, class_1044> textures = new HashMap<>();

    public void method_4616(class_2960 id, class_1044 texture) {
        class_1044 old = textures.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, key -> new class_1043(key::toString, new class_1011(1, 1, false)));
    }
}
