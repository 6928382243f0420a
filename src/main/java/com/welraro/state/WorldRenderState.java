package com.welraro.state;

import net.minecraft.class_310;
import net.minecraft.class_9779;

/**
 * World rendering state of the client.
 */
public class WorldRenderState {
    public class_9779 getDeltaTracker() {
        return class_310.method_1551().method_61966();
    }
}
