/*
 * A fixed source for the cache tests: keys 0 through 99 exist and map to "v" plus the key, and
 * every other key is absent. Each lookup appends a copy of the requested keys to asked, so a test
 * can check through lastAsked exactly what a cache fetched. The range and key-list methods
 * delegate to SequentialCache's static key-range helpers. Configuration and buffer hints are
 * ignored.
 */
package com.ralnoro.models;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A source of 100 values "v0".."v99" that records every key array it is asked for.
 */
class TestSource implements StaticCacheInterface {

    /**
     * Holds long arrays, one per request; a single-key lookup is stored as a one-element array.
     */
    final List asked = new ArrayList();

    public Object getFromCache(long key) throws CacheException {
        // Recorded before the check, so a failing request still shows in lastAsked.
        asked.add(new long[] {key});
        if (!cacheContainsKey(key)) {
            throw new CacheException("no key " + key);
        }
        return "v" + key;
    }

    /**
     * Gives the values of the leading keys that exist; the result ends at the first missing key.
     */
    public Object[] getFromCache(long[] keys, boolean noLookAhead) {
        // Cloned, so later changes to the caller's array do not alter the record.
        asked.add(keys.clone());
        int n = 0;
        // For keys {5, 120, 6}, n stops at 1 and the result is {"v5"}.
        while (n < keys.length && cacheContainsKey(keys[n])) {
            n++;
        }
        Object[] values = new Object[n];
        for (int i = 0; i < n; i++) {
            values[i] = "v" + keys[i];
        }
        return values;
    }

    public Object[] getFromCache(long firstKey, long lastKey, boolean noLookAhead) {
        return getFromCache(SequentialCache.computeSequentialKeyRange(firstKey, lastKey), noLookAhead);
    }

    public long[] computeCacheKeyRange(long firstKey, long lastKey, int lookAhead) {
        return SequentialCache.computeSequentialKeyRange(firstKey, lastKey, lookAhead);
    }

    public long[] getCacheKeys() {
        return SequentialCache.computeSequentialKeyRange(0, 99);
    }

    public boolean cacheContainsKey(long key) {
        return key >= 0 && key < 100;
    }

    public int getCacheKeyUse() {
        return USES_SEQUENTIAL_KEYS;
    }

    public void configureCache(int cSize, int lookAheadSize, int thresholdPercent, int threshType, int cacheOption) {
    }

    public StaticCacheInterface getSecondaryCache() {
        return null;
    }

    public int count() {
        return 100;
    }

    public void useBufferHints(BufferHints hints) {
    }

    String lastAsked() {
        // Throws IndexOutOfBoundsException if nothing has been asked yet.
        return Arrays.toString((long[]) asked.get(asked.size() - 1));
    }
}
