package com.ralnoro.storage.olap;

/**
 * An entity of the cube metadata (dimension, hierarchy, level or member) that can
 * be shown to the user.
 */
public interface MetadataEntityInterface
{
	/**
	 * Returns the caption shown for the entity.
	 */
	public String getLabel() throws OLAPException;

	/**
	 * Returns the unique name of the entity, such as "[Time].[2004]".
	 */
	public String getUniqueName() throws OLAPException;
}
