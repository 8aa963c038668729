package com.ralnoro.models;

import com.ralnoro.collection.LongKeyDictionary;
import com.ralnoro.text.Message;

import java.util.NoSuchElementException;

/**
 * A <code>SparseCache</code> implementation that caches
 * data based on its IDs.
 *
 * <p> The cache keeps the items using the first-in first-out method, so
 * that when it needs to free an entry the oldest one is freed.
 *
 * <p> If a monitor is  registered with this SparseCache, it will be
 * consulted prior to an item being removed from the cache.  The monitor
 * can tell the SparseCache that a candidate for removal should not be
 * discarded.  This gives the cache the opportunity to search for another
 * candidate for removal.
 *
 * @see     com.ralnoro.models.CacheBase
 */

public class SparseCache extends CacheBase {
    public static final String RB_KEY = "SparseCache.";
    
    /**
     * The queue containing the order entries were put into the dictionary.
     */
    protected LongQueue idQueue;
    /**
     * The range of cached IDs.
     */
    protected LongKeyDictionary dictionary;

    /**
     * A <code>CacheMonitor</code> can be attached to a <code>SparseCache</code>.
     *
     * @see     com.ralnoro.models.CacheMonitorInterface
     */
    protected CacheMonitorInterface monitor = null;
    private transient boolean suppressMonitorQuery;
    private static final boolean debug = false;

    /**
     * Constructs a <code>SparseCache</code> with a maximum capacity
     * of 128 values, a lookahead factor of 16, and a minimum threshold of
     * 25 percent.
     */
    public SparseCache() {
        this(null, null);
    }

    /**
     * Constructs a <code>SparseCache</code> with a maximum capacity of 128
     * values, a lookahead factor of 16, and a minimum threshold of 25 percent.
     *
     * @param sci  the secondary cache
     * @see com.ralnoro.models.StaticCacheInterface
     */
    public SparseCache(StaticCacheInterface sci) {
        this(sci, null);
    }

    /**
     * Constructs a <code>SparseCache</code> with a maximum capacity of 128
     * values, a lookahead factor of 16, and a minimum threshold of 25 percent.
     * The maximum size of the cache defaults to 128, and the lookaheadSize
     * defaults to 16.
     *
     * @param sci  the secondary cache
     * @param cmi  the cache monitor
     * @see com.ralnoro.models.StaticCacheInterface
     * @see com.ralnoro.models.CacheMonitorInterface
     */
    public SparseCache(StaticCacheInterface sci, CacheMonitorInterface cmi) {
        this(sci, cmi, 128, 16, 25, THRESHOLD_PERCENT);
    }

    /**
     * Constructs a <code>SparseCache</code> with the specified maximum size
     * a the specified lookahead size, and with a threshold type of percent
     * with a threshold of 25.
     *
     * @param sci             the secondary cache
     * @param cmi             the cache monitor
     * @param maxSize         the maximum size of the cache
     * @param lookAheadSize   how far ahead the primary cache asks the
     *                        secondary cache to look
     * @see com.ralnoro.models.StaticCacheInterface
     * @see com.ralnoro.models.CacheMonitorInterface
     */

    public SparseCache(StaticCacheInterface sci, CacheMonitorInterface cmi,
                       int maxSize, int lookAheadSize) {
        this(sci, null, maxSize, lookAheadSize, 25, THRESHOLD_PERCENT);
        this.monitor = cmi;
    }

    /**
     * Constructs a <code>SparseCache</code> with the specified maximum size,
     * lookahead cache size, and threshold type.
     *
     * @param sci             the secondary cache
     * @param cmi             the cache monitor
     * @param maxSize         the maximum size of the cache
     * @param lookAheadSize   how far ahead the primary cache asks the
     *                        secondary cache to look
     * @param minThreshold    if the percent or absolute difference between
     *                        the number of requested items in the cache, and the
     *                        total number of requested items is greater than this value,
     *                        then an attempt will be made to increase the cache size.
     * @param thresholdType   the type of attempt will be made to increase the cache size
     * @see com.ralnoro.models.StaticCacheInterface
     * @see com.ralnoro.models.CacheMonitorInterface
     */

