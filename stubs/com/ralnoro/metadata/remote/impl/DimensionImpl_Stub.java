/*
 * Stand-in for the client stub of the Dimension class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Dimension class as the client receives it from the repository server.
 */
public class DimensionImpl_Stub extends DimensionImpl
{
}
