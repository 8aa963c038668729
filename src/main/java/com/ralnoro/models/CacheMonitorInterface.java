/*
 * Callbacks for cache eviction: veto a removal, hear of one, react when full.
 */
package com.ralnoro.models;

public interface CacheMonitorInterface { 

	public boolean isCacheItemRemovable(Object obj, long key, StaticCacheInterface cache);

	public void noteCacheItemRemoved(Object obj, long key, StaticCacheInterface cache);

	public boolean noteCacheFull(int count, StaticCacheInterface cache);
}
