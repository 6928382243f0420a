/*
 * Client-only class whose register method has an empty body.
 */
package com.welraro.event.listeners;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class RaidEventsListener {

    public static void register() {
    }
}
