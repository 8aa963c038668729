package com.ralnoro.models;

/**
 * An abstract class for implementing a CacheInterface.   Most of the cache
 * access is quite specific to the implementation of the model and thus has
 * to be implemented by subclasses on a model-by-model basis.
 */

public abstract class CacheBase implements CacheInterface {
	
	/*
	 * The maximum number of objects in the cache
	 */
	protected int maxSize;
	
	/*
	 * The number of objects currently in the cache
	 */
	protected int count;
	
	/*
	 * the secondary cache
	 */
	protected StaticCacheInterface secondaryCache;
	
	/*
	 * the static information about what gets stored and retrieved in this cache
	 * implies that this is not really a generic cache
	 */
	protected int threshold;
	/**
	 * Any value left unset by the constructor because of DO_ALL stays at the Java default of zero.
	 */
	protected int thresholdType;
	
	protected int accessType;
	
	protected boolean sequential;
	
	protected int lookAheadSize;
	
	protected int direction;
	protected int directionChangeThreshold;
	protected int leaning;
	
	public static final int DEFAULT_MAX_SIZE = 128;
	
	public static final int DEFAULT_LOOKAHEAD_SIZE = 16;
	public static final int DEFAULT_THRESHOLD_VALUE = 25;
	public static final int DEFAULT_THRESHOLD_TYPE = BufferHintsInterface.BY_OBJECT;
	
    /*
     * Shared empty Object array, returned by methods that have
     * nothing to return.
     */
    private static Object [] noObjects;
    
	/**
	 * Uses a capacity of 128, a look-ahead of 16 and a threshold of 25 counted BY_OBJECT.
	 */
	public CacheBase(StaticCacheInterface secondaryCache) {
		this(secondaryCache, DEFAULT_MAX_SIZE, DEFAULT_LOOKAHEAD_SIZE, DEFAULT_THRESHOLD_TYPE, DEFAULT_THRESHOLD_VALUE);
	}
	
	public CacheBase(StaticCacheInterface secondaryCache, int cacheSize, int lookAheadSize, int thresholdType, int thresholdValue) {
		this.secondaryCache = secondaryCache;
		if (cacheSize != BufferHintsInterface.DO_ALL) {
			maxSize = cacheSize;
		}
		if (lookAheadSize != BufferHintsInterface.DO_ALL) {
			// The constructor clamps look-ahead to at least 1, while configureCache stores the
			// value as given.
			this.lookAheadSize = Math.max(1, lookAheadSize);
		}
		if (thresholdValue != BufferHintsInterface.DO_ALL) {
			threshold = thresholdValue;
		}
		if (thresholdType != BufferHintsInterface.DO_ALL) {
			this.thresholdType = thresholdType;
		}
		// New caches start out reading forward; two changes of direction are needed to flip this.
		setDirection(BufferHints.READ_FORWARD);
		directionChangeThreshold = 2;
	}
	
	/**
	 * Return the number of items currently in the cache.
	 *
	 * @return a <code>int</code> value.
	 */
	public int count() { return count; }
	
	
	//
    // enableLookAhead, disableLookAhead, lookAheadEnabled
    //
    
	private int lookAheadState;
	
    /**
     * Indicates whether look-ahead fetching is currently enabled or disabled
     * on this object.
     */
	public boolean lookAheadEnabled() {
        // Look-ahead is on only when every disableLookAhead call has been matched by an
        // enableLookAhead call.
        return this.lookAheadState == 0;
	}
	
	/**
	 * This method is used to enable any look-ahead fetching for this object.  Each
	 * call undoes one previous call to <code>disableLookAhead</code>.
	 */
	public void enableLookAhead() {
	    // The count never goes below zero, so extra enable calls have no effect.
	    if (lookAheadState > 0) {
		    this.lookAheadState -= 1;
	    }
	}
	
	/**
	 * Disable any look-ahead fetching.  Successive calls to this method will cause
	 * the look-ahead fetching to remain disabled until <code>enableLookAhead</code> 
	 * has been called the same number of times.
	 *
	 * @return always <code>true</code>.
	 */
	public boolean disableLookAhead() { 
        lookAheadState += 1;
		return true;
	}
    
    
    /**
     * Return an object array that is of zero length and so 
     * contains no objects.
     * 
     * @return object [] whose size 0
     *
     **/ 
    public static Object [] nullObjectArray() {
        // Created lazily and without locking, but every copy has length zero, so sharing it does
        // no harm.
        if (noObjects == null) noObjects = new Object[0];
        return noObjects;
    }
	
