/*
 * Expression holding a date-only value. On top of its time-value base class it supplies a
 * formatter, a query-generation pattern attribute, a write element name and expression type 4,
 * which ExpressionUtil maps to java.sql.Types.DATE. newCoreObject builds java.sql.Date instances
 * from milliseconds.
 */
package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateValueExpression
extends AbstractTimeValueExpression
{
	public static final String ELEMENT_DATE_VALUE_EXPRESSION = "DateValueExpression";

	public DateValueExpression()
	{
	}

	public DateValueExpression(java.sql.Date val)
	{
		setDateValue(val);
	}

	public DateValueExpression(java.util.Date val)
	{
		setValue(val);
	}

	public java.sql.Date getDateValue()
	{
		return (java.sql.Date) getValue();
	}

	public void setDateValue(java.sql.Date val)
	{
		setValue(val);
	}

	protected SimpleDateFormat getFormatter()
	{
		// A new formatter is built on each call in the default date style. Its zone is set to GMT,
		// so formatting does not shift the day with the local time zone.
		SimpleDateFormat format = (SimpleDateFormat) DateFormat.getDateInstance();
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	protected ServerAttribute getQueryGenerationPatternAttribute()
	{
		return ServerAttribute.DATE_QUERY_GENERATION_PATTERN;
	}

	java.util.Date newCoreObject(long millis)
	{
		return new java.sql.Date(millis);
	}

	public int getExpressionType()
	{
		return 4;
	}

	protected String getWriteElementName()
	{
		return ELEMENT_DATE_VALUE_EXPRESSION;
	}
}
