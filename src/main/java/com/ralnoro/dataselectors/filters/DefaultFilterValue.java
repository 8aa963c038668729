/*
 * Holds one filter value's data, type and two display forms in fields that are fixed at
 * construction. toString prefers the formatted text and falls back to the unformatted object.
 */
package com.ralnoro.dataselectors.filters;

/**
 * A filter value: the data (constant, expression or prompt), its type, format
 * and formatted and unformatted forms.
 */
public class DefaultFilterValue implements FilterValueInterface
{
	protected Object _data;
	protected String _formattedValue;
	protected int _dataType;
	protected Object _format;
	protected Object _unformattedValue;
	protected String _formatString;

	public DefaultFilterValue(Object data, String formattedValue, long dataType, Object format,
		Object unformattedValue)
	{
		// The five-argument form leaves the format string null.
		this(data, formattedValue, dataType, format, unformattedValue, null);
	}

	public DefaultFilterValue(Object data, String formattedValue, long dataType, Object format,
		Object unformattedValue, String formatString)
	{
		_data = data;
		_formattedValue = formattedValue;
		// The cast keeps only the low 32 bits of the long type.
		_dataType = (int) dataType;
		_format = format;
		_unformattedValue = unformattedValue;
		_formatString = formatString;
	}

	public Object getData()
	{
		return _data;
	}

	public int getDataType()
	{
		return _dataType;
	}

	public String getFormattedValue()
	{
		return _formattedValue;
	}

	public Object getUnformattedValue()
	{
		return _unformattedValue;
	}

	public Object getFormat()
	{
		return _format;
	}

	public String toString()
	{
		// When the formatted text is null, this gives String.valueOf of the unformatted value, so
		// if both are null it prints "null".
		return _formattedValue != null ? _formattedValue : String.valueOf(_unformattedValue);
	}
}
