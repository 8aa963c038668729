/*
 * Stand-in for the Machine class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Machine;

/**
 * A machine servers run on.
 */
public class MachineImpl extends CMetadataImpl implements Machine
{
	/**
	 * Constructor.
	 */
	public MachineImpl()
	{
		super("Machine");
	}
}
