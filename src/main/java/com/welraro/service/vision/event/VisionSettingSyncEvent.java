/*
 * An event carrying a settings snapshot; VisionSettings posts it with the data it has just stored
 * as its latest sync, the same object rather than a copy.
 */
package com.welraro.service.vision.event;

import com.welraro.core.event.Event;
import com.welraro.service.vision.setting.VisionSettingData;

public class VisionSettingSyncEvent extends Event {

    private final VisionSettingData settings;

    public VisionSettingSyncEvent(VisionSettingData settings) {
        this.settings = settings;
    }

    @Override
    public boolean alwaysFire() {
        return true;
    }

    public VisionSettingData getSettings() {
        return this.settings;
    }
}
