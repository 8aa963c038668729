/*
 * Stand-in for the client stub of the Measure class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Measure class as the client receives it from the repository server.
 */
public class MeasureImpl_Stub extends MeasureImpl
{
}
