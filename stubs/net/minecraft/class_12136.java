// Stand-in for Minecraft's SamplerCache (class_12136): one clamped and one repeating sampler per filter mode.
package net.minecraft;

import com.mojang.blaze3d.textures.FilterMode;

import java.util.EnumMap;
import java.util.Map;

public class class_12136 {
    private final Map<FilterMode, class_12137> clamped = new EnumMap<>(FilterMode.class);
    private final Map<FilterMode, class_12137> repeated = new EnumMap<>(FilterMode.class);

    public class_12137 method_75294(FilterMode filter) {
        return clamped.computeIfAbsent(filter, f -> new class_12137(f, false));
    }

    public class_12137 method_75297(FilterMode filter) {
        return repeated.computeIfAbsent(filter, f -> new class_12137(f, true));
    }
}