    public SparseCache(StaticCacheInterface sci, CacheMonitorInterface cmi,
                       int maxSize, int lookAheadSize,
                       int minThreshold, int thresholdType) {
        super(sci,
              maxSize, lookAheadSize,
              thresholdType, minThreshold);

        this.monitor = cmi;
        dictionary = new LongKeyDictionary(maxSize, 0.75f);
        idQueue = new LongQueue(maxSize);
    }

    /**
     * Registers a cache monitor with this cache.
     * <p> The cache monitor will be consulted prior to an item being
     * removed from the cache.
     * @param cmi  a cache monitor
     * @exception IllegalStateException   A monitor has already been registered.
     * @see com.ralnoro.models.CacheMonitorInterface
     */
    public void setMonitor(CacheMonitorInterface cmi) {
	// Only replacing one monitor with another is refused. Passing null clears the monitor so a new
	// one can be set.
	if (monitor != null && cmi != null)
	    throw new IllegalStateException(RB.getStringResource(RB_KEY, "oneMonitor.ex.txt"));

        monitor = cmi;
    }

    /**
     * Returns a cache monitor registered with this cache.
     * @return the cache monitor
     * @see com.ralnoro.models.CacheMonitorInterface
     */
    public CacheMonitorInterface getMonitor() {
        return monitor;
    }

    /*
     * Private helper functions
     *
     */

    /**
     * Returns whether the given key is already in the cache.
     *
     * @param key  the key for a particular value
     */
    protected final boolean inCache(long key) {
        return dictionary.containsKey(key);
    }

    /*
     * CacheReader Interface
     *
     */

    /**
     * Attempts to get a particular value from the cache.
     *
     * <p> The <code>CacheReader</code> interface implements this method.
     * This is the primary method that will be used to get a value from the cache.
     *
     * @param key  the key for a particular value
     * @return the value associated with the specified key
     */
    public synchronized Object getFromCache(long key) throws CacheException {
        if (inCache(key))
	    return dictionary.get(key);

        return getFromSecondaryCache(key);
    }

    /**
     * Gets a value from the secondary cache and stores it in this cache.
     * @exception CacheException  the key does not refer to a cache entry
     */
    protected synchronized Object getFromSecondaryCache(long key) throws CacheException {
        Object[] values;
        long[] keys;
        // Records whether this call turned lookahead off, so the finally block re-enables it only
        // then and leaves a caller's setting alone.
        boolean disabled = false;

        if (!lookAheadEnabled()) {
            // Without lookahead exactly one key is fetched and stored.
            Object value = secondaryCache.getFromCache(key);
            storeInCache(key, value);

            return value;
        }

        // Look ahead in secondary cache
        try {
            // Disable borrowing of look ahead
            disabled = disableLookAhead();

            // The secondary cache decides which keys the lookahead covers. All fetched values are
            // stored before the requested one is picked out, so they stay cached even when key is
            // absent and a CacheException follows.
            keys = computeCacheKeyRange(key, key, lookAheadSize);
            values = secondaryCache.getFromCache(keys, false);
            storeInCache(keys, values);

            // Only positions present in both arrays are searched, in case fewer values than keys
            // come back.
            int len = Math.min(keys.length, values.length);

            for (int i = 0; i < len; i++)
                if (keys[i] == key)
                    return values[i];

            throw new CacheException(Message.format(RB.getStringResource("keyNotInCache.ex.txt"),
                                                    new Long(key)));
        } finally {
            // re-enable borrowing of look ahead if it was disabled
            if (disabled)
                enableLookAhead();
        }
    }

