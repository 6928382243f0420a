/*
 * Step editor for Duration configs; each press adds or subtracts delta, which is one minute unless
 * setDelta changes it.
 */
package com.welraro.screen.config.setting;

import com.welraro.persistent.config.Config;

import java.time.Duration;

/**
 * Shows and reads the duration in whole seconds, such as "300s".
 */
public class DurationSettingBuilder extends StepSettingBuilder<Duration> {
    private Duration delta = Duration.ofMinutes(1);

    public DurationSettingBuilder(Config<Duration> config) {
        super(config);
    }

    public DurationSettingBuilder setDelta(Duration delta) {
        this.delta = delta;
        return this;
    }

    @Override
    protected String format(Duration value) {
        // toSeconds truncates, so sub-second parts are not shown.
        return value.toSeconds() + "s";
    }

    @Override
    protected Duration parse(String text) {
        // The trailing s is optional, so 300 and 300s both give five minutes. Bad text, including
        // a lone s, throws NumberFormatException, which StepSettingBuilder ignores.
        return Duration.ofSeconds(Long.parseLong(text.endsWith("s") ? text.substring(0, text.length() - 1) : text));
    }

    @Override
    protected Duration add(Duration value, int direction) {
        return value.plus(delta.multipliedBy(direction));
    }
}
