/*
 * Fills one plain and one expiring CacheMap, runs the clear-caches command, and checks that both
 * are empty afterwards. This shows that clearing reaches every named cache, whatever its type.
 */
package com.welraro.core.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.Game;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.cache.CacheType;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class CacheManagerTest {
    @Test
    void clearCachesCommandEmptiesEveryNamedCache() {
        Game.start();
        CacheMap<String, String> kept = CacheMap.of("testKept");
        CacheMap<String, String> expiring = CacheMap.of("testExpiring", CacheType.EXPIRE);
        kept.put("a", "b");
        expiring.put("c", "d");
        List<String> shown = Game.run("/welraro clear-caches");
        assertTrue(shown.stream().anyMatch(line -> line.endsWith("Cleared all session caches")), shown::toString);
        assertEquals(Set.of(), kept.keySet());
        assertEquals(Set.of(), expiring.keySet());
    }
}
