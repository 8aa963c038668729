package com.ralnoro.iquery.metadata;

/**
 * Creates the Intelligent Query Metadata service through which an application
 * retrieves Information Maps, folders and servers from the metadata repository.
 */
public class IntelligentQueryMetadataServiceFactory
{
	/**
	 * Creates a metadata service using the default server properties file.
	 * @throws MetadataException thrown if the information service can not be found
	 * or if the default server properties file cannot be read.
	 */
	public static IntelligentQueryMetadataServiceInterface newService() throws MetadataException
	{
		// A new service on every call; the declared MetadataException can only come from this
		// constructor.
		return new IntelligentQueryMetadataService();
	}
}
