package com.ralnoro.collection;

/**
 * An object that tells listeners when its contents change.
 */
public interface ContentsChangedSource {

    public void addContentsChangedListener(ContentsChangedListener listener);

    public void removeContentsChangedListener(ContentsChangedListener listener);
}
