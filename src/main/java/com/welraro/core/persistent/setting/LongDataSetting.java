/*
 * A DataSetting fixed to Long, using the base Gson conversion and bounds.
 */
package com.welraro.core.persistent.setting;

public class LongDataSetting extends DataSetting<Long> {
    public LongDataSetting() {
        super(Long.class);
    }
}
