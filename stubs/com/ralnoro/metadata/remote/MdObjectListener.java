/*
 * Stand-in for the object listener of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * Told when a repository object changes.
 */
public interface MdObjectListener
{
}
