/*
 * Stand-in for the local transformation type of the metadata repository server's client API (a
 * product not available here).
 */
package com.ralnoro.metadata;

/**
 * A transformation described in a metadata repository.
 */
public interface Transformation
{
}
