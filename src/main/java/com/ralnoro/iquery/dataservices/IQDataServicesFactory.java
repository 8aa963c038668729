package com.ralnoro.iquery.dataservices;

/**
 * Creates data services.
 */
public class IQDataServicesFactory
{
	/**
	 * Returns a new data service.
	 */
	public static IQDataServices newService() throws DataServicesException
	{
		// Each call builds a separate service; nothing is cached or shared here.
		return new IQDataServices();
	}
}
