package com.ralnoro.iquery.dataservices;

/**
 * One value of a data item that a filter can compare with: the value as the database holds it
 * and as it is shown.
 */
public class PossibleFilterValue
{
	/**
	 * Null stands for a missing value; the formatted text is still what is shown for it.
	 */
	private Object unformatted;
	private String formatted;

	/**
	 * Constructor.
	 * @param unformatted the value as the database holds it; null for a missing value
	 * @param formatted the value as it is shown
	 */
	public PossibleFilterValue(Object unformatted, String formatted)
	{
		this.unformatted = unformatted;
		this.formatted = formatted;
	}

	/**
	 * Returns the value as the database holds it; null for a missing value.
	 */
	public Object getUnformatted() throws DataServicesException
	{
		return unformatted;
	}

	/**
	 * Returns the value as it is shown.
	 */
	public String getFormatted()
	{
		return formatted;
	}

	/**
	 * Returns the value as it is shown.
	 */
	public String toString()
	{
		// Lets a list of these display the shown values; gives null when built with a null
		// formatted text.
		return formatted;
	}
}
