/*
 * Stand-in for the filter condition of the platform information service's client API (a
 * product not available here).
 */
package com.ralnoro.services.information;

/**
 * A condition on one attribute of a repository object.
 */
public class FilterComponent
{
	private String attribute;
	private int operator;
	private Object value;

	/**
	 * Constructor.
	 * @param attribute the attribute name
	 * @param operator the comparison (0 is equality)
	 * @param value the value compared with
	 */
	public FilterComponent(String attribute, int operator, Object value)
	{
		this.attribute = attribute;
		this.operator = operator;
		this.value = value;
	}

	public String getAttribute()
	{
		return attribute;
	}

	public int getOperator()
	{
		return operator;
	}

	public Object getValue()
	{
		return value;
	}
}
