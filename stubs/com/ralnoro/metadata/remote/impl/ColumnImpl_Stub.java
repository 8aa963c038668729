/*
 * Stand-in for the client stub of the Column class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Column class as the client receives it from the repository server.
 */
public class ColumnImpl_Stub extends ColumnImpl
{
}
