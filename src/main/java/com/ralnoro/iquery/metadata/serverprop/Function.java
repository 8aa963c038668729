package com.ralnoro.iquery.metadata.serverprop;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.NamedObjectInterface;
import com.ralnoro.iquery.util.Logger;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The function can be part of aggregation, scalar, operator, 
 * category.
 *
 */
public class Function implements NamedObjectInterface {
    protected static final String DOT = ".";
    private String serverId;
    private String id;
    private Category category;
    private int argumentCount;
    /**
     * Stays empty for an unresolved function, so signature lookups find nothing.
     */
    private List signatures = new ArrayList();
    
    private String syntaxToken;
    private String visualDisplayName;
    private String visualToolTip;
	private String visualDescription;
	
	private boolean isUnresolved = false;
	private boolean distinct = false;
	
	/**
	 * Null for unresolved functions, so label, tool tip and description return null.
	 */
	private IQMetadataResourceBundle resourceBundle;
    
    /**
     * Creates an entry to a function in the NSR
     * @param serverId - id of the server the function belongs to
     * @param id - internal id for the function. should be unique
     * @param syntaxToken - the syntax token of the function
     * @param distinct - whether the function is a distinct function
     * @param category - the category in which the function appears
     * @param signatures - list of function prototypes that are supported by this 
     *             function. A function can have multiple signatures
     * @param bundle - the resource bundle which contains the strings for the
     *                 function 
     */
    Function(String serverId,
            String id, 
            String syntaxToken,
            boolean distinct,
            Category category, 
            List signatures, 
            IQMetadataResourceBundle bundle) {
        
    	this.serverId = serverId;
        this.id = id;
        this.syntaxToken = syntaxToken;
        this.distinct = distinct;
        this.category = category;
        this.visualDisplayName = null;
        this.visualToolTip = null;
        this.visualDescription = null;
        
        this.resourceBundle = bundle;
        
        // Copied so later changes to the caller's list do not affect this function; a null list
        // throws NullPointerException.
        this.signatures.addAll(signatures);
        if (this.signatures instanceof ArrayList) {
            ((ArrayList) this.signatures).trimToSize();
        }
        
        // Checks whether the number of arguments of all signatures
        // are equal. If at least one signature has a different count,
        // the argument count becomes undefined (-1). This will simplify
        // the operation of getSyntaxTemplateFor(int) method.
        argumentCount = Integer.MIN_VALUE;
        // Result: the shared count when all signatures agree, -1 when any differs,
        // Integer.MIN_VALUE when there are no signatures. For counts 2, 2, 3 it ends as -1.
        Iterator it = signatures.iterator();
        // Once -1 the loop stops, since further signatures cannot make the count defined again.
        while(it.hasNext() && this.argumentCount != -1) {
            FunctionSignature signature = (FunctionSignature)it.next();
            int sigArgCount = signature.getArgumentCount();
            
            if(this.argumentCount == Integer.MIN_VALUE) {
                // define this value for the first time
                argumentCount = sigArgCount;
            } else {
                // this is not the first iteration, we can check
                // for compatibility between signatures               
                if(sigArgCount != this.argumentCount){
                    // argument counts are not equal, the count becomes
                    // undefined...
                    this.argumentCount = -1;
                    // we are done
                }
            }
        }
    }
    
    /**
     * Creates an unresolved function that only knows its id.
     */
    public Function(String functionID) { 
            this.id = functionID;
            isUnresolved = true;
    }
    
    public String getSyntaxToken(){ return this.syntaxToken; }
    
    public boolean isDistinct(){ return this.distinct; }
    
    /**
     * Returns the logical category that this function belongs to
     */
    public Category getCategory() { return category; }
    
    /**
     * Returns the visual display name of this function. This would override
     * the internal id of the function and would provide a user friendly name.
     * The returned string shall be presented in the retrieved locale.
     */
    public String getDisplayName() { return getLabel(); }
    
