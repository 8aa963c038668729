package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.util.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Signature for a Function providing parameter and return types (value objects).
 *
 * <strong>NOTE: This is an internal class, it should not be published to the public API.</strong>
 *
 *
 */
public class FunctionSignature {
	/** Syntax template of an operator in string format to be used by MessageFormat.format */
	private String syntaxTemplate;
	/**
	 * The type a call matching this signature yields; not checked for null here.
	 */
	private ParameterType returnType;
	/**
	 * Order matters: compatibility checks and template building pair entries here with actual
	 * arguments by position.
	 */
	private List parameters; // list of Parameter objects
	/** -1 implies varying argument */
	private int argCount;



	/**
	 * Constructor method for building a FunctionSignature by specifying the parameters.
	 * @param syntaxTemplate String the String representation for the Function
	 * @param returnType ParameterType the return type
	 * @param parameters List the parameter list
	 */
	FunctionSignature(String syntaxTemplate, ParameterType returnType, List parameters) {
		this.syntaxTemplate = syntaxTemplate;
		this.returnType = returnType;
		this.parameters = parameters;

		// The fields are assigned before this check, but the object never escapes when the list is
		// null.
		if (parameters == null) {
			String msgStr = IQMetadataResourceBundle.getStringResource("ServerProperties.NullParameterTypesList.txt");
			throw new IllegalArgumentException(msgStr);
		}

		// argCount is equals to the number of passed parameters unless a varying argument list is present
		argCount = parameters.size();
		Parameter param;
		for (int i = 0; i < argCount; i++) {
			param = (Parameter) parameters.get(i);

			if (param.isVarying()) {
				argCount = -1; // this sets the function argument to be a varying type
			}
		}
	}




	/**
	 * Return the return expression for this Function
	 *
	 * @return ParameterType the return type
	 */
	public ParameterType getReturnType() {
		return this.returnType;
	}


	/**
	 * Get the parameters of this FunctionSignature
	 *
	 * @return List the Parameters of this Function
	 */
	public List getParameters() {
		// A fresh list each call, so callers cannot change the stored parameters through it; the
		// Parameter objects themselves are shared.
		return new ArrayList(parameters);
	}


	/**
	 * Return the number of mandatory arguments.
	 * If the value is -1, it is varying.
	 * @return number of function arguments
	 */
	public int getArgumentCount() {
		return argCount;
	}


	/**
	 * Returns the default syntax template for this function.
	 * Use this template when creating a <code>Function</code> that matches this <code>FunctionSignature</code>.
	 * First convert the <code>Function</code>'s expressions to <code>String</code>s then pass those <code>String</code>s
	 * to the
	 * <code>MessageFormat.format()</code> method using this template. The resulting <code>String</code> is the corresponding
	 * WHERE clause expressions.
	 * @return a java.lang.String representing the default syntax template for this function
	 */
	public String getDefaultSyntaxTemplate() {
		return syntaxTemplate;
	}


