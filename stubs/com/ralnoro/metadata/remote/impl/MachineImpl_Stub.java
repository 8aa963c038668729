/*
 * Stand-in for the client stub of the Machine class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

/**
 * The Machine class as the client receives it from the repository server.
 */
public class MachineImpl_Stub extends MachineImpl
{
}
