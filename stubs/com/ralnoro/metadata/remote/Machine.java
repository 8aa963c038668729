/*
 * Stand-in for the machine type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A host machine that servers run on.
 */
public interface Machine extends Root
{
}
