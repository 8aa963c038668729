/*
 * Stores the width limits, decimal-width limits, OLAP flag and example for one SAS format, as the
 * builder reads them. It looks up the localized description text lazily from a resource bundle
 * keyed by the base format name. Checking a width against these limits is left to callers such as
 * SASFormatDescriptionUtil.
 */
package com.ralnoro.iquery.metadata.serverprop.formats;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

/**
 * The package default implementation of SASFormatDescription
 */
public class SASFormatDescriptionImpl implements SASFormatDescription {

	/**
	 * Appended to the base format name to form the bundle key, so base name DATE looks up
	 * "DATE.description.txt".
	 */
	private static final String DESC_PROPERTY = ".description.txt";
	
	private SASFormatCategory 			_type;
	private int							_width;
	private int							_decimalWidth;
	private String						_baseFormatName;
	private int							_maxDecimalWidth;
	private int							_minDecimalWidth;
	private int							_maxWidth;
	private int							_minWidth;
	private int							_defaultWidth;
	private boolean						_decimalWidthSupported;
	private boolean						_olapSupported;
	private String						_description;
	private String						_example;
	private IQMetadataResourceBundle	_descResource;
	
	SASFormatDescriptionImpl(SASFormatCategory type, String baseFormatName, int minWidth, int maxWidth,
							 int defaultWidth, boolean olapSupported, boolean decimalWidthSupported,
							 IQMetadataResourceBundle descResource, String example){			
			// This shorter form sets both decimal-width limits to 0, whereas the builder passes -1
			// for formats that lack decimal support.
			this(type, baseFormatName, minWidth, maxWidth, defaultWidth, olapSupported, 
				 decimalWidthSupported, 0, 0, descResource, example);
	}
			
	SASFormatDescriptionImpl(SASFormatCategory type, String baseFormatName, int minWidth, int maxWidth,
			                 int defaultWidth, boolean olapSupported, boolean decimalWidthSupported,
							 int minDecimalWidth, int maxDecimalWidth, IQMetadataResourceBundle descResource,
							 String example){
		_type = type;
		_baseFormatName = baseFormatName;
		_maxDecimalWidth = maxDecimalWidth;
		_minDecimalWidth = minDecimalWidth;
		_maxWidth = maxWidth;
		_minWidth = minWidth;
		_defaultWidth = defaultWidth;
		_decimalWidthSupported = decimalWidthSupported;
		_olapSupported = olapSupported;
		_description = null;
		_descResource = descResource;
		_example = example;
	}		
		
	
	public SASFormatCategory getType(){
		return _type;
	}
	
	public String getBaseFormatName(){
		return _baseFormatName;
	}
	
	public int getMaxDecimalWidth(){
		return _maxDecimalWidth;
	}
	
	public int getMinDecimalWidth(){
		return _minDecimalWidth;
	}
	
	public boolean isDecimalWidthSupported(){
		return _decimalWidthSupported;
	}
	
	public int getDefaultWidth(){
		return _defaultWidth;
	}
		
	public String getDescription(){
		// The lookup runs only while no text is cached and a bundle was given. If the bundle
		// returns null the field stays null, so the lookup is retried on the next call and the
		// caller receives an empty string instead of null.
		if (_description == null &&
			_descResource != null){
			StringBuffer sb = new StringBuffer();
			sb.append(_baseFormatName);
			sb.append(DESC_PROPERTY);
			_description = _descResource.getString(sb.toString());
		}
		return (_description == null) ? "" : _description;
	}
		
	public int getMaxWidth(){
		return _maxWidth;
	}

	public int getMinWidth(){
		return _minWidth;
	}
	
	public String getExample(){
		return _example;
	}
	
	public String toString(){
		// Converting a description to a string therefore gives just its format name.
		return getBaseFormatName(); 
	}
	
	public boolean isSupportedByOlap(){
		return _olapSupported;
	}

}
