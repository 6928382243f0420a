package com.welraro.wynncraft.lootrun;

import com.welraro.wynncraft.screen.ScreenType;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * The lootrun camps, with the name of their loot pool. Camp positions are not in the tree; a camp
 * without a position is never found near anything.
 */
public enum LootrunType {
    NONE(null, null, null),
    SILENT_EXPANSE("Silent Expanse Expedition", ScreenType.SILENT_EXPANSE_LOOT_POOL, null),
    SKY_ISLANDS("Sky Islands Exploration", ScreenType.SKY_ISLANDS_LOOT_POOL, null),
    MOLTEN_HEIGHTS("Molten Heights Hike", ScreenType.MOLTEN_HEIGHTS_LOOT_POOL, null),
    CORKUS("The Corkus Traversal", ScreenType.CORKUS_LOOT_POOL, null),
    CANYON_OF_THE_LOST("Canyon of the Lost Excursion (South)", ScreenType.CANYON_OF_THE_LOST_LOOT_POOL, null);

    @Nullable
    private final String poolName;
    @Nullable
    private final ScreenType previewScreen;
    @Nullable
    private final class_243 camp;

    LootrunType(@Nullable String poolName, @Nullable ScreenType previewScreen, @Nullable class_243 camp) {
        this.poolName = poolName;
        this.previewScreen = previewScreen;
        this.camp = camp;
    }

    public static List<LootrunType> validValues() {
        return Arrays.stream(values()).filter(type -> type != NONE).toList();
    }

    /**
     * The camp within the given distance of the position, if any.
     */
    public static Optional<LootrunType> isNearCamp(class_243 pos, double distance) {
        return validValues().stream().filter(type -> type.camp != null && type.camp.method_1022(pos) <= distance).findFirst();
    }

    @Nullable
    public String getPoolName() {
        return poolName;
    }

    @Nullable
    public ScreenType getPreviewScreen() {
        return previewScreen;
    }
}
