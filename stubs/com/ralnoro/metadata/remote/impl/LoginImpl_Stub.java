/*
 * Stand-in for the client stub of the Login class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Login class as the client receives it from the repository server.
 */
public class LoginImpl_Stub extends LoginImpl
{
}
