/*
 * Tests eviction, missing-key fetching and monitor registration in SparseCache. PinZero is the
 * monitor: it refuses to let key 0 go and records each key it is asked about and each value
 * removed. One test fills a four-entry cache with five keys, one checks the 25 percent default
 * threshold and a raised 60 percent one, and one checks that a second monitor is refused.
 */
package com.ralnoro.models;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SparseCacheTest {

    /**
     * Keeps key 0 in the cache and records what is removed.
     */
    static class PinZero implements CacheMonitorInterface {
        /**
         * Keys offered for removal, boxed as Long, in the order the cache asked.
         */
        final List asked = new ArrayList();
        /**
         * Values the cache reported as removed.
         */
        final List removed = new ArrayList();

        public boolean isCacheItemRemovable(Object obj, long key, StaticCacheInterface cache) {
            asked.add(Long.valueOf(key));
            // Pins key 0: every other key may be evicted.
            return key != 0;
        }

        public void noteCacheItemRemoved(Object obj, long key, StaticCacheInterface cache) {
            removed.add(obj);
        }

        public boolean noteCacheFull(int count, StaticCacheInterface cache) {
            return false;
        }
    }

    @Test
    void evictionAsksTheMonitor() throws Exception {
        PinZero monitor = new PinZero();
        SparseCache cache = new SparseCache(new TestSource(), monitor, 4, 1);
        // Five reads into a cache with room for four force exactly one eviction, on reading key 4.
        for (long k = 0; k <= 4; k++) {
            assertEquals("v" + k, cache.getFromCache(k));
        }
        // Key 0 is offered first and refused, then key 1 is accepted; only v1 is removed, and the
        // count stays at the capacity of 4.
        assertEquals("[0, 1]", monitor.asked.toString());
        assertEquals("[v1]", monitor.removed.toString());
        assertTrue(cache.cacheContainsKey(0));
        assertFalse(cache.cacheContainsKey(1));
        assertEquals(4, cache.count());
    }

    @Test
    void rangeReadFetchesOnlyWhatIsMissing() throws Exception {
        TestSource source = new TestSource();
        // No monitor, and room for eight entries, so nothing is evicted in this test.
        SparseCache cache = new SparseCache(source, null, 8, 1);
        assertArrayEquals(new Object[] {"v1", "v2", "v3"}, cache.getFromCache(1, 3, true));
        // one of four keys missing is 25 percent, not above the threshold of 25
        assertArrayEquals(new Object[] {"v1", "v2", "v3", "v4"}, cache.getFromCache(1, 4, true));
        assertEquals("[4]", source.lastAsked());
        // two of four missing goes to the source for all of them
        cache.getFromCache(new long[] {1, 2, 7, 8}, true);
        assertEquals("[1, 2, 7, 8]", source.lastAsked());
        // unless the threshold is raised above half
        cache.configureCache(-1, -1, 60, StaticCacheInterface.THRESHOLD_PERCENT, -1);
        cache.getFromCache(new long[] {1, 2, 10, 11}, true);
        // Fifty percent missing is not above 60, so only keys 10 and 11 reach the source.
        assertEquals("[10, 11]", source.lastAsked());
    }

    @Test
    void secondMonitorIsRefused() {
        // The two-argument constructor already registers a monitor, so setMonitor must fail.
        SparseCache cache = new SparseCache(new TestSource(), new PinZero());
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> cache.setMonitor(new PinZero()));
        assertEquals("A monitor is already registered with this cache.", e.getMessage());
    }
}