    /**
     * Attempts to get an array of values from the cache.
     *
     * @param keys  the keys for the values to be retrieved
     * @param noLookAhead  <code>true</code> to use lookahead size of 0,
     *                     <code>false</code> to use the current lookahead size
     * @return the values associated with the specified keys
     */
    public synchronized Object[] getFromCache(long[] keys, boolean noLookAhead)
        throws CacheException {
        // Get the values for those in the cache & count number in cache
        int countMatch = 0;
        int len = keys.length;
        // Returning early also keeps the percent test below from dividing by zero.
        if (len == 0) return CacheBase.nullObjectArray();

        // Count number already in cache
        for (int i = 0; i < len; i++)
            if (inCache(keys[i]))
                countMatch++;

        // Check the minimum threshold:
        // if number to get from the secondary cache is greater
        // than the threshold then go to the secondary cache
        // and get all of the values
        boolean toSecondary;
        int countRemainder = len - countMatch;
        if (thresholdType == THRESHOLD_ABSOLUTE)
            toSecondary = countRemainder > threshold;
        else
            toSecondary = 100*countRemainder/len > threshold;

        // The values are not worth looking in the cache
        if (toSecondary) {
            // Get the values from the secondary cache
            Object[] vals = secondaryCache.getFromCache(keys, noLookAhead);

            // Store them in the cache
            storeInCache(keys, vals);

            return vals;
        }

        // Look for the values in the cache
        Object[] vals = new Object[keys.length];
        // Hits are copied out before the secondary fetch, so entries evicted while storing the
        // fetched values are still in the result.
        for (int i = 0; i < len; i++) {
            long key = keys[i];
            if (inCache(key))
                vals[i] = dictionary.get(key);
        }

        // All the values were in the cache; return them
        if (countMatch == keys.length)
            return vals;

        // Get the rest of the values from the secondary cache

        long[] uniqueKeys = new long[countRemainder];
        int[] map = new int[countRemainder];

        // Get the keys not in the cache and map back to the original keys
        int outIndex = 0;
        for (int i = 0; i < len; i++) {
            long key = keys[i];
            if (!inCache(key) && outIndex < countRemainder) {
                uniqueKeys[outIndex] = key;
                map[outIndex++] = i;
            }
        }

        // The merge relies on the secondary cache returning one value per key in the same order as
        // uniqueKeys. A missing key listed twice is fetched twice and fills both positions.
        Object[] fromSecondary = secondaryCache.getFromCache(uniqueKeys, noLookAhead);

        // Store the values in the cache
        storeInCache(uniqueKeys, fromSecondary);

        // Merge the secondary cache values into the result
        int oLen = map.length;
        for (int i = 0; i < oLen; i++)
            vals[map[i]] = fromSecondary[i];

        return vals;
    }

    /**
     * Attempts to get a range of values from the cache.
     *
     * @param firstKey    the first key in the range of values to be retrieved
     * @param lastKey     the last key in the range of values to be retrieved
     * @param noLookAhead <code>true</code> to use a lookAheadSize of 0,
     *                    <code>false</code> to use the current lookAheadSize value
     * @return the values in the requested range
     * @exception CacheException  a value was not in the requested range
     */
    public synchronized Object[] getFromCache(long firstKey, long lastKey, boolean noLookAhead) throws CacheException {
        if (firstKey == lastKey && inCache(firstKey))
            return new Object[] {dictionary.get(firstKey)};

        long[] rangeKeys = computeCacheKeyRange(firstKey, lastKey,
                                              (noLookAhead ? 0 : lookAheadSize));

        try {
            Object[] values = null;

            // When the computed range starts and ends exactly at the requested keys, the whole
            // fetched array is the answer; otherwise the requested span is cut out of it.
            if (rangeKeys[0] == firstKey && rangeKeys[rangeKeys.length-1] == lastKey)
                values = getFromCache(rangeKeys, noLookAhead);
            else {
                int i1 = find(firstKey, rangeKeys, 0);
                // Searching from i1 means lastKey must sit at or after firstKey in the computed
                // range. If i1 is -1, find starts from 0 anyway.
                int i2 = find(lastKey, rangeKeys, i1);

                // If either end is missing from the lookahead range, the request is repeated with
                // a lookahead of 0.
                if (i1 == -1 || i2 == -1)
                    values = getFromCache(computeCacheKeyRange(firstKey, lastKey, 0),
                                          noLookAhead);
                else {
		    // This is an inclusive slice: for keys 5, 6, 7, 8, 9 with firstKey 6 and lastKey 8, i1
		    // is 1, i2 is 3 and three values are copied.
		    values = new Object[i2 - i1 + 1];
                    System.arraycopy(getFromCache(rangeKeys, noLookAhead),
                                     i1, values, 0, i2-i1+1);
                }
            }

            return values;
        }
        catch (Exception ex) {
            // Any failure, including a CacheException, is rethrown as a new CacheException
            // carrying only the message.
            throw new CacheException(ex.getMessage() );
        }
    }

