/*
 * Stand-in for the client stub of the LogicalServer class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The LogicalServer class as the client receives it from the repository server.
 */
public class LogicalServerImpl_Stub extends LogicalServerImpl
{
}
