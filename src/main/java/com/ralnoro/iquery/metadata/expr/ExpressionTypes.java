package com.ralnoro.iquery.metadata.expr;

/**
	The expression types returned by ExpressionInterface.getExpressionType().
*/
public interface ExpressionTypes
{
	/** Numbers. */
	int NUMERIC = 2;
	/** Character strings. */
	int CHARACTER = 3;
	/** Dates. */
	int DATE = 4;
	/** Truth values. */
	int BOOLEAN = 9;
}