    private int find(long key, long[]arr, int index) {
        for (int i = Math.max(index, 0), nx = arr.length; i < nx; i++)
        if (arr[i] == key)
            return i;

        return -1;
    }

    /**
     * Computes the range of keys for the cache that will be used by a read.
     * Generates the list of values that would need to be brought in.
     * @param firstKey    the first key in the range of values to be retrieved
     * @param lastKey     the last key in the range of values to be retrieved
     * @param lookAhead   the amount to lookahead
     * @return  the keys for the values to add into  the cache
     * @exception CacheException  an error occurred retrieving the values from the cache
     */
    public synchronized long[] computeCacheKeyRange(long firstKey, long lastKey, int lookAhead) throws CacheException {
        return secondaryCache.computeCacheKeyRange(firstKey, lastKey, lookAhead);
    }

    /**
     * Retrieves all the keys that are presently in the cache.
     * @return the cache's keys
     */
    public synchronized long[] getCacheKeys() throws CacheException {
        return dictionary.getKeys();
    }

    /**
     * Retrieves all the values that are presently in the cache.
     * @return the cache's values
     */
    public synchronized Object[] getCacheValues() {
        return dictionary.getValues();
    }

    /**
     * Returns <code>true</code> iff the cache contains a value
     * with the given identifier.
     *
     * @param key  the key to search for in the cache
     * @return <code>true</code> if the cache contains the key,
     *         <code>false</code> if the key is not in the cache
     */
    public synchronized boolean cacheContainsKey(long key) throws CacheException {
        return inCache(key);
    }

    /*
     * CacheModifier Interface
     *
     */

    /**
     * Invalidates all values in the cache.
     *
     * <p> If a monitor has been set, it will be notified for each cache item.
     *
     */
    public synchronized void invalidateCache() {
	// Each entry is reported through invalidateCache(long), which rotates idQueue, so the walk
	// runs over a copy; if cloning fails, the live queue is used. A failure for one key is ignored
	// so the rest are still reported.
	if (monitor != null && !idQueue.isEmpty()) {
	    LongQueue idQ = idQueue;
	    try {
		idQ = (LongQueue)idQueue.clone();
	    }
	    catch (Exception ex) {}

	    while (!idQ.isEmpty()) {
		try { invalidateCache(idQ.dequeue()); }
		catch (CacheException ce) {}
	    }
	}

        // The reset runs with or without a monitor, so anything the loop above left behind is
        // dropped too.
        count = 0;
        idQueue.removeAll();
        dictionary.removeAll();
    }

    /**
     * Remove a particular value from the cache.
     *
     * @param key  the identifier of the value to remove
     */
    public synchronized void invalidateCache(long key) throws CacheException {
        if (cacheContainsKey(key)) {
	    // removeFromIdQueue must run first. It rotates exactly count entries, and
	    // invalidateCacheQuickly decrements count, so swapping the calls would leave one entry
	    // unvisited and the queue rotated.
	    removeFromIdQueue(key);
	    invalidateCacheQuickly(key);
        }
    }

