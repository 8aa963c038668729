package com.ralnoro.models;

/**
 * Adds mutation (storing, invalidating, and a secondary cache) to the read-only
 * StaticCacheInterface.
 */
public interface CacheInterface extends StaticCacheInterface {

	/**
	 * Remove any cached information so that all subsequent get calls will get 
     * information from the underlying data source.  This method invalidates the 
     * entire cache regardless of the keys used to store elements in the cache.
     * 
	 */
	public void invalidateCache();
    
    /**
     * Remove cache information for the element identifed by the specified key.
     * 
     * @exception CacheException Exception thrown on error
     */ 
	public void invalidateCache(long key) throws CacheException;
	
    /**
     * Stores the specified object in the cache with specified key.  If the cache
     * is full (contains maximum number of objects allowed), then elements are
     * purged from the cache based on an algorithm defined by the cache implementation
     * in order to make room.
     *
     * @param     key a long.
     * @param     obj the Object to be inserted into the cache.
     * @exception CacheException
     */

    public void storeInCache(long key, Object obj) throws CacheException;
	
    /**
     * The secondary cache holds only the static interface, so the cache can read from it but not
     * store into it.
     */
    public void setSecondaryCache(StaticCacheInterface cache) throws CacheException;

}
