package com.ralnoro.models;

import com.ralnoro.text.Message;
import com.ralnoro.util.Util;

import java.util.BitSet;

/**
 * A <code>SequentialCache</code> is a cache that stores information from its source of
 * data ("secondary source") in a contiguous range of keys.
 * <p>
 * The cache also tracks "direction" of reads, e.g., the ordering or sequence of
 * keys accessed.  Reads of keys beyond the cached range or after the last fetch
 * lean the cache forwards, reads before them lean it backwards; once the leaning
 * passes the direction change threshold the read direction is switched and the
 * secondary cache is told about the new direction through buffer hints.
 * <p>
 * When a key that is not cached is requested right next to a cached key in the
 * current read direction, it is fetched without look-ahead.
 *
 *
 * @see CacheInterface
 */
public class SequentialCache extends CacheBase {

	public final static String RB_KEY = "SequentialCache.";

	private static boolean DEBUG = false;
	
	// bounds of the most recent fetch from the secondary cache
	long lastFetchStart = Long.MIN_VALUE + 1;
	long lastFetchEnd = Long.MAX_VALUE;
	
	
	protected Object[] values;
	protected long offset;
	
	/**
	 * Entries in "inUse" that are true indicate that the associated element in
	 * the "values" array is defined, e.g., its value is cached.
	 */
	protected BitSet inUse;

	
	public SequentialCache() {
		this(null);
	}

	public SequentialCache(StaticCacheInterface source) {
		// Defaults: 128 entries, a look-ahead of 16, and threshold type 0 (percentage) with 25.
		this(source, 1024/8, 16, 0, 25);
	}

	public SequentialCache(StaticCacheInterface source, int maxSize, int lookAheadSize) {
		this(source, maxSize, lookAheadSize, 0, 25);
    }
    
	public SequentialCache(StaticCacheInterface source, int maxSize, int lookAheadSize, int thresholdType, int threshold) {
		super(source, maxSize, lookAheadSize, thresholdType, threshold);
		init(maxSize);
	}
	
	private void init(int maxSize) {
		inUse = new BitSet(maxSize);
		values = new Object[maxSize];
		offset = 0;
	}
	
	
	protected final int index(long key) {
		// The result can lie outside 0..size()-1 for keys outside the stored window.
		return (int)(key + offset);
	}
	
	protected final int size() {
		return maxSize;

	}
	
	protected final long key(int index) {
		return ((long)index) - offset;
	}
	
	protected final boolean inCache(int index) {
		// Bounds are checked first, so an index from a key outside storage reads as a miss and
		// never reaches the BitSet.
		return index >= 0 && index < size() && inUse.get(index);
	}
	
	
	// OVERRIDES CacheBase
	public synchronized
	Object getFromCache(long key) throws CacheException {
		int index = index(key);
		if (inCache(index)) {
			return values[index];
		} else {
		
			inferReadDirection(key);
			// 256: reading forwards, 512: reading backwards
			if (getDirection() == 256 && inCache(index + 1)) {
				try {
					disableLookAhead();
					return getFromSecondaryCache(key);
				} finally {
					enableLookAhead();
				}	
			} else if (getDirection() == 512 && inCache(index - 1)) {
				try {
					disableLookAhead();
					return getFromSecondaryCache(key);
				} finally {
					enableLookAhead();
				}
			} else {
				return getFromSecondaryCache(key);
			}
		}
	}
	
