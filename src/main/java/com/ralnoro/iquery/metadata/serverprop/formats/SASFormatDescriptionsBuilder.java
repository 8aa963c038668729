package com.ralnoro.iquery.metadata.serverprop.formats;

/**
 * SASFormatDescriptionsBuilder is used by SASFormatDescriptionsFactory to
 * build instances of SASFormatDescriptions
 */
public interface SASFormatDescriptionsBuilder {
	/**
	 * Each call reads the builder's source and returns a newly built collection.
	 */
	SASFormatDescriptions build() throws SASFormatException;
}
