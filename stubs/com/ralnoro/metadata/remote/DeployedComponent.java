/*
 * Stand-in for the deployed component type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A component deployed with data packages.
 */
public interface DeployedComponent extends Root
{
}
