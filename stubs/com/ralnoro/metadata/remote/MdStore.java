/*
 * Stand-in for the object store of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * The store that holds repository objects on the client side.
 */
public interface MdStore
{
}
