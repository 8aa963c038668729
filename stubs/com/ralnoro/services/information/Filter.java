/*
 * Stand-in for the repository search filter of the platform information service's client API
 * (a product not available here).
 */
package com.ralnoro.services.information;

/**
 * Selects repository objects of one metadata type, optionally by an attribute condition.
 * The search flags and template say what the server returns with each object.
 */
public class Filter implements FilterInterface
{
	private String type;
	private int omrFlags;
	private String omrTemplate;
	private FilterComponent filterComponent;

	/**
	 * Constructor.
	 */
	public Filter()
	{
	}

	/**
	 * @param type the metadata type of the objects searched for
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @param flags the repository server's search flags
	 */
	public void setOMRFlags(int flags)
	{
		this.omrFlags = flags;
	}

	/**
	 * @param template the repository server's template of the associations to return
	 */
	public void setOMRTemplate(String template)
	{
		this.omrTemplate = template;
	}

	/**
	 * @param component the attribute condition the objects must meet
	 */
	public void setFilterComponent(FilterComponent component)
	{
		this.filterComponent = component;
	}

	/**
	 * Returns the metadata type of the objects searched for, or null for any type.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * Returns the attribute condition, or null.
	 */
	public FilterComponent getFilterComponent()
	{
		return filterComponent;
	}
}
