package com.ralnoro.iquery.metadata.expr;

/**
	An expression holding a constant value, kept as text together with
	its expression type.
*/
public interface ConstantExpressionInterface
extends ExpressionInterface
{
	/**
		Gets the value as text.
	*/
	String getValue();

	/**
		Tells whether the value is missing.
	*/
	boolean isMissing();
}
