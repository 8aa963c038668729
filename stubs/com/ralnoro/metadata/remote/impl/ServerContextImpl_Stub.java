/*
 * Stand-in for the client stub of the ServerContext class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The ServerContext class as the client receives it from the repository server.
 */
public class ServerContextImpl_Stub extends ServerContextImpl
{
}