    /**
     * Returns the visual display name of this function. This would override
     * the internal id of the function and would provide a user friendly name.
     * The returned string shall be presented in the retrieved locale.
     */
    public String getLabel() { 
        // Resource keys are the id plus a suffix, e.g. id "Sum" reads "Sum.displayName.txt".
        if(visualDisplayName == null && resourceBundle != null) {
            visualDisplayName 
                = resourceBundle.getString(id + DOT + "displayName.txt");
        }
        return visualDisplayName;
    }
    
    /**
     * Returns the visual tool tip of this function. This would override
     * the internal id of the function and would provide a user friendly tool
     * tip which will explain what is the function supposed to do.
     */ 
    public String getToolTip() {
        if(visualToolTip == null && resourceBundle != null) {
            visualToolTip
                = resourceBundle.getString(id + DOT + "toolTip.txt");
        }
        return visualToolTip;
    }
    
    /**
     * Returns the visual description for this function. This text could still
     * be more detailed than the 'tool tip' and it provide
     *  some extras to the tool tip in terms of warnings, examples, etc
     */
    public String getDescription() {
        if(visualDescription == null && resourceBundle != null) {
            visualDescription
                = resourceBundle.getString(id + DOT + "description.txt");
        }
        return visualDescription;
    }
    
    /**
     * Returns a copy of the list of signatures for this function.
     */
    public List getSignatures() { return new ArrayList(signatures); }
    
    public int getArgumentCount() { return argumentCount; }
    
    /**
     * Qualified by server, e.g. server "S" and id "Sum" give "S.Sum"; for an unresolved function
     * serverId is null and gives "null.Sum".
     */
    public String getID() { return serverId + DOT + id; }

    public String getNameID() { return id; }
    
    public FunctionNameID getFunctionNameID() {
    	// Null when the id is not one of the predefined FunctionNameID names.
    	return FunctionNameID.get( id );
    }
    
    public boolean isInCategory( Category category ) {
        // Identity comparison is enough because categories are registered as one instance per
        // persistent id.
        return category == this.category;
    }
    