	//
	// useBufferHints
	// 
	
	public void useBufferHints(BufferHints hints) {
		
		// The whole chain is applied in order; a later hint of the same kind overrides an earlier
		// one.
		for (;hints != null; hints = hints.moreHints) {
			try {
				// if the hint is for setting read, write, buffering information ...
				if ((hints.how & BufferHints.READ_ACCESS) == BufferHints.READ_ACCESS) {
					if (hints.what == BufferHintsInterface.CACHE_SIZE) {
                        // The -1 values are DO_ALL, so only one setting changes.
                        configureCache(hints.count, -1, -1, -1, -1);
					} else if (hints.what == BufferHintsInterface.LOOKAHEAD_SIZE) {
                		configureCache(-1, hints.count, -1, -1, -1);
					}
				// else, if the hint is for specifying the direction of access
				} else if (hints.what == BufferHints.READ_DIRECTION) {
					setDirection(hints.how);
				}
			} catch (CacheException e) { }
		}
	}
	
	public void setDirection(int direction) {
		this.direction = direction;
	}
	
	public int getDirection() {
		return direction;
	}
	
	
    //
    // configure
    //
    // A subclass may want to override this method to handle the 
    // threshold parameters different from this superclass 
    // implementation.
    
    public synchronized void configureCache(int cacheSize, int lookAheadCount, int thresholdType, int thresholdCount, int accessKind) throws CacheException {
		// Unlike the constructor, this path has no minimum, so 0 is stored as it is.
		if (lookAheadCount != BufferHintsInterface.DO_ALL) {
			lookAheadSize = lookAheadCount;
		}
		
		if (thresholdType != BufferHintsInterface.DO_ALL) {
            this.thresholdType = thresholdType;
            // thresholdCount is applied only together with thresholdType; passing DO_ALL as the
            // type ignores the count.
            this.threshold = thresholdCount;
        }
		
		if (accessKind != BufferHintsInterface.DO_ALL) {
			// A value other than DO_ALL always rewrites sequential; leaving out the
			// SEQUENTIAL_ACCESS bit sets it to false.
			sequential = ((accessKind & BufferHints.SEQUENTIAL_ACCESS) != 0);
		}
		
		if (cacheSize != BufferHintsInterface.DO_ALL) {
			maxSize = cacheSize;
		}
	}
	
  	//
    // getFromCache(long)
    //
    /**
     * Find an object at the specified key within the cache.
     *
     * @param     key a storage location.
     * @return    an Object from the requested location.
     * @exception CacheException.
     */
	abstract public Object getFromCache(long key) throws CacheException;
    
    //
    // getFromCache(long [], boolean)
    //

    /**
     * Return the objects at the specified keys.
     */
    abstract public Object [] getFromCache(long [] keys, boolean canFillMissing) throws CacheException;  
    
    /**
     * Return data from the specified range of keys, inclusively.
     *
     * @exception CacheException thrown under conditions described by implementors.
     **/ 
    abstract public Object [] getFromCache(long first, long last, boolean canFillMissing) throws CacheException;
    
    abstract public long [] computeCacheKeyRange(long first, long last, int count) throws CacheException;
    

    abstract public long [] getCacheKeys() throws CacheException;
    
    /**
     * Return whether or not the cache contains a specific item.
     */ 
	abstract public boolean cacheContainsKey(long key) throws CacheException;
    
    public void setSecondaryCache(StaticCacheInterface secondaryCache) throws CacheException {
		this.secondaryCache = secondaryCache;
	}
    
	public StaticCacheInterface getSecondaryCache() {
		return secondaryCache;
	}
    
	public int getCacheKeyUse() {
		// Throws NullPointerException if no secondary cache has been set.
		return secondaryCache.getCacheKeyUse();
	}
	
    //
    // invalidateCache
    //

    abstract public void invalidateCache();
    
    abstract public void invalidateCache(long start) throws CacheException;
    
    //
    // storeInCache()
    //

    abstract public void storeInCache(long key, Object obj) throws CacheException;
	
    /**
     * Uses equality, so a count above maxSize, for example after the capacity is lowered, does not
     * count as full.
     */
    protected boolean isFull() {  return count == maxSize; }
	/**
	 * Return the maximum number of items the cache can hold.
	 */
	public int getCacheCapacity() {
		return maxSize;
	}
	
	
}
