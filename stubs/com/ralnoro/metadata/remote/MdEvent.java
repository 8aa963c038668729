/*
 * Stand-in for the change event of the metadata repository server's client API
 * (a product not available here).
 */
package com.ralnoro.metadata.remote;

import java.util.EventObject;

/**
 * Tells an object listener which repository object changed.
 */
public class MdEvent extends EventObject
{
	/**
	 * Constructor.
	 * @param source the repository object that changed
	 */
	public MdEvent(Object source)
	{
		super(source);
	}
}