    /**
     * Removes a particular key's value from the ID queue.
     *
     * @param key  the identifier of the value to remove
     */
    protected void removeFromIdQueue(long key) {
	// Rotates the queue once through its count entries, dropping every copy of key and requeueing
	// the rest, so the survivors keep their first-in first-out order. This relies on count
	// matching the queue length.
	for (int i = count; i > 0; i--) {
	    long k = idQueue.dequeue();
	    if (k != key)
		idQueue.queue(k);
	}
    }

    /**
     * Remove a particular value from the cache.
     *
     * <p><b>Note:</b>This method does not check to see if the key is in the queue.
     *
     * @param key  the identifier of the value to remove
     */
    protected synchronized void invalidateCacheQuickly(long key) {
        // count is decremented only after removeAt returns; if it throws NoSuchElementException,
        // count is left unchanged. The monitor receives the removed value after it has left the
        // dictionary.
        try {
            if (monitor != null) {
                Object o = dictionary.get(key);
                dictionary.removeAt(key);
                --count;

		monitor.noteCacheItemRemoved(o, key, this);
            }
            else {
	        dictionary.removeAt(key);
                --count;
            }
        } catch (NoSuchElementException nse) {
            // The key is no longer in the dictionary.
        }
    }

    /**
     * Stores a particular value into the cache, freeing up room for it if needed.
     *
     * @param key   the identifier of the value to store
     * @param value the value to store
     */
    public synchronized void storeInCache(long key, Object value) throws CacheException {
        if (cacheContainsKey(key)) {
            // An existing key is overwritten in place: count and its queue position stay as they
            // were, so a refresh does not make an entry younger.
            if (monitor != null) {
		// Don't notify monitor if it's the same value.
		Object currValue = dictionary.get(key);
		// Storing the identical object again is a no-op, so the monitor is not told of a removal
		// that did not happen.
		if (currValue == value) return;

		dictionary.removeAt(key);
                monitor.noteCacheItemRemoved(currValue, key, this);
	    }

            dictionary.set(key, value);
        }
        else {
	    // Only a full cache with no monitor skips the loop, and it simply drops the oldest entry.
	    if (monitor != null || !isFull()) {
		// Each pass either brings a removable entry to the head or evicts the head anyway once
		// nothing is removable and noteCacheFull did not free room. So the loop always ends with
		// room for the new key.
		while (isFull()) {
		    int c = findRemovable(true);	// Step 1: try to find a removable
		    boolean reqSatisfied = false;

		    if (c == 0)	// Step 2: no removables found, notify monitor that the cache is full
			reqSatisfied = monitor != null && monitor.noteCacheFull(count, this);

		    if (isFull()) {
			if (!reqSatisfied && (c != 0))
			    findRemovable(true);

			removeOneUnconditionally(idQueue.dequeue());// Step 3: remove first in queue
		    }
		}
	    }
	    else
		removeOneUnconditionally(idQueue.dequeue());

            dictionary.set(key, value);
            ++count;
            // New keys join the tail, so the head is always the oldest entry.
            idQueue.queue(key);
        }
    }

    /**
     * Explicitly remove the given item, bypassing the monitor query.
     * @param key  the key to remove
     */
    private void removeOneUnconditionally(long key) {
	// The previous flag value is restored rather than false, so a nested call keeps the outer
	// setting.
	boolean preserveFlag = suppressMonitorQuery;
	try {
	    suppressMonitorQuery = true;
	    invalidateCacheQuickly(key);
	}
	finally {
	    suppressMonitorQuery = preserveFlag;
	}
    }

