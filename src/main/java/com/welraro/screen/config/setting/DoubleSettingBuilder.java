/*
 * Step editor for double configs, stepping by delta (0.1 unless setDelta changes it) and parsing
 * text with Double.parseDouble.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;

public class DoubleSettingBuilder extends StepSettingBuilder<Double> {
    private double delta = 0.1;

    public DoubleSettingBuilder(Config<Double> config) {
        super(config);
    }

    public DoubleSettingBuilder setDelta(double delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected Double parse(String text) {
        return Double.parseDouble(text);
    }

    /**
     * Rounded to 6 decimals, so repeated steps do not pile up binary fractions.
     */
    @Override
    protected Double add(Double value, int direction) {
        // Example: 0.2 + 0.1 is 0.30000000000000004 as a double and is stored as 0.3.
        return Math.round((value + direction * delta) * 1e6) / 1e6;
    }
}
