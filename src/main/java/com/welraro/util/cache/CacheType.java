package com.welraro.util.cache;

public enum CacheType {
    /** Entries expire after the map's expiry, or the one their fetch returned. */
    EXPIRE
}