	// OVERRIDES CacheBase
	protected synchronized
	Object getFromSecondaryCache(long key) throws CacheException {
		inferReadDirection(key);

		// See if we need to perform a look-ahead fetch when satisfying cache misses
		if (lookAheadEnabled()) {
			boolean enabled = false;
			try {
				// Look-ahead is re-enabled in finally only when this disable returned true.
				enabled = disableLookAhead();
				long[] keys = computeCacheKeyRange(key, key, lookAheadSize);
				
				if (DEBUG) System.out.println("secondaryCache.getFromCache("+toString(keys)+")");
				
				lastFetchStart = keys[0];
				lastFetchEnd = keys[keys.length - 1];

				Object[] results = secondaryCache.getFromCache(keys, false);
				storeInCache(keys, results);

				// The requested key is somewhere in the fetched range,
				// so linear search for the entry.
				int len = Math.min(keys.length, results.length);
				// results may be shorter than keys, so only the paired prefix is searched.
				for (int i = 0; i < len; i++) {
					if (keys[i] == key) {
						return results[i];
					}
				}
				
				// still haven't found it?  Give up
				throw new CacheException(Message.format(RB.getStringResource("keyNotInCache.ex.txt"),
														new Long(key)));
			} finally {
				if (enabled) {
					enableLookAhead();
				}
			}
		} else {
			
			// Do not perform a look-ahead fetch (but use the cheapest variant)
			if (DEBUG) System.out.println("secondaryCache.getFromCache("+key+")");
			
			Object value = secondaryCache.getFromCache(key);
			// A single-key fetch records a window of just that key.
			lastFetchEnd = lastFetchStart = key;
			storeInCache(key, value);
			return value;
		}
	}
	
	
	protected void inferReadDirection(long key) {
		int index = index(key);
		if (DEBUG) System.out.println("inferReadDirection("+key+"), index is "+index+", leaning is "+leaning);
		// On an empty cache firstInCache and lastInCache both return 0, so any index above 0 leans
		// right. Inside storage the key is compared with the start of the last fetch, and a key
		// equal to it leaves the leaning unchanged.
		if (index < 0 || index < firstInCache()) {
			leanLeft();
		} else if (index > size() || index > lastInCache()) {
			leanRight();
		} else {
			if (key < lastFetchStart) {
				leanLeft();
			} else if (key > lastFetchStart) {
				leanRight();
			}
		}
	}

	protected void leanRight() {
		++leaning;
		// leaning is reset at each crossing, even when the direction was already forwards.
		if (leaning - directionChangeThreshold >= 0) {
			setDirection(256);
			leaning = 0;
		}
	}
	protected void leanLeft() {
		--leaning;
		if (leaning + directionChangeThreshold <= 0) {
			setDirection(512);
			leaning = 0;
		}
	}
	
	protected int firstInCache() {
		for (int i = 0; i < maxSize; i++) {
			if (inUse.get(i)) {
				return i;
			}
		}
		return 0;
	}
	
	protected int lastInCache() {
		for (int i = maxSize - 1; i >= 0; i--) {
			if (inUse.get(i)) {
				return i;
			}
		}
		return 0;
	}


