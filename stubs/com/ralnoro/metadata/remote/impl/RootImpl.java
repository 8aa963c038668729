/*
 * Stand-in for the generic repository object of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote.impl;

import com.ralnoro.metadata.remote.Root;

/**
 * A repository object of a type that has no class of its own, for example a Tree (folder),
 * a Directory or a Keyword: it has only attribute values and associations.
 */
public class RootImpl extends CMetadataImpl implements Root
{
	/**
	 * Constructor.
	 * @param type metadata type of the object
	 */
	public RootImpl(String type)
	{
		super(type);
	}
}
