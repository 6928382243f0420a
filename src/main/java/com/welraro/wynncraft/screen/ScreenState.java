package com.welraro.wynncraft.screen;

import com.welraro.util.general.McUtils;

import java.util.Optional;

import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

/**
 * The container screen open now, read from the client on each call.
 */
public class ScreenState {

    @Nullable
    public class_465<?> getCurrentScreen() {
        return McUtils.getMinecraft().field_1755 instanceof class_465<?> screen ? screen : null;
    }

    /**
     * The type whose title the open container screen has, or null.
     */
    @Nullable
    public ScreenType getCurrentType() {
        class_465<?> screen = getCurrentScreen();
        if (screen == null) return null;
        String title = screen.method_25440().getString();
        for (ScreenType type : ScreenType.values()) {
            if (type.matches(title)) return type;
        }
        return null;
    }

    public boolean isOpened(ScreenType type) {
        return getScreenIfMatch(type).isPresent();
    }

    public Optional<class_465<?>> getScreenIfMatch(ScreenType type) {
        class_465<?> screen = getCurrentScreen();
        return screen != null && type.matches(screen.method_25440().getString()) ? Optional.of(screen) : Optional.empty();
    }
}
