/*
 * Stand-in for the client stub of the Transformation class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Transformation class as the client receives it from the repository server.
 */
public class TransformationImpl_Stub extends TransformationImpl
{
}
