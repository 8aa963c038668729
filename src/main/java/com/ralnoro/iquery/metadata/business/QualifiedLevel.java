package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.physical.Hierarchy;
import com.ralnoro.iquery.metadata.physical.Level;

/**
 * A physical level tied to the hierarchy it is used in.
 */
public interface QualifiedLevel
		extends Level, BusinessModelResource, BusinessModelResourceReferencer
{
	/**
	 * Return the hierarchy this level is used in.
	 */
	Hierarchy getOwningHierarchy() throws MetadataException;
}
