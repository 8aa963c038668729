/*
 * Stand-in for the local cube type of the metadata repository server's client API (a product
 * not available here).
 */
package com.ralnoro.metadata;

/**
 * A cube described in a metadata repository.
 */
public interface Cube
{
}
