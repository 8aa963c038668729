package com.ralnoro.dataselectors.filters;

/**
 * A value tested by a filter, with its formatted and unformatted forms.
 */
public interface FilterValueInterface
{
	/**
	 * The data tested: a constant, an expression or a prompt.
	 */
	public Object getData();
	public int getDataType();
	public String getFormattedValue();
	public Object getUnformattedValue();
	public Object getFormat();
}
