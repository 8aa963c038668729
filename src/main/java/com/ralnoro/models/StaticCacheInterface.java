package com.ralnoro.models;

import com.ralnoro.util.Countable;

/**
 * The <code>StaticCacheInterface</code> interface is a combination
 * of the <code>CacheReader</code> interface and the
 * <code>ReadAheadHints</code> interface.
 *
 * <p> In addition, the interface also contains access to static
 * constants and methods that are related to <code>Cache</code> related classes.
 *
 * @see com.ralnoro.models.CacheReader
 */

public interface StaticCacheInterface extends Countable, BufferHintsInterface {

    /**
     * When an int value is accompanied by this constant,
     * the keys are numeric and in sequential order.
     */
    public static final int USES_SEQUENTIAL_KEYS	= 0;

    /**
     * When an int value is accompanied by this constant,
     * the value of the key is the ID of the underlying data.
     */
    public static final int USES_SPARSE_KEYS		= 1;

    /**
     * When an int value is accompanied by this constant,
     * the value of the threshold in the percent difference
     * between the number of requested items and all
     * requested items.
     *
     * @see #configureCache
     * @see #getThresholdType
     */
    public static final int THRESHOLD_PERCENT		= 0;

    /**
     * When an int value is accompanied by this constant,
     * the value of the threshold in the absolute difference
     * between the number of requested items and all requested items.
     *
     * @see #configureCache
     * @see #getThresholdType
     */
    public static final int THRESHOLD_ABSOLUTE		= 1;


    /**
     * Attempts to get a particular value from the cache.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * This is the primary method that will be used to get a value from the cache.
     *
     * @param key  the key for a particular value
     * @return the value associated with the specified key
     */
    public Object getFromCache(long key) throws CacheException;

    /**
     * Attempts to get an array of values from the cache.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * This is the primary method that will be used to get values from the cache.
     *
     * @param keys  the keys for the values to be retrieved
     * @param noLookAhead  <code>true</code> to use lookahead size of 0,
     *                     <code>false</code> to use the current lookahead size
     * @return the values associated with the specified keys
     */
    public Object[] getFromCache(long[] keys, boolean noLookAhead) throws CacheException;

    /**
     * Attempts to get a range of values from the cache.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * This is the primary method that will be used to get values from the cache.
     *
     * @param firstKey    the first key in the range of values to be retrieved
     * @param lastKey     the last key in the range of values to be retrieved
     * @param noLookAhead <code>true</code> to use a lookAheadSize of 0,
     *                    <code>false</code> to use the current lookAheadSize value
     * @return the values in the requested range
     */
    public Object[] getFromCache(long firstKey, long lastKey, boolean noLookAhead) throws CacheException;

    /**
     * Computes the range of keys that will get retrieved based upon the
     * requested keys, lookAhead size, and type of model.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * This method will be invoked each time the cache attempts to
     * populate itself using a range of values ultimately to be retrieved.
     *
     * @param firstKey The key for the first value to retrieve.
     * @param lastKey The key for the last value to retrieve.
     * @param lookAhead The number of values to read-ahead of SecondaryCache's current iterator location. Zero (0) indicates no read-ahead.
     * @return A list of cache keys that will be retrieved by a subsequent read of the requested keys.
     */
    public long[] computeCacheKeyRange(long firstKey, long lastKey,
                                          int lookAhead) throws CacheException;

    /**
     * Returns all keys presently in the cache.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     *
     * @return all keys for cache contents
     */
    public long[] getCacheKeys() throws CacheException;

    /**
     * Returns <code>true</code> iff the cache contains a value
     * with the given identifier.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * <p> This call can be relatively expensive on some systems.
     * In many cases, it is better to simply call get on the
     * identifier and process the exception.
     *
     * @param key  the key to search for in the cache
     * @return <code>true</code> if the cache contains the key,
     *         <code>false</code> if the key is not in the cache
     */
    public boolean cacheContainsKey(long key) throws CacheException;

    /**
     * Returns the nature of the keys in the internal static cache.
     * <p> The key uses sequential keys if <code>USES_SEQUENTIAL_KEYS</code>
     * and sparse keys if <code>USES_SPARSE_KEYS</code>.
     *
     * @return  how the keys are used
     */
    public int getCacheKeyUse();

    /**
     * Set configuration values.
     *
     * <p> Sets the maximum size of the cache.
     * <p> Sets the size to look ahead. The offset is added to the
     * current key to get a new key for the next read.
     * <p> Sets the amount required to trigger an attempt to increase the
     * current cache size.
     * <p> Sets the policy for the attempt to increase the amount of cached items
     * based on the threshold.
     * <p> Sets the protocol for how the caches are used.
     *
     * @param cSize       the maximum size to set the cache
     * @param lookAheadSize  the size to look ahead in the secondary cache
     * @param thresholdPercent the amount required to trigger an attempt to increase
     *        the current cache size
     * @param threshType  should attempts to increase the cache size be based on the absolute difference or percent difference
     * @param cacheOption the protocol for the whether caches are linked, cloned, or secondary caches
     * @exception CacheException unable to size the cache to the requested amount
     *
     */
    public void configureCache(int cSize, int lookAheadSize,
			       int thresholdPercent, int threshType,
			       int cacheOption) throws CacheException;

    /**
     * Get the current secondary cache.
     * @return the secondary cache, if any
     */
    public StaticCacheInterface getSecondaryCache();
}