    public void setDirection(int direction) {
		if (direction != getDirection()) {
			if (DEBUG) System.out.println("setDirection " + (direction == 512? "backwards"
																: "forwards"));
			super.setDirection(direction);
			// This runs only on an actual change, so repeated crossings in the same direction make
			// no call on the secondary cache. The CacheBase constructor calls this before a
			// secondary cache may have been set, so a missing one is skipped.
			if (secondaryCache != null) {
				secondaryCache.useBufferHints(new BufferHints(16384, getDirection(), 0));
			}
		}
	}

	
	// OVERRIDES CacheBase
	public synchronized
	Object[] getFromCache(long[] keys, boolean throwOnException) throws CacheException {

		// Check which keys are in cache
		int cachedCount = 0;
		int len = keys.length;
		if (len == 0) {
			return nullObjectArray();
		}
		// If the keys that are not cached form a single contiguous run,
		// that run is fetched with one separate request
		int contiguousStartKey = 0;
		int contiguousEndKey = -1;
		boolean contiguous = false;
		int contiguousCount = 0;

		for (int i = 0; i < len; i++) {
			if (inCache(index(keys[i]))) {
				++cachedCount;
			} else { 
				
				// Attempt at forming contiguous set of keys not in cache
				++contiguousCount;
				if (!contiguous) {
					contiguous = true;
					contiguousStartKey = i;
					contiguousEndKey = i;
				} else if (i == contiguousEndKey + 1) {
					contiguousEndKey = i;
				}
			}
		}

		// Example: misses at positions 2, 3 and 4 of 6 keys give span 3 == count 3, so that run is
		// fetched on its own. Misses at 1 and 4 leave the end at 1, giving span 1 != 2, so they go
		// to the threshold test. A run covering every key is excluded, which keeps the recursive
		// call below from recursing again.
		contiguous &= ((contiguousEndKey - contiguousStartKey + 1) == contiguousCount)
			&& (contiguousCount > 1) && (contiguousCount < len);

		if (contiguousCount > 0 && !contiguous) {

			
			// Determine whether enough keys are missing to fetch all of them from the backing source
			final boolean useBackingStore;
			// Type 1 compares the number of missing keys with threshold; any other type compares a
			// percentage.
			if (thresholdType == 1) {
				useBackingStore = (len - cachedCount) > threshold;
			} else {
				// This is the percentage of keys not cached. For 10 keys with 3 cached it is 70,
				// above the default 25, so all 10 are fetched in one request.
				int cachedPercentage = (100 * (len - cachedCount)) / len;
				useBackingStore =  cachedPercentage > threshold;
			}

			if (useBackingStore) {
				if (DEBUG) System.out.println("secondaryCache.getFromCache("+toString(keys)+","+throwOnException+")");

				// Fetch all requested keys from the secondary cache
				Object[] result = secondaryCache.getFromCache(keys, throwOnException);
				lastFetchStart = keys[0];
				lastFetchEnd = keys[keys.length - 1];
				
				storeInCache(keys, result);
				if (DEBUG) { for (int i = 0; i < result.length; i++) System.out.println("result[i]0-----------------------" + result[i]); }

				return result;
			}
		} else {
			lastFetchStart = keys[0];
			lastFetchEnd = keys[keys.length - 1];
		}
		Object[] results = new Object[keys.length];
		for (int i = 0, klen = keys.length; i < klen; i++) {

			int index = index(keys[i]);
			if (inCache(index)) { 
				results[i] = values[index];
			}
		}
		if (DEBUG) { for (int i = 0; i < results.length; i++) System.out.println("result[i]1-----------------------" + results[i]); }

		if (cachedCount != keys.length) {
			if (contiguous) {
				// Load the keys from backing store to cache that we do not have cached
				long[] noncachedKeys = new long[contiguousCount];
				System.arraycopy(keys, contiguousStartKey, noncachedKeys, 0, contiguousCount);
				Object[] results2 = getFromCache(noncachedKeys, throwOnException);
				
				// If the run comes back short, the result ends right after the last returned
				// entry, so later keys are dropped even when cached.
				if (results2.length < contiguousCount) {
					results = Util.resizeArray(results, contiguousStartKey + results2.length);
				}
				System.arraycopy(results2, 0, results, contiguousStartKey, results2.length);
			} else {
				// Perform secondary cache access on each item not in cache
				int i = 0;
				try {
					for (int klen = keys.length; i < klen; i++) {
						if (!inCache(index(keys[i]))) {
							results[i] = getFromSecondaryCache(keys[i]);
						}
					}
				} catch (CacheException e) {
					if (throwOnException) {
						throw e;
					} else {
						// keep the results fetched before the failing key
						results = Util.resizeArray(results, i);
					}
				}
			}
		}

		if (DEBUG) { for (int i = 0; i < results.length; i++) System.out.println("result[i]2-----------------------" + results[i]); }
		return results;
	}

	
	// OVERRIDES CacheBase
	public synchronized
	Object[] getFromCache(long startKey, long endKey, boolean noLookAhead) throws CacheException {
		if (DEBUG) System.out.println(" primaryCache: startKey:"+startKey+" endKey:"+endKey);
		
		if (startKey == endKey) {
			int index = index(startKey);
			if (inCache(index)) {
				return new Object[] { values[index] };
			}
		}

		long[] keys = computeCacheKeyRange(startKey, endKey, noLookAhead? 0: lookAheadSize);

	
		// Check whether the computed keys are consecutive, starting at startKey
		int i = 0;
		long s = startKey;
		boolean noChange = true;
		// The loop stops at the first key that breaks the run startKey, startKey+1, and so on.
		for (int len = keys.length; noChange && i < len; i++) {
			noChange = keys[i] == s;
			if (DEBUG) System.out.println("keys[i]:"+keys[i]+" i:"+i+" s:"+s);
			++s;
		}

		Object[] result = getFromCache(keys, noLookAhead);

		// The number of values asked for; look-ahead values past endKey are cut off
		int wanted = (int)(endKey - startKey + 1);

		// If the keys are consecutive from startKey, the result starts at startKey
		if (noChange && keys.length > 0) {
			if (keys[keys.length - 1] >= endKey) {

				// the last result in keys is greater than or equal to endKey
				// therefore we have ourselves every result from startKey thru endKey inclusive
				if (result.length > wanted) {
					return (Object[])Util.copyArray(result, 0, wanted);
				}
				return result;
			} else {

				// The keys do not reach endKey, so search for startKey and
				// return the results from there on
				int len = keys.length;
				boolean foundStartKey = false;
				i = 0;
				while (i < len && !(foundStartKey = keys[i] == startKey)) {
					i++;
				}
				if (foundStartKey) {
					// Returns the entries from startKey to endKey, as far as result holds them.
					return (Object[])Util.copyArray(result, i, Math.min(result.length, i + wanted));
				}
			}
		} else {
			
			// Find the beginning of the keys range requested by user, extract that range specifically,
			// and return
			int len = keys.length;
			boolean foundStartKey = false;
			i = 0;

			// Now, find the index of startKey, and return the response elements from there
			// through endKey (limited by the number of results).
			while (i < len && !(foundStartKey = keys[i] == startKey)) {
				i++;
			}
			if (foundStartKey) {
				return (Object[])Util.copyArray(result, i, Math.min(result.length, i + wanted));
			}
		}
		// startKey is not among the computed keys
		throw new CacheException(Message.format(RB.getStringResource("keyNotInCache.ex.txt"),
												new Long(startKey)));
	}


