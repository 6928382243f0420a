/*
 * A DataSetting fixed to Integer, using the base Gson conversion and bounds.
 */
package com.welraro.core.persistent.setting;

public class IntegerDataSetting extends DataSetting<Integer> {
    public IntegerDataSetting() {
        super(Integer.class);
    }
}
