package com.ralnoro.iquery.metadata.serverprop.formats;

/**
 * SASFormatDescriptionsFactory builds and returns a SASFormatDescriptions Object.
 * The contained SASFormatDescription objects all reference iq certified SAS formats.
 * This is the one and only entry point to obtain the SASFormatDescriptions.
 */
public class SASFormatDescriptionsFactory {

	private static SASFormatDescriptionsFactory _instance = null;
	private SASFormatDescriptions _formatDescriptions;
	
	/**
	 * Lazy singleton; synchronizing makes concurrent first calls share one instance.
	 */
	public synchronized static SASFormatDescriptionsFactory getInstance(){
		if (_instance == null){
			_instance = new SASFormatDescriptionsFactory();
		}
		return _instance;
	}

	/**
	 * Get an instance of SASFormatDescriptions
	 * @return SASFormatDescriptions
	 * @exception SASFormatException
	 */
	public synchronized SASFormatDescriptions getSASFormatDescriptions() throws SASFormatException{
		if (_formatDescriptions == null){
			_formatDescriptions = getBuilder().build();	
		}
		return _formatDescriptions;
	}
	
	private SASFormatDescriptionsBuilder getBuilder() throws SASFormatException{
		return new SASFormatDescriptionsBuilderImpl(); 
	}


}
