/*
 * Stand-in for the client stub of the Level class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Level class as the client receives it from the repository server.
 */
public class LevelImpl_Stub extends LevelImpl
{
}