	/**
	 * Returns the syntax template for this function corresponding to the given list of actual parameters.
	 * If the expressions are not compatible with the <code>FunctionSignature</code>, then null is returned.
	 * <br><br>
	 * Use this syntax template when creating a <code>Function</code> that uses this <code>FunctionSignature</code>
	 * and the list of <code>ExpressionInterface</code> objects to be used for actual parameters.
	 * First convert the <code>Function</code>'s expressions to <code>String</code>s then pass those <code>String</code>s
	 * to the
	 * <code>MessageFormat.format()</code> method using this template. The resulting <code>String</code> is the corresponding
	 * WHERE clause expressions.
	 * @param args List of the objects implementing ExpressionInterface
	 * @return a java.lang.String representing the syntax template for this function
	 */
	public String  getSyntaxTemplateFor(List args) {
		int i, j;
		String templateStr = null;

		// Returns null when the arguments do not match, so callers must check before formatting.
		if (isCompatibleWith(args)) {
			templateStr = new String(syntaxTemplate);

			// A fixed signature's template is returned unchanged, since its placeholders already
			// line up with the arguments one to one.
			if (getArgumentCount() == -1) { //check for varying
				int numMandatoryArgs = parameters.size();
				int numActualArgs = args.size();
				String[] formatArgs = new String[numMandatoryArgs];
				StringBuffer sb = new StringBuffer();


				// create userArg string templates for the corresponding formatArgs
				StringBuffer singleArg = new StringBuffer("{1}");
				i = 0; // argument list position to examine
				j = 0; // formatArg position to work with
				while ((j < numMandatoryArgs) && (i < numActualArgs)) { // assigning generic user args based on mandatory list
					if (((Parameter)parameters.get(j)).isVarying()) {
						//first clear length of StringBuffer
						sb.setLength(0);
						// Last actual index the varying parameter may take, leaving one argument
						// for each parameter after it. E.g. 3 parameters, varying at j=1, 5
						// arguments: maxArgs = 5 - 2 = 3, so it takes {1},{2},{3}.
						int maxArgs = numActualArgs - (numMandatoryArgs  - j);
						while (i <= maxArgs) {
							sb.append('{');
							sb.append(i);
							sb.append('}');
							if (i < maxArgs) {
								sb.append(',');
							}
							i++;
						}
						// Steps back one because the outer loop increments i again, landing on the
						// first argument after the varying run.
						i = maxArgs;
						formatArgs[j] = sb.substring(0);
					} else {
						// Character.forDigit writes a single character, so this holds only for
						// indexes 0 to 9; index 10 or above gives a character other than a digit.
						singleArg.setCharAt(1, Character.forDigit(i, 10));
						formatArgs[j] = singleArg.substring(0);
					}
					j++;
					i++;
				}
				// Substitutes each parameter slot in the stored template with the generated
				// placeholders, producing a template indexed by actual argument.
				templateStr = MessageFormat.format(templateStr, formatArgs);
			} // endif varying
		}
 		return templateStr;
	}




	/**
	 * Determine whether a <code>FunctionSignature</code> or <code>OpertorSignature</code>
	 * is compatible with a given list of actual parameters.
	 * @param args List of the objects implementing ExpressionInterface
	 * @return boolean indicating whether the given arguments are compatible with
	 * this <code>FunctionSignature</code> or <code>OpertorSignature</code>.
	 */
	public boolean  isCompatibleWith(List args) {
		int i, j;
		int argCount = getArgumentCount();
		int argsSize = args.size();
		int parmsSize = parameters.size();
		Parameter param;

		boolean isValid = true;
		// check if argument list is compatible
		if (((argCount != -1) && (argsSize != parmsSize))
				|| ((argCount == -1 ) &&  (argsSize < parmsSize))) {
			Logger.debug("Invalid argument list for function " + syntaxTemplate, this);
			isValid = false;
		} else if ((argCount != -1) && (argsSize == parmsSize)) { // This is not a varying function
			for (i = 0; i < parmsSize && isValid; i++) {
				param = (Parameter)parameters.get(i);
				isValid = param.isCompatibleWith((ExpressionInterface)args.get(i));
			}
		} // end if not varying // endif invalid argument list

		else if ((argCount == -1) &&  (argsSize >= parmsSize)) { //varying
			int numMandatoryArgs = parmsSize;
			int numActualArgs = argsSize;

			i = 0; // argument list position to examine
			j = 0; // formatArg position to work with
			while ((j < numMandatoryArgs) && isValid) { // assigning generic user args based on mandatory list
				param = (Parameter)parameters.get(j);
				if (param.isVarying()) {
					// A varying parameter with more parameters after it must leave one argument
					// for each of them.
					if (numMandatoryArgs > (j + 1)) {
						int maxArgs = numActualArgs - (numMandatoryArgs  - j);
						while (i <= maxArgs && isValid) {
							isValid = param.isCompatibleWith((ExpressionInterface)args.get(i));
							i++;
						}
						// Backs up one so the outer increment lands on the next unconsumed
						// argument, the same stepping as in getSyntaxTemplateFor.
						i = maxArgs;
					} else { // this is the last parameter
						// A trailing varying parameter absorbs every remaining argument.
						while (i < numActualArgs && isValid) {
							isValid = param.isCompatibleWith((ExpressionInterface)args.get(i));
							i++;
						}
					}
				} else {
					isValid = param.isCompatibleWith((ExpressionInterface)args.get(i));

				}
				j++;
				i++;
			}
		} // endif varying
    	return isValid;
    }




	public String toString() {
		// Parameter.toString supplies the text for each placeholder, giving a readable signature.
		return MessageFormat.format(syntaxTemplate, parameters.toArray());
	}
}