	// OVERRIDES CacheBase
	public synchronized
	long[] computeCacheKeyRange(long startKey, long endKey, int sizeToPreferablyReturn) throws CacheException {
		// Every computed range, including those for look-ahead fetches, also counts as a read for
		// direction.
		inferReadDirection(startKey);
		if (DEBUG) System.out.println("secondaryCache.computeCachekeyRange("+startKey+", "+endKey+", "+sizeToPreferablyReturn+")");
		return secondaryCache.computeCacheKeyRange(startKey, endKey, sizeToPreferablyReturn);
	}

	public String toString(long[] keys) {
		StringBuffer buf = new StringBuffer();
		buf.append("{");
		for (int i = 0, len = keys.length; i < len; i++) {
			buf.append(keys[i]);
			buf.append(",");
		}
		buf.append("}");
		return buf.toString();
	}
	
	public synchronized static
	long[] computeDirectionalCacheKeyRange(long startKey, int sizeToPreferablyReturn, int direction) throws CacheException {
		// Example size 16: startKey 100 yields 85..100 backwards and 100..115 forwards.
		if (direction == 512) {
			// STARTKEY and sizeToPreferablyReturn define size of result
			//    thus first Key is
			//       startKey - sizeToPreferablyReturn + 1
			return computeSequentialKeyRange(startKey - sizeToPreferablyReturn + 1, startKey, sizeToPreferablyReturn);
		} else {
			// STARTKEY and sizeToPreferablyReturn define size of result
			//    thus endKey Key is
			//       startKey + sizeToPreferablyReturn - 1
			return computeSequentialKeyRange(startKey, startKey+sizeToPreferablyReturn-1, sizeToPreferablyReturn);
		}
	}


	public static
	long[] computeSequentialKeyRange(long firstKey, long lastKey, int minSize) {
		// The span must fit in an int. minSize can stretch the range past lastKey: 5..7 with
		// minSize 5 gives 5..9.
		int size = (int)(lastKey - firstKey) + 1;
		size = Math.max(size, minSize);
		long[] keys = new long[size];
		for (int i = keys.length - 1; i >= 0; i--) {
			keys[i] = firstKey + i;
		}
		return keys;
	}
	public static
	long[] computeSequentialKeyRange(long firstKey, long lastKey) {
		return computeSequentialKeyRange(firstKey, lastKey, 0);
	}

	
	// OVERRIDES CacheBase
	public synchronized
	long[] getCacheKeys() throws CacheException {
		int count = 0;
		for (int i = size() - 1; i >= 0; i--) {
			if (inUse.get(i)) {
				++count;
			}
		}
		// Counting first makes the array exact; keys come out in ascending order.
		long[] keys = new long[count];
		int i = 0;
		int max = size();
		for (int j = 0; j < max; j++) {
			if (inUse.get(j)) {
				keys[i++] = key(j);
			}
		}
		return keys;
	}