    /**
     * Returns the syntax template typed by the user with specified 
     * number of arguments.
     * At the stage of editing, the user sometimes can type a function 
     * with incomplete parameters. In this case, there is a need to provide
     * syntax template with the number of parameters that are entered. 
     * This can be done using this method.
     */
    public String getSyntaxTemplateFor(int argumentCount) {
        String syntaxTemplate = null;
        
        int thisFunctionArgCount = getArgumentCount();
        
        // If the argument count is constant, all the signatures take the
        // same number of arguments and the first signature's syntax
        // template is returned.
        if(thisFunctionArgCount != -1) {
            // we have fixed number of arguments for all the signatures 
            // Since this function is non-generic, it shall not receive
            // another number of arguments than the constant argument count.
            if(argumentCount == thisFunctionArgCount && !signatures.isEmpty()) {
                // return the first syntax template
                syntaxTemplate = ((FunctionSignature)signatures.get(0)).getDefaultSyntaxTemplate();
            } else {
                // invalid argument count given for a non-generic function!
                Logger.debug(
                    "Invalid argument count for function " + 
                    this.getNameID(), this);
                // An empty string, never null, is returned for a mismatched count.
                syntaxTemplate = new String();
            }
        } else if(thisFunctionArgCount == -1) {
            // this is a generic function. We have signatures with varying
            // number of arguments. We can't simply return the default syntax
            // template. We need to iterate through the signatures and check
            // if one of the signatures matches exactly the requested argumentCount.
            // If so, then we can only pick this signature's syntax template and
            // return it. Otherwise a signature with repetitive arguments is used
            // to build the template.
            Iterator it = signatures.iterator();
            while(it.hasNext() && syntaxTemplate == null) {
                FunctionSignature signature = (FunctionSignature)it.next();
                int sigArgCount = signature.getArgumentCount();
                
                // An exact-count signature is preferred, but only if it comes before the repeating
                // signature in list order.
                if(sigArgCount == argumentCount) {
                    // Oh, we have an exact match of the number of arguments.
                    // We can pick it and return its syntax template.
                    syntaxTemplate = signature.getDefaultSyntaxTemplate();
                    
                    // we can get out of the loop at this stage
                } else if(sigArgCount == -1) {
                    // this is the generic signature for Repetitive functions.
                    // go through its parameters. If one of the parameters
                    // is repetitive, generate the syntax template
                    // replacing all the repetitive parameters by
                    // the number of matching parameters for the
                    // repetitive parameter.
                    List parameters = signature.getParameters();
                    int parmCount = parameters.size();
                    
                    syntaxTemplate = signature.getDefaultSyntaxTemplate();
                    
                    String[] args = new String[parmCount];
                    StringBuffer repeatingParameter = new StringBuffer();
                    StringBuffer nonRepetitiveStringBuffer 
                        = new StringBuffer("{1}");
                        
                    // i walks the parameters, argIndex walks the arguments
                    int argIndex = 0;
                    // Parameters map to MessageFormat placeholders by argument position; the loop
                    // also stops when arguments run out.
                    for(int i=0; i<parmCount && argIndex < argumentCount; i++, argIndex++) {
                        Parameter parm = (Parameter)parameters.get(i);
                        if(parm.isVarying()) {
                            // generate repeating parameter string
                            // repeating
                            repeatingParameter.setLength(0);
                            
                            // Last argument covered by the repeating parameter,
                            // leaving room for the parameters given after it
                            int startIndex = argIndex;
                            // Leaves one argument for each parameter after the varying one. With 3
                            // parameters, varying at i=1, and 5 arguments: endIndex = 5-(3-1) = 3,
                            // so it covers {1},{2},{3} and the last parameter gets {4}.
                            int endIndex = 
                                argumentCount - (parmCount - i); 
                            
                            for(int index=startIndex; index<=endIndex; index++) {
                                // all the repeating parameter have the same
                                // value: {n1,n2,n3,n4,...}
                                repeatingParameter.append('{');
                                repeatingParameter.append(index);
                                repeatingParameter.append('}');
                                
                                if(index != endIndex) {
                                    // coma not needed on the last
                                    repeatingParameter.append(',');
                                }
                            }
                            // repeating parameter string created. we can
                            // add it to the list of args 
                            args[i] = repeatingParameter.substring(0);
                            // The loop increment then moves argIndex past the covered range to the
                            // next argument.
                            argIndex = endIndex;
                            
                        } else { // else-if not repetitive
                            // Process all the non-repeating
                            // parameters as {0}, {1}, {2} etc.
                            nonRepetitiveStringBuffer.setCharAt(1,
                                Character.forDigit(argIndex,10));
                                
                            // add the fixed parameters to the list
                            args[i] = nonRepetitiveStringBuffer.substring(0);
                        }
                    }
                    // Formatted once, after all the args are built.
                    syntaxTemplate = 
                            MessageFormat.format(syntaxTemplate, args);

                } // else-if is repetitive
                
            } // while
            
            // if syntaxTemplate == null yet, than we could not find a match for
            // the number of arguments fro the generic function. We could not
            // apply a generic function signature
            if(syntaxTemplate == null) {
                // invalid argument count given for a generic function!
                Logger.debug(
                    "Invalid argument count for function " + 
                    this.getNameID(), this);
                syntaxTemplate = new String();            
            }
        }
        
        return syntaxTemplate;
    }

    /**
     * Returns the first function signature compatible with the given list
     * of parameter data types, or null if there is none.
     */
    public FunctionSignature getCompatibleSignature(List paramDataTypes) {
        FunctionSignature compatibleSig = null;
        
        if(paramDataTypes != null) {
            Iterator it = signatures.iterator();
            // Signatures are tried in list order and the first compatible one wins; a null list
            // returns null.
            while(it.hasNext() && compatibleSig == null) {
                FunctionSignature signature = (FunctionSignature)it.next();
                if(signature.isCompatibleWith(paramDataTypes)) {
                    compatibleSig = signature;
                }
            }
        }
        
        return compatibleSig;
    }
    
    public String toString() { return getLabel(); }
 
}
