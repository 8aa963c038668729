/*
 * Stand-in for the stored process search filter of the platform stored process service's
 * client API (a product not available here).
 */
package com.ralnoro.services.storedprocess.metadata;

import com.ralnoro.services.information.FilterInterface;

/**
 * Selects the stored processes of a repository.
 */
public class StoredProcessFilter implements FilterInterface
{
	/**
	 * Constructor.
	 */
	public StoredProcessFilter()
	{
	}
}
