/*
 * Stand-in for the content type of the metadata repository server's client API
 * (a product not available here). Only the members the project calls are declared.
 */
package com.ralnoro.metadata.remote;

/**
 * A kind of content.
 */
public interface ContentType extends Root
{
}
