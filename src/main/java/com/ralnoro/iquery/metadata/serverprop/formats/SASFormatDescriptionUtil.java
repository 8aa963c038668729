package com.ralnoro.iquery.metadata.serverprop.formats;

/** 
 * Utility methods to work with SASFormatDescriptions and
 * SASFormatAttributes
 *
 */
public class SASFormatDescriptionUtil {

	/**
	 * Get a SASFormatDescription for the provided formatName
	 * @param formatName
	 * @return format description for format name if exists or null
	 */
	static public SASFormatDescription getFormatDescription(String formatName){
		// Stays null when the factory cannot build the descriptions; the exception is swallowed so
		// callers only have to check for null.
		SASFormatDescription description = null;
		
		try{
			description = SASFormatDescriptionsFactory.getInstance().getSASFormatDescriptions().getFormatDescription(formatName);
		}catch(SASFormatException sfe){
			//Couldn't obtain description
		}
		
		return description;
	}
	
	/**
	 * Get the SASFormatAttributes for the provided formatString.
	 * The formatString will be parsed to get the different attributes
	 * (type, baseFormatName, decimalWidth, decimalWidthSupported and width) for the SAS Format.
	 * @param formatString
	 * @return format attributes for format string
	 * @throws SASFormatException if there is a problem getting the format attributes
	 */
	static public SASFormatAttributes getFormatAttributes(String formatString) throws SASFormatException{
		return SASFormatStringParser.parseFormatString(formatString);	
	}
	
	/**
	 * Constructs a format string from the base format name of 
	 * the SASFomatDescription provided.  Will consists of the format base
	 * name and a decimal indicator (.) 
	 * @param format description
	 * @return format string
	 */
	static public String getFormatDescriptionString(SASFormatDescription description){
		return getFormatDescriptionString(description.getBaseFormatName());
	}

	/**
	 * Constructs a format string from the base format name (with an empty 
	 * width and decimal width)
	 * @param base format name
	 * @return format string
	 */
	static public String getFormatDescriptionString(String baseFormatName){
		// Yields the base name followed by "." alone.
		return getFormatDescriptionString(baseFormatName, "", "");
	}
	
	/**
	 * Constructs a format string from the provided SASFormatDescription
	 * with the provided width (decimal width is left empty)
	 * @param format description
	 * @param format width
	 * @return format string
	 */
	static public String getFormatDescriptionString(SASFormatDescription description, int width){
		return getFormatDescriptionString(description.getBaseFormatName(), width);
	}
	
	/**
	 * Constructs a format string from the base format name with the
	 * provided width (decimal width is left empty)
	 * @param base format name
	 * @param width
	 * @return format string
	 */
	static public String getFormatDescriptionString(String baseFormatName, int width){
		// Example: base name "BEST" and width 12 give "BEST12.".
		return getFormatDescriptionString(baseFormatName, width + "", "");
	}	
	
	/**
	 * Constructs a format string from the provided SASFormatDescription
	 * with the provided width and decimal width 
	 * @param format description
	 * @param width
	 * @param decimal width
	 * @return format string
	 */
	static public String getFormatDescriptionString(SASFormatDescription description, int width, int decimalWidth){
		return getFormatDescriptionString(description.getBaseFormatName(), width,  decimalWidth);
	}
		
	/**
	 * Constructs a format string from the base format name with the
	 * provided width and decimal width
	 * @param base format name
	 * @param width
	 * @param decimal width
	 * @return format string
	 */
	static public String getFormatDescriptionString(String baseFormatName, int width, int decimalWidth){
		return getFormatDescriptionString(baseFormatName, width + "", decimalWidth + "");
	}
	
	/**
	 * Constructs a format string from the base format name with the
	 * provided width and decimal width
	 * 
	 * @param base format name
	 * @param width string
	 * @param decimal width string
	 * @return format string
	 */
	static private String getFormatDescriptionString(String baseFormatName, String widthStr, String decimalWidthStr){
		StringBuffer sb = new StringBuffer();
		sb.append(baseFormatName);
		sb.append(widthStr);
		//A format can have a decimal point and no decimal width
		sb.append(".");
		sb.append(decimalWidthStr);
		
		return sb.toString();
	}
	
	/**
	 * Determines if the provided SASFormatDescription with the provided
	 * width and decimal width defines a valid format.
	 * @param format description
	 * @param width of format
	 * @param decimal width of format
	 * @return true if parameters define valid format, false otherwise
	 */
	static public boolean isValidDescription(SASFormatDescription description, int width, int decimalWidth){
		boolean valid = false;
		
		if (width >= 0 && decimalWidth >= 0){
			
			//Can't have a decimal width if there is no decimal width component
			if (!description.isDecimalWidthSupported() && decimalWidth > 0){
				valid = false;
			
			//Full format width must not be smaller than decimal width	
			}else if (decimalWidth > width){
				valid = false;
			
			//Does the format have an appropriate width component
			}else if (!(width >= description.getMinWidth() && width <= description.getMaxWidth())){
				valid = false;
				
			//Does the format have an appropriate decimal width	
			}else if (!(decimalWidth >= description.getMinDecimalWidth() &&
					    decimalWidth <= description.getMaxDecimalWidth())){
				valid = false;
			}else{
				valid = true;
			}
		}
		
		return valid;
	}
}
