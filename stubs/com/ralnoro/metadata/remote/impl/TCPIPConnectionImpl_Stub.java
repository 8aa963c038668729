/*
 * Stand-in for the client stub of the TCPIPConnection class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The TCPIPConnection class as the client receives it from the repository server.
 */
public class TCPIPConnectionImpl_Stub extends TCPIPConnectionImpl
{
}
