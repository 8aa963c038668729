/*
 * Enumeration with exactly two instances, AND and OR, created through the private constructor.
 * Code can therefore compare them with ==. The persistent form is the upper-case word.
 */
package com.ralnoro.iquery.metadata.expr;

/**
	Typesafe enumeration for different boolean relation types.
*/
public class ConditionalRelationType
{
	public static final ConditionalRelationType AND = new ConditionalRelationType("AND");
	public static final ConditionalRelationType OR = new ConditionalRelationType("OR");

	private String type;

	private ConditionalRelationType(String type)
	{
		this.type = type;
	}

	public String getPersistentForm()
	{
		return type;
	}

	public static ConditionalRelationType fromPersistentForm(String persistent)
	{
		// Matching is case-sensitive; null or any other string returns null.
		ConditionalRelationType result = null;
		if (persistent != null)
		{
			if (persistent.equals("AND"))
				result = AND;
			else if (persistent.equals("OR"))
				result = OR;
		}
		return result;
	}

	public String toString()
	{
		return type;
	}
}
