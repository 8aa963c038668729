package com.ralnoro.iquery.metadata.serverprop.formats;

/**
 * A SASFormatDescription represents an Object that describes a SAS Format
 */
public interface SASFormatDescription {
		
	/**
	 * Get the category for the SAS format
	 * @return format category
	 */
	public SASFormatCategory getType();
	
	/**
	 * Get the base name for the SAS format
	 * @return base name for SAS format
	 */
	public String getBaseFormatName();
	
	/**
	 * Get the description of the SAS format
	 * @return description for SAS format
	 */
	public String getDescription();
	
	/**
	 * Get the maximum width allowed for the SAS format
	 * @return maximum width for SAS format
	 */
	public int getMaxWidth();
	
	/**
	 * Get the minimum width allowed for the SAS format
	 * @return minimum width for SAS format
	 */
	public int getMinWidth();
	
	/**
	 * Get the default width allowed for the SAS format
	 * @return default width for SAS format
	 */
	public int getDefaultWidth();
	
	/**
	 * Get the maximum decimal width allowed for the SAS format
	 * @return maximum decimal width for SAS format
	 */
	public int getMaxDecimalWidth();
	
	/**
	 * Get the minimum decimal width allowed for the SAS format
	 * @return minimum decimal width for SAS format
	 */
	public int getMinDecimalWidth();
	
	/**
	 * Determines if a decimal width is supported by the SAS format
	 * @return true if decimal width supported, false other
	 */
	public boolean isDecimalWidthSupported();
	
	/**
	 * Get an example format (may not be a "real" example)
	 * format with the minimum acceptable width 
	 * @return example for SAS format
	 */
	public String getExample();
	
}
