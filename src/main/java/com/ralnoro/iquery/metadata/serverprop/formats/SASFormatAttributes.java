/*
 * Holds the parts of one parsed SAS format string: its category, base name, width and, when the
 * format takes one, a decimal width. Only code in this package can create instances, since both
 * constructors are package-private. Callers read the values back through getters.
 */
package com.ralnoro.iquery.metadata.serverprop.formats;

/**
 * SASFormatAttributes represents a parse representation for a SAS format.
 * A SAS format has the attributes: base format name, type category, width, and decimal width 
 */
public class SASFormatAttributes  {
	private SASFormatCategory 	_type;
	private String				_baseFormatName;
	private int					_width;
	private int					_decimalWidth;
	private boolean				_decimalWidthSupported;
	
	SASFormatAttributes(SASFormatCategory type, String baseFormatName, int width){
		// A format without a decimal part gets decimalWidthSupported false and a decimal width of
		// -1, so isDecimalWidthSupported should be checked before getDecimalWidth is used.
		this(type, baseFormatName, width, false, -1);
	}
	
	SASFormatAttributes(SASFormatCategory type, String baseFormatName, int width, boolean decimalWidthSupported, int decimalWidth){
		_type = type;
		_baseFormatName = baseFormatName;
		_width = width;
		_decimalWidthSupported = decimalWidthSupported;
		_decimalWidth = decimalWidth;
	}	
	
	public SASFormatCategory getType(){
		return _type;
	}
	

	public String getBaseFormatName(){
		return _baseFormatName;
	}
	
	public int getDecimalWidth(){
		return _decimalWidth;
	}
	
	public boolean isDecimalWidthSupported(){
		return _decimalWidthSupported;
	}
	
	public int getWidth(){
		return _width;	
	}
	
	public String toString(){
		// Writes each field on its own labeled line, and every line ends with a newline.
		StringBuffer sb = new StringBuffer();
		sb.append("SASFormatAttributes:\n");
		sb.append("Base Format Name: " + _baseFormatName + "\n");
		sb.append("Type: " + _type + "\n");
		sb.append("Width: " + _width + "\n");
		sb.append("DecimalWidthSupported: " + _decimalWidthSupported + "\n");
		sb.append("DecimalWidth: " + _decimalWidth + "\n");
		return sb.toString();
	}

}
