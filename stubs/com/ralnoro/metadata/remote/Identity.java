/*
 * Stand-in for the identity type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A person or group known to the repository.
 */
public interface Identity extends Root
{
}
