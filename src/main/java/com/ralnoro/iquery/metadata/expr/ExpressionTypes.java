package com.ralnoro.iquery.metadata.expr;

/**
	The expression types returned by ExpressionInterface.getExpressionType().
	Types 7 and 8 are not used.
*/
public interface ExpressionTypes
{
	/** Binary data. */
	int BINARY = 1;
	/** Numbers. */
	int NUMERIC = 2;
	/** Character strings. */
	int CHARACTER = 3;
	/** Dates. */
	int DATE = 4;
	/** Times of day. */
	int TIME = 5;
	/** Dates with a time of day. */
	int TIMESTAMP = 6;
	/** Truth values. */
	int BOOLEAN = 9;
}