	// OVERRIDES CacheBase
	public synchronized
	boolean cacheContainsKey(long key) throws CacheException {
		return inCache(index(key));
	}

	// OVERRIDES CacheBase
	public synchronized
	void invalidateCache() {
		for (int i = size() - 1; i >= 0; i--) {
			inUse.clear(i);
			values[i] = null;
		}
		count = 0;
	}

	// OVERRIDES CacheBase
	public synchronized
	void invalidateCache(long key) throws CacheException {
		int index = index(key);
		// A key outside the window is ignored, because inCache checks the bounds
		// before the BitSet is read.
		if (inCache(index)) {
			--count;
			inUse.clear(index);
			values[index] = null;
		}
	}

	// OVERRIDES CacheBase
	public synchronized
	void storeInCache(long key, Object value) throws CacheException {

		int index = index(key);
		final int size = size();
		if (index < 0 || index >= size) {
			// Adjust storage to accommodate caching the data identified by key
			accommodateKeys(key - (size/2), key);

			// offset changed, so the index is recomputed.
			index = index(key);
		}

		storeInCacheQuickly(index, value);
	}


	/**
	 * Ensures that all keys between startKey and endKey are stored in this cache's
	 * storage.  The keys either have been shifted to accommodate keys, or the keys
	 * are already buffered in cache.
	 */
	protected void accommodateKeys(long startKey, long endKey) throws CacheException {

		long startIndex = index(startKey);
		long endIndex = index(endKey);
		int size = size();
		if (startIndex >= 0 && endIndex < size) {
			
			// the two endpoints of the range are stored
			// therefore we need not reorganize, they're already stored
			return;
		} else {
			// A range of exactly size keys, where endKey - startKey == size - 1, still fits.
			if (endKey - startKey >= size) {
				// The cache is too small to hold the keys requested.
				throw new CacheException(Message.format(RB.getStringResource("cacheOverflow.ex.txt"), new Long(endKey - startKey)));
			}

			long smallestKeyInCache = key(0);
			// True when the requested range does not overlap the window of maxSize keys that
			// starts at key(0). In that case nothing is moved and storage is simply reset.
			boolean requireClearing = smallestKeyInCache + maxSize < startKey
				|| endKey < smallestKeyInCache;

			// Free space left around the requested range, split in half
			int gap = (int)Math.floor((maxSize - (endKey - startKey + 1)) / 2);

			// Worked example: maxSize 128 and a 10-key range give gap 59. In both branches below,
			// startKey lands at index 59 in the new layout.
			int startPos;
			int endPos;
			int size2;
			long offset2;
			if (requireClearing) {
				invalidateCache();

				// offset must now be such that startKey becomes zero
				this.offset = -startKey;

				// Nothing more to do for now, just place offset so
				// that storage starts at startKey's value and continues till
				// maxSize keys thereafter.
				return;
			}
			else if (startKey > smallestKeyInCache) {
				// Move higher numbered elements toward 0
				startPos = index(startKey) - gap;
				// This keeps the gap entries just below startKey and moves them to indices
				// 0..gap-1. offset2 turns the old index startPos into the new index 0, so startKey
				// falls at index gap.
				endPos = 0;
				size2 = gap;
				offset2 = this.offset - startPos;
			} else {
				// Move lower numbered elements away toward maxSize
				startPos = (int)(endKey - smallestKeyInCache + 1);
				// startPos is the old index of endKey + 1 and endPos is its new index, so the
				// entries above the range keep their keys. size2 counts the slots left after the
				// range and the gap.
				endPos = (int) (gap + (endKey - startKey) + 1);
				size2 = (int)(maxSize - (endKey - startKey + 1) - gap);
				offset2 = gap - startKey;
			}

			
			if (DEBUG) {
				System.out.println("accommodateKeys(startKey=" + startKey + ", endKey=" + endKey + ")");
				System.out.println("accommodateKeys: offset was "+this.offset+", becomes " + offset2 + ", size = "+maxSize);
				System.out.println("accommodateKeys: move " + size2 + " items from " + startPos + " to " + endPos);
			}

			BitSet oldInUse = this.inUse;
			Object[] oldValues = this.values;
			this.offset = offset2;
			// The storage is fresh, so only the size2 entries copied from startPos onward survive
			// the move.
			this.inUse = new BitSet(size);
			this.values = new Object[size];

			// Relocate the cached entries into the new storage
			while (size2 > 0) {
				if (oldInUse.get(startPos)) {

					if (DEBUG) System.out.println("accommodateKeys:\tmove ["+oldValues[startPos]+"] from "+startPos+" to " + endPos);

					storeInCacheQuickly(endPos, oldValues[startPos]);
				}

				startPos++;
				endPos++;
				size2--;
			}
		}
	}
	
	
	protected void storeInCacheQuickly(int index, Object value) throws CacheException {
		if (!inUse.get(index)) {
			// count tracks set flags, so overwriting a cached entry does not raise it.
			++count;
		}
		inUse.set(index);
		values[index] = value;
	}
	
	
	protected synchronized
	void storeInCache(long[] keys, Object[] results) throws CacheException {
		if (results.length == 0) {
			return;
		}

		int size = size();
		int len = results.length;
		int last = len-1;
		long lastKey = keys[len-1];
		if (direction == 512) {

			// Determine the range of keys
			long minKey = lastKey - size + 1;
			
			int startIndex = len-1;
			// Backwards: this keeps the trailing run of keys within size keys ending at lastKey.
			// The scan stops at the first key outside that span, and only the first results.length
			// keys are considered.
			for (int i = len-2; i >= 0 && (keys[i] <= lastKey && keys[i] >= minKey); i--) {
				startIndex = i;
			}

			accommodateKeys(keys[startIndex], lastKey);
			for (int i = startIndex; i < len; i++) {
				storeInCacheQuickly(index(keys[i]), results[i]);
			}
		}
		else {
			long firstKey = keys[0];
			long maxKey = firstKey + size - 1;

			int startIndex = 0;
			int endIndex = 0;
			// Forwards: this keeps the leading run within size keys from keys[0]. For example,
			// size 128 with keys 0..199 stores 0..127.
			for (int i = 1; i < keys.length && keys[i] <= lastKey && keys[i] <= maxKey; i++) {
				endIndex = i;
			}
			
			accommodateKeys(keys[0], keys[endIndex]);
			for (int i = startIndex; i <= endIndex; i++) {
				storeInCacheQuickly(index(keys[i]), results[i]);
			}
		}
	}

