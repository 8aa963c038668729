/*
 * Stand-in for the client stub of the Hierarchy class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Hierarchy class as the client receives it from the repository server.
 */
public class HierarchyImpl_Stub extends HierarchyImpl
{
}
