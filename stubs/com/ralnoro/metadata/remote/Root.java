/*
 * Stand-in for the root of the repository object model of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A repository object that can be associated with other objects.
 */
public interface Root extends CMetadata
{
}
