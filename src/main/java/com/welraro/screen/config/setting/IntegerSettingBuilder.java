/*
 * Step editor for int configs, stepping by delta (1 unless setDelta changes it) and parsing with
 * Integer.parseInt.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;

public class IntegerSettingBuilder extends StepSettingBuilder<Integer> {
    private int delta = 1;

    public IntegerSettingBuilder(Config<Integer> config) {
        super(config);
    }

    public IntegerSettingBuilder setDelta(int delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Integer parse(String text) {
        return Integer.parseInt(text);
    }

    @Override
    protected Integer add(Integer value, int direction) {
        // Plain int arithmetic: stepping past Integer.MAX_VALUE wraps to a negative value.
        return value + direction * delta;
    }
}
