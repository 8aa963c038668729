package com.ralnoro.models;

/**
 * Thrown when a cache cannot give or hold the values asked for.
 */
public class CacheException extends Exception {

    /**
     * The message is the only detail kept; no cause is attached.
     */
    public CacheException(String message) {
        super(message);
    }
}
