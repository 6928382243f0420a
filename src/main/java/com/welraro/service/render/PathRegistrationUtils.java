package com.welraro.service.render;

import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.wynncraft.paths.TnaPaths;

/**
 * Adds known paths to a registration, drawn with the style and colour the given configs hold.
 */
public final class PathRegistrationUtils {
    private PathRegistrationUtils() {}

    public static void registerWithConfigs(PathRegistration registration, FixedValueConfig<PathStyle> style,
                                           ColorConfigImpl color, TnaPaths... paths) {
        for (TnaPaths path : paths) {
            registration.add(path.getPoints(), style::get, color::getColor);
        }
    }
}