	// OVERRIDES CacheBase
	public void useBufferHints(BufferHints hints) {
		while (hints != null) {
			try {
				// Only hints whose how has bit 1 set resize. what 8192 sets the cache size from
				// count, and 4096 sets the look-ahead size. A CacheException skips the rest of
				// that hint, but the chain goes on.
				if ((hints.how & 1) == 1) {
					if (hints.what == 8192) {
						configureCache(hints.count, -1, -1, -1, -1);
					} else if (hints.what == 4096) {
						configureCache(-1, hints.count, -1, -1, -1);
					}
				}
				super.useBufferHints(hints);
			} catch (CacheException e) {
				// Do nothing
			}

			hints = hints.moreHints;
		}
	}
	
	// OVERRIDES CacheBase
	public synchronized
	void configureCache(int cacheSize, int lookAheadSize, int threshold, int thresholdType,
		 int accessKind) throws CacheException {
		// A cacheSize of -1, or any size not above the current length, leaves the arrays
		// unchanged.
		if (cacheSize > values.length || cacheSize - values.length> (values.length / 2)) {
			BitSet keysInUse = new BitSet(cacheSize);
			int count = 0;
			// Only flags below both the old maxSize and the new size are carried over, and count
			// is recounted from them.
			for (int i = 0, len = Math.min(maxSize, cacheSize); i < len; i++) {
				if (inUse.get(i)) {
					++count;
					keysInUse.set(i);
				}
			}
			values = Util.resizeArray(values, cacheSize);
			inUse = keysInUse;
			this.count = count;
		}
		super.configureCache(cacheSize, lookAheadSize, thresholdType, threshold, accessKind);
	}
}
