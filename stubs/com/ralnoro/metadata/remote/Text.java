/*
 * Stand-in for the text type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A piece of text held in the repository.
 */
public interface Text extends Root
{
}