    /**
     * Find one or more removable cache entries in the queue.
     * @param isReqSatisfied  indicates if at least one removable is sufficient
     */
    private int findRemovable(boolean isReqSatisfied) {
	int removableCount = 0;

        // With isReqSatisfied true this stops at the first removable entry and leaves it at the
        // head, ready to dequeue. Otherwise it rotates all count entries, which returns the queue
        // to its starting order, and tallies the removable ones. With no monitor every entry
        // counts as removable.
        for (int i = 0; i < count(); i++) {
            long nextID = idQueue.peek();
            Object nextItem = dictionary.get(nextID);

            if (monitor == null || monitor.isCacheItemRemovable(nextItem, nextID, this)) {
		if (isReqSatisfied)
		    return 1;

		removableCount++;
	    }

            // We did a peek, so the ID we're checking is still the head of the queue.
            // Take the item off the queue and put it onto the tail.

            idQueue.queue(idQueue.dequeue());
        }

	return removableCount;
    }

    /**
     * Attempts to store an array of values in the cache.
     * @param keys    the cache keys for the values
     * @param values  the values to store
     * @see com.ralnoro.models.CacheBase#configureCache
     */
    protected synchronized void storeInCache(long[] keys, Object[] values)
        throws CacheException {
        // Nothing to store
        int valueCount = values.length;
        if (valueCount == 0) return;

        // Store no more than the cache can hold
        int keyCount = keys.length;
        // At most maxSize entries are stored per call: with the default 128, a batch of 200 keys
        // stores the first 128 and drops the rest. values must be at least that long.
        int lastToCache = Math.min(maxSize, keys.length);

        // Reserve storage for new items
        ensureCapacity(lastToCache, keys);

        // Put the new items into the cache
        for (int i = 0; i < lastToCache; i++)
            storeInCache(keys[i], values[i]);
    }

    /**
     * Reserves the room for new entries about to be put into the cache
     * @param lastToCache   the number of new items being added.
     * @param keys          the keys about to be added
     */
    protected void ensureCapacity(int lastToCache, long[] keys)
        throws CacheException {
        // Quick out
	if (roomFor(lastToCache))
	    return;

	if (monitor == null) {
	    // The quick path: remove from the list of keys to be added.

            for (int i = keys.length-1; i >= 0; i--) {
		// Cached copies of incoming keys are evicted first, last key first, stopping as soon as
		// there is room.
		if (roomFor(lastToCache))
		    return;

                long removeKey = keys[i];

                if (cacheContainsKey(removeKey)) {
		    removeFromIdQueue(removeKey);
		    invalidateCacheQuickly(removeKey);
                }
	    }
	}
	else {
	    // Remove keys about to be added, if the monitor allows it.
            for (int i = keys.length-1; i >= 0; i--) {
		if (roomFor(lastToCache))
		    return;

                long k = keys[i];

                if (cacheContainsKey(k)) {
		    Object cacheItem = dictionary.get(k);

		    // With a monitor, a cached incoming key is evicted only if the monitor allows it.
		    if (monitor.isCacheItemRemovable(cacheItem, k, this)) {
			removeFromIdQueue(k);
			invalidateCacheQuickly(k);
                    }
                }
	    }
        }

        // Worker path: bulk removal of items at the head of the queue.
        // Request only the minimum amount we need to get out of the cache.

	if (roomFor(lastToCache))
	    return;

	// roomFor counts every incoming key as new. With 120 cached, 20 incoming and maxSize 128, 12
	// entries are evicted from the head.
	int rmCount = count() + lastToCache - maxSize;

	if (monitor != null) {
	    for (; rmCount > 0; rmCount--) {
		// An iteration that finds nothing removable evicts nothing, so room may still be short;
		// the single-key storeInCache then evicts the head unconditionally.
		int c = findRemovable(true);
		if (c != 0) { // Step 2: remove a removable
		    removeOneUnconditionally(idQueue.dequeue());
		}
	    }
	}
	else {
	    for (; rmCount > 0; rmCount--) {
		removeOneUnconditionally(idQueue.dequeue());// Step 3: remove first in queue
	    }
	}
    }

