/*
 * Stand-in for the client stub of the Cube class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Cube class as the client receives it from the repository server.
 */
public class CubeImpl_Stub extends CubeImpl
{
}
