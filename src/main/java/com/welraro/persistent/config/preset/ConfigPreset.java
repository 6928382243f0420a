package com.welraro.persistent.config.preset;

/**
 * Setting levels, in order; features mark the values they would take from a level on.
 */
public enum ConfigPreset {
    ENDGAME,
    ADVANCED,
    ADVANCED_PLUS;
}
