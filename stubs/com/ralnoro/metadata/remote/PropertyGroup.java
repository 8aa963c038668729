/*
 * Stand-in for the property group type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A group of properties.
 */
public interface PropertyGroup extends Root
{
}
