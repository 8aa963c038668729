/*
 * Stand-in for the client stub of the SASLibrary class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The SASLibrary class as the client receives it from the repository server.
 */
public class SASLibraryImpl_Stub extends SASLibraryImpl
{
}
