/*
 * Stand-in for the ClassifierMap class of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.ClassifierMap;

/**
 * A classifier map, for example the description of a stored process; its parameters are its Properties.
 */
public class ClassifierMapImpl extends CMetadataImpl implements ClassifierMap
{
	/**
	 * Constructor.
	 */
	public ClassifierMapImpl()
	{
		super("ClassifierMap");
	}
}
