/*
 * Stand-in for the stored password type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A password stored in the repository.
 */
public interface SASPassword extends Root
{
}
