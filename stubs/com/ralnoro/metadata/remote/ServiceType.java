/*
 * Stand-in for the service type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A kind of service that a server offers, known by its name.
 */
public interface ServiceType extends Root
{
}
