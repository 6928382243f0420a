package com.welraro.core.persistent.component;

/**
 * A map key that names itself in stored data.
 */
public interface PersistableKey {
    String persistKey();

    /**
     * The stored name of any map key: its persist key, an enum-like name, or its text.
     */
    static String keyOf(Object key) {
        if (key instanceof PersistableKey persistable) return persistable.persistKey();
        if (key instanceof Enum<?> constant) return constant.name();
        return String.valueOf(key);
    }
}
