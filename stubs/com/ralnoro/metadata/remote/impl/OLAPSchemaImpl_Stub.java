/*
 * Stand-in for the client stub of the OLAPSchema class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The OLAPSchema class as the client receives it from the repository server.
 */
public class OLAPSchemaImpl_Stub extends OLAPSchemaImpl
{
}
