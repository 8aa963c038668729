/*
 * Defines exactly five Role instances, each made through a private constructor, so callers can
 * tell them apart by identity. Each one keeps the string used to persist it, and fromPersistedForm
 * maps that string back to the same shared instance.
 */
package com.ralnoro.iquery.metadata.business;

/**
 * This is the enum of constants defining valid roles that a DataItem
 * can have.
 */
public class Role
{
	public static final Role ROW = new Role("ROW"); //NOI18N

	public static final Role COLUMN = new Role("COLUMN"); //NOI18N

	public static final Role BACKGROUND = new Role("BACKGROUND"); //NOI18N

	public static final Role PAGE = new Role("PAGE"); //NOI18N

	public static final Role HIDDEN = new Role("HIDDEN"); //NOI18N

	private String m_value;

	private Role(String value)
	{
		m_value = value;
	}

	public String toString()
	{
		return getPersistedForm();
	}

	public String getPersistedForm()
	{
		return m_value;
	}

	/**
	 * Matching uses exact, case-sensitive equals: "ROW" returns ROW, while "row", null or any
	 * unknown string returns null.
	 */
	public static Role fromPersistedForm(String persistedForm)
	{
		Role role = null;
		if (ROW.getPersistedForm().equals(persistedForm))
		{
			role = ROW;
		}
		else if (COLUMN.getPersistedForm().equals(persistedForm))
		{
			role = COLUMN;
		}
		else if (BACKGROUND.getPersistedForm().equals(persistedForm))
		{
			role = BACKGROUND;
		}
		else if (PAGE.getPersistedForm().equals(persistedForm))
		{
			role = PAGE;
		}
		else if (HIDDEN.getPersistedForm().equals(persistedForm))
		{
			role = HIDDEN;
		}
		return role;
	}
}
