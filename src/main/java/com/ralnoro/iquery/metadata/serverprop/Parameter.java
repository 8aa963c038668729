package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Function parameter (value object).
 *
 * <strong>NOTE: This is an internal class, it should not be published to the public API.</strong>
 *
 *
 */
public class Parameter {
	private ParameterType type;
	private boolean isVarying;
	/**
	 * Set for enumerated parameters that have a value list; enables the enumeration check in
	 * isCompatibleWith.
	 */
	private boolean isList;
	private List enumList;

	Parameter(ParameterType type, boolean isVarying, List list) {
		this.type = type;
		this.isVarying = isVarying;
		this.isList = (type == ParameterType.PARM_ENUMERATION) && (list != null);
		// The list is kept as given, not copied; later changes by the caller are seen here.
		this.enumList = list;
	}

	/**
	 * Returns the type of this parameter.
	 * @return the type of this parameter
	 */
	public ParameterType getType(){
        return type;
    }


    /**
	 * Return a boolean indicating whether the parameter is a varying Parameter or not.
	 * @return boolean indicating whether the parameter is a varying Parameter or not
     */
	public boolean isVarying() {
		return isVarying;
	}


	public boolean isEnumerated() {
		return (type == ParameterType.PARM_ENUMERATION) ? true : false;
	}


	/**
	 * Returns the list of values that this parameter can accept, if this is of type ParameterType.PARM_ENUMERATION.
	 * Since this list is return as a copy, user should avoid calling this method several times in sequence.
	 * Store this list locally and validate user inputs.
	 * @return a copy of the List of ExpressionInterface objects this parameter accepts
	 */
	public List getEnumerationList() {
		// Throws NullPointerException when the parameter was built with a null list.
		return new ArrayList(enumList);
	}


	/**
	 * Determine whether a <code>Parameter</code>
	 * is compatible with a given expression.
	 * @param expr ExpressionInterface to be checked
	 * @return boolean indicating whether the given expression is compatible with
	 * this <code>Parameter</code>.
	 */
	public boolean  isCompatibleWith(ExpressionInterface expr) {
		boolean isValid = false;
		int i;
		// A null expression is never compatible.
		if (expr != null) {
			isValid = type.isCompatibleWith(expr);

			if (isList && isValid) {
				// First tries exact equality, then falls back to a case-insensitive value match
				// for enumerated constants.
				if (!enumList.contains(expr)) {
					isValid = false;

					// enumerated constants (expression type 10) match case-insensitively by value
					if ((expr instanceof ConstantExpression )&& (((ConstantExpression)expr).getExpressionType() == 10)) {
						String value = ((ConstantExpression)expr).getValue();
						for (i = 0; (i < enumList.size()) && (!isValid); i++) {
							if (value.equalsIgnoreCase(((ConstantExpression)enumList.get(i)).getValue())) {
								isValid = true;
							}
						}
					}
				}
			}
		}
		return isValid;
	}




	public String toString() {
		if (isEnumerated()) {
			StringBuffer sb = new StringBuffer();
            Iterator it = enumList.iterator();
            while (it.hasNext())
            {
                // Assumes every entry is a ConstantExpression; values are joined with '|', e.g.
                // BOTH|LEADING|TRAILING.
                sb.append(((ConstantExpression)it.next()).getValue());
                if (it.hasNext()) {
					sb.append('|');
				}
            }
			return sb.substring(0);
		}
		return type.toString();
	}
}
