/*
 * Tests SequentialCache over a TestSource that records each key array it is asked for. A range
 * read pulls look-ahead keys into the cache, and a percent threshold decides whether a read
 * fetches only the missing keys or all of them. A source can also be attached after construction,
 * invalidating a key below the cached range keeps the range, and a key the source lacks raises
 * CacheException.
 */
package com.ralnoro.models;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SequentialCacheTest {

    @Test
    void rangeReadGivesTheRangeAndCachesTheLookAhead() throws Exception {
        TestSource source = new TestSource();
        // The third argument is the look-ahead: with 5, a read of 5..7 is widened, so the source
        // is asked for five keys, 5 through 9.
        SequentialCache cache = new SequentialCache(source, 16, 5);
        Object[] values = cache.getFromCache(5, 7, false);
        assertArrayEquals(new Object[] {"v5", "v6", "v7"}, values);
        assertEquals("[5, 6, 7, 8, 9]", source.lastAsked());
        // the look-ahead values are served from the cache
        assertEquals("v9", cache.getFromCache(9));
        // A single recorded request shows that key 9 came from the cache and not from a second
        // source call.
        assertEquals(1, source.asked.size());
    }

    @Test
    void configuredThresholdDecidesWhetherAllKeysAreFetched() throws Exception {
        TestSource source = new TestSource();
        SequentialCache cache = new SequentialCache(source, 16, 1);
        // Puts keys 1 and 2 in the cache, so the next read below finds two of its four keys
        // already present.
        cache.getFromCache(1, 2, true);
        // Only the threshold and its type are given here; the other arguments are -1.
        cache.configureCache(-1, -1, 60, StaticCacheInterface.THRESHOLD_PERCENT, -1);
        // two of four keys missing is 50 percent, not above 60: only the missing keys are fetched
        cache.getFromCache(new long[] {1, 7, 2, 9}, true);
        assertEquals("[9]", source.lastAsked());
    }

    @Test
    void cacheWithoutSourceCanBeBuiltAndGivenOneLater() throws Exception {
        SequentialCache cache = new SequentialCache();
        TestSource source = new TestSource();
        cache.setSecondaryCache(source);
        assertArrayEquals(new Object[] {"v40", "v41"}, cache.getFromCache(40, 41, true));
        // The range read went through the source set afterwards and left key 41 cached.
        assertTrue(cache.cacheContainsKey(41));
    }

    @Test
    void invalidatingAKeyBelowTheCachedRangeIsIgnored() throws Exception {
        SequentialCache cache = new SequentialCache(new TestSource(), 16, 1);
        cache.getFromCache(40, 41, true);
        // Key 2 lies below the cached keys 40 and 41, and the test expects key 41 to survive.
        cache.invalidateCache(2);
        assertTrue(cache.cacheContainsKey(41));
    }

    @Test
    void keyTheSourceDoesNotReturnIsAnError() {
        SequentialCache cache = new SequentialCache(new TestSource(), 16, 4);
        // TestSource throws for keys outside 0..99, and the cache is expected to pass on a
        // CacheException whose message contains the key.
        CacheException e = assertThrows(CacheException.class, () -> cache.getFromCache(200));
        assertTrue(e.getMessage().contains("200"), e.getMessage());
    }
}
