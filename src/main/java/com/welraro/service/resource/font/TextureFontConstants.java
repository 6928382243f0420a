/*
 * Registers a fixed set of icon textures as font glyphs and keeps a text component for each one.
 * Every field calls registry.register with only a texture id, so each icon gets the default 7×7
 * size and the next free code point, in the order of the statements below. Each code point is then
 * passed to TextureFontService.wrap, and the result is stored as the constant.
 */
package com.welraro.service.resource.font;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class TextureFontConstants {
    public final class_2561 SUCCESS;
    public final class_2561 SHINY;
    public final class_2561 MYTHIC;
    public final class_2561 CORKIAN_SIMULATOR;
    public final class_2561 ORANGE_WARD;
    public final class_2561 LOCKED;
    public final class_2561 UNLOCKED;
    public final class_2561 TICK;
    public final class_2561 TICK_CIRCLE;
    public final class_2561 WARNING;

    /**
     * Code points are assigned in statement order, so reordering these lines changes which code
     * point each constant gets. Constructing a second instance registers every icon again under
     * new code points.
     */
    public TextureFontConstants(TextureFontRegistry registry) {
        SUCCESS = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/misc/success_single.png")));
        SHINY = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/wynncraft/icons/shiny.png")));
        MYTHIC = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/mythic.png")));
        CORKIAN_SIMULATOR = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/augments/corkian_simulator.png")));
        ORANGE_WARD = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/wynncraft/item/wards/orange.png")));

        LOCKED = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/gui/locked.png")));
        UNLOCKED = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/gui/unlocked.png")));
        TICK = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/gui/tick.png")));
        TICK_CIRCLE = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/gui/tick_circle.png")));
        WARNING = TextureFontService.wrap(registry.register(class_2960.method_60655("welraro", "textures/gui/warning.png")));
    }
}
