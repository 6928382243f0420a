package com.welraro.util.welraro;

import java.util.UUID;

import net.minecraft.class_310;

public final class WelraroUtils {
    private WelraroUtils() {
    }

    /** The name of the signed-in account. */
    public static String getClientUsername() {
        return class_310.method_1551().method_1548().method_1676();
    }

    /** The UUID of the signed-in account. */
    public static UUID getClientUuid() {
        return class_310.method_1551().method_1548().method_44717();
    }
}
