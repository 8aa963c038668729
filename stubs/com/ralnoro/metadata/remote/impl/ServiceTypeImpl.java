/*
 * Stand-in for the ServiceType class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.ServiceType;

/**
 * A type of service a server provides, for example "Logical IOM Server".
 */
public class ServiceTypeImpl extends CMetadataImpl implements ServiceType
{
	/**
	 * Constructor.
	 */
	public ServiceTypeImpl()
	{
		super("ServiceType");
	}
}