    private String status(int lastToCache) throws CacheException {
	return new StringBuffer().append("ensure ").append(lastToCache).
				append(", contains ").append(count()).append("/").append(maxSize).
				append(", ").append(maxSize-count).append(" free, need ").
				append(((maxSize-count) < lastToCache)?(lastToCache-(maxSize-count)):0).
				append(" more, next key in cache: ").
				append(idQueue.isEmpty()?"empty" : new StringBuffer().append(idQueue.peek()).
				    append("... in cache? ").append(cacheContainsKey(idQueue.peek())).
				    append(" monitored? ").append((monitor!=null)).toString()).
				toString();
    }

    private boolean roomFor(int lastToCache) {
	return (count() + lastToCache) <= maxSize;
    }

    /**
     * Set configuration values.
     *
     * <p> Sets the maximum size of the cache.
     * <p> Sets the size to look ahead in the secondary cache. The offset is added to the
     * current key to get a new key for the next read.
     * <p> Sets the amount required to trigger an attempt to increase the current
     * cache size.
     * <p> Sets the policy for the attempt to increase the amount of cached items
     * based on the threshold.
     * <p> Sets the protocol for whether caches are linked, cloned, or secondary caches.
     *
     * @param cSize       the maximum size to set the cache
     * @param lookAheadSize  the size to look ahead in the secondary cache
     * @param thresholdPercent the amount required to trigger an attempt to increase
     *        the current maximum size of the cache.
     * @param threshType  should attempts to increase the cache size be based on the absolute difference or percent difference
     * @param cacheOption the protocol for the whether caches are linked, cloned, or secondary caches
     * @exception CacheException unable to size the cache to the requested amount
     *
     */
    public synchronized void configureCache(int cSize, int lookAheadSize,
                                            int thresholdPercent, int threshType,
                                            int cacheOption)  throws CacheException {
	// A negative cSize leaves the size unchanged.
	if (cSize > -1 && cSize != maxSize) { // Potentially flush items.
		int rmCount;

		if (cSize >= count()) // Quick path: nothing to flush
		    rmCount = 0;
		else {	// We need to flush this many items
		    if (monitor != null) { // Only flush what the monitor allows
			int removableCount = findRemovable(false);
			// Shrinking never drops entries the monitor refuses. With 100 cached, 30 removable and
			// 50 requested, cSize becomes 70 and 30 are removed.
			cSize = Math.max(count()-removableCount, cSize);
		    }

		    rmCount = count()-cSize;
		}

		// The queue is rebuilt at cSize even when nothing is removed, so growing the cache
		// replaces it as well.
		if (rmCount > 0 || cSize != maxSize) {
		    LongQueue out = new LongQueue(cSize);
		    LongQueue in = idQueue;

		    try { in = (LongQueue)idQueue.clone(); }
		    catch (Exception ex) {}

		    // Oldest removable entries go first, and the rest move to the new queue in their
		    // original order. removeOneUnconditionally never touches the old queue, which is why
		    // it is replaced as a whole.
		    for (;!in.isEmpty();) {
			boolean doRemove = (rmCount > 0);

			if (doRemove && monitor != null) {
			    long id = in.peek();
			    Object item = dictionary.get(id);
			    doRemove = monitor.isCacheItemRemovable(item, id, this);
			}

			if (doRemove) {
			    removeOneUnconditionally(in.dequeue());
			    --rmCount;
			}
			else
			    out.queue(in.dequeue());
		    }

		    idQueue = out;
		}
	    }

	    // The threshold type goes ahead of the threshold value, matching the constructor's call to
	    // super. cSize may have been raised above.
	    super.configureCache(cSize, lookAheadSize,
				 threshType, thresholdPercent,
				 cacheOption);
    }
}
