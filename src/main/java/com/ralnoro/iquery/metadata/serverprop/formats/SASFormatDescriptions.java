package com.ralnoro.iquery.metadata.serverprop.formats;

import java.util.List;

/**
 * SASFormatDescriptions represents the collections of currently supported 
 * SASFormatDescriptions
 */
public interface SASFormatDescriptions {

	/**
	 * Get a list of all SASFormatDescriptions
	 * @return list of SASFormatDescriptions
	 */
	List getAllSASFormatDescriptions();
	
	/**
	 * Get a list of SASFormatDescriptions for the specified type
	 * @param format category
	 * @return list of SASFormatDescriptions for category
	 */
	List getSASFormatDescriptions(SASFormatCategory category);
	
	/**
	 * Get a SASFormatDescription for the provided format name
	 * @param format name
	 * @return format description for format name or null if one does not exist
	 */
	SASFormatDescription getFormatDescription(String formatName);
}
