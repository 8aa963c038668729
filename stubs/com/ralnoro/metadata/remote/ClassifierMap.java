/*
 * Stand-in for the classifier map type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A classifier map, for example a stored process.
 */
public interface ClassifierMap extends Root
{
}
