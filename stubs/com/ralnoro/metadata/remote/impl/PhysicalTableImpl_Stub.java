/*
 * Stand-in for the client stub of the PhysicalTable class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The PhysicalTable class as the client receives it from the repository server.
 */
public class PhysicalTableImpl_Stub extends PhysicalTableImpl
{
}
