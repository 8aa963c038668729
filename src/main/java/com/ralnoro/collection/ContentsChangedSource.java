package com.ralnoro.collection;

/**
 * Marks an object that tells listeners when its contents change.
 */
public interface ContentsChangedSource {
}
