package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

import java.util.List;

/**
 * The operator signature providing symbol, precedence and arity.
 * The field is used in the SQL scrambler for placing the parenthesis
 * correctly around the expressions involved in infix operations.
 *
 */
public class Operator extends Function{
	/**
	 * Used to decide parenthesisation around infix operations.
	 */
	private int precedence;

	Operator(String id, String syntaxTemplate, int precedence, String name, Category category, List parameters, IQMetadataResourceBundle mdResourceBundle) {
		super(id, syntaxTemplate, name, false, category, parameters, mdResourceBundle);
		this.precedence = precedence;
		// Checked after the superclass has finished construction, so a missing ID or category is
		// caught only here.
		if ((getID() == null) || (getID().length() == 0) || (category == null)) {
			String msgStr = IQMetadataResourceBundle.getStringResource("ServerProperties.NotFullyDefined.txt");
			throw new IllegalArgumentException(msgStr);
		}

	}


	/**
	 * Get the precedence.
	 *
	 *@return precedence of the operator
	 */
	public int getPrecedence(){
		return precedence;
	}

	/**
	 * Return  a boolean indicating whether the operator is unary.
	 *
	 *@return boolean indicating whether the operator is unary
	 */
	public boolean isUnary() {
		// A varying operator reports -1, so it is neither unary nor binary.
		return getArgumentCount() == 1 ? true : false;
	}

	/**
	 * Return  a boolean indicating whether the operator is binary.
	 *
	 *@return boolean indicating whether the operator is binary
	 */
	public boolean isBinary() {
		return getArgumentCount() == 2 ? true : false;
	}
}
