package com.welraro.core.manager;

/**
 * Holder of the managers; they are built when this class is first used.
 */
public class Managers {
    public static final ConfigCategoryManager configCategory = new ConfigCategoryManager();
    public static final CacheManager cache = new CacheManager();
    public static final PersistentManager persistent = new PersistentManager();
}
