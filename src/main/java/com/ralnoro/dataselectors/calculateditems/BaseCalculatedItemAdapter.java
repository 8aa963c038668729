package com.ralnoro.dataselectors.calculateditems;

import com.ralnoro.expressions.visuals.DataSourceTreeInterface;
import com.ralnoro.expressions.visuals.FunctionTreeInterface;
import com.ralnoro.expressions.visuals.OperationListInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.Map;

/**
 *
 * Base class for single calculated item adapter between a business model object
 * and an object implementing the CalculatedItemInterface.
 * 
 */
public abstract class BaseCalculatedItemAdapter implements CalculatedItemInterface {
    /** Resource bundle.  */
    public static final String RB_KEY = "BaseCalculatedItemAdapter.";
    /**
     * The factory for getting data from and saving data into a business model object.
     */
    protected CalculatedObjectFactoryInterface objectFactory;  // interface to objects in a data access middle-tier or DOM-like tree
    /**
     * The "live" representative variable of a business model object that reflects and is updated each
     * time the adapter.commitChanges() method is called.
     */
    protected Object businessModelObject;
    /**
     * A unique internal model ID synchronized with the one in the business model object.
     */
    protected java.lang.String id;             // internal model ID

    /**
     * A name synchronized with the one in the business model object.
     */
    protected java.lang.String label;

    /**
     * A text description synchronized with the one in the business model object.
     */
    protected java.lang.String description;

    /** 
     * An integer value of the expression type that best describes the calculation in <code>expression</code>.
     * Valid values are <code>CNUMSAS, CCHRSAS, CNUM, CCHR, or CDATE</code>.  This value is synchronized
     * with the business model object when committed.
     */
    protected int expressionType;              // Expression type

    /** 
     * A possible filter expression (in the native language of the BI subsystem), to be evaluated on the server.
     * Most time this is a SAS language expression.
     */
    protected java.lang.String expression;     // the filter expression in the native language
    
    protected boolean validateCalculationEnabled = true;

    
    /** The format or style for which the calculated data should be displayed. */
    protected String format;


    /** Message shown when the expression is not valid */
    public static String ERROR_INVALIDEXPR = RB.getStringResource(RB_KEY, "ErrorMessage.InvalidExpr.txt");


    /**
     * Constructs an adapter object for an existing business model object in the
     * data access middle tier or DOM-like tree
     * 
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     * @param businessModelObject the adapter object for an existing business model object in the data access middle tier or DOM-like tree
     * 
     */
    public BaseCalculatedItemAdapter(CalculatedObjectFactoryInterface util, Object businessModelObject) {
        // Both fields are assigned before the factory call because the factory receives this
        // adapter and may read them while copying values in.
        this.objectFactory = util;
        this.businessModelObject = businessModelObject;
        // A null business model object means a new item. No values are loaded, and the first
        // commitChanges() creates the object.
        if ( this.businessModelObject != null )
            objectFactory.updateCalculatedItemFromBusinessModelObject(this, businessModelObject);
    }    

    /**
     * Constructs an adapter object for a new business model object being created by the user for this class
     * 
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     * 
     */
    public BaseCalculatedItemAdapter(CalculatedObjectFactoryInterface util) 
    {
        this(util, null);
    }

    /**
     * Constructs an adapter object for an new business model object being created by the user for this class
     * 
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     * @param id the initial intra-model id.  May be null or empty.
     * @param name the initial model name.  This becomes the label of the calculated column.
     * @param description the initial model description.  May be null or empty.
     * @param expressionType the expression type.  Valid values are CDATE, CNUM, CNUMSAS, CCHR, and CCHRSAS
     * @param expression the expression in the native language of the BI Subsystem
     * 
     */
    public BaseCalculatedItemAdapter(CalculatedObjectFactoryInterface util, String id, String name, String description, int expressionType, String expression) 
    {
        // The cast picks the (factory, Object) constructor. A bare null would also match the
        // ExpressionInterface overload.
        this(util, (Object)null);
        // Values are copied only after construction with a null business model object, so nothing
        // is read back from the model. The item stays unattached until commitChanges().
        util.updateCalculatedItemFromExprValues(this, id, name, description, expressionType, expression);
    }
    
    /**
     * Constructs an adapter object for an new business model object being created by the user for this class
     * 
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     * @param id the initial intra-model id.  May be null or empty.
     * @param name the initial model name.  This becomes the label of the calculated column.
     * @param description the initial model description.  May be null or empty.
     * @param expressionType the expression type.  Valid values are CDATE, CNUM, CNUMSAS, CCHR, and CCHRSAS
     * @param expression the expression in the native language of the BI Subsystem
     * @param format the column format such as MMDDYY10. or null if there is no special format
     */
    public BaseCalculatedItemAdapter(CalculatedObjectFactoryInterface util, String id, String name, String description, int expressionType, String expression, String format) 
    {
        // setFormat runs after the factory has applied the expression values, so the format given
        // here replaces any format the factory set.
        this(util, id, name, description, expressionType, expression);
        // A null format means no special format.
        setFormat(format);
    }
    
    /**
     * Constructs an adapter object with default values for an new business model object being created in code for this class
     * 
     * @param util the helper class for acquiring physical data source trees and other objects to be bound to the visual controls.
     * @param expression the expression in the native language of the BI Subsystem.  If null, an empty
     *                   expression of type 0 is used.
     * 
     */
    public BaseCalculatedItemAdapter(CalculatedObjectFactoryInterface util, ExpressionInterface expression) 
    {
        // This starts with no business model object, so commitChanges() will create a new one.
        this(util, (Object)null);
        // These defaults stand when no expression is supplied: an empty text and type 0.
        String expr = "";
        int expressionType = 0;
        if (expression != null) {
            expressionType = expression.getExpressionType();
            // The text comes from the factory rather than from the expression object, so the
            // stored string is in the factory's native-language form.
            expr = util.getExpressionUtilText(expression);
        }
        // The id is null, the name "Temp" and the description empty. Callers are expected to
        // rename the item before committing it.
        util.updateCalculatedItemFromExprValues(this, null, "Temp", "", expressionType, expr);
        // This clears any format the factory may have set during the update above.
        setFormat(null);
    }
    
    /**
     * Returns the level names (with ":" delimiters or just the leaf level name).
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getLevelNameMap(boolean) for details.
     */
    public Map getLevelNameMap(boolean hierarchicalFormat) {
        // Pure delegation; the result depends entirely on the factory's current model.
        return objectFactory.getLevelNameMap(hierarchicalFormat);
    }
    
    /**
     * Returns the measure names.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMeasureNameMap() for details.
     */
    public Map getMeasureNameMap() {
        return objectFactory.getMeasureNameMap();
    }
    
    /**
     * Returns the level names with ":" in the name.  For example, "H1:L1".
     * This is the long, descriptive name of the level.  
     *
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getLevelNames(boolean) for details.
     */
    public String[] getLevelNames(boolean hierarchicalFormat) { return objectFactory.getLevelNames(hierarchicalFormat); }
    
    /**
     * Returns the measure names.
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMeasureNames() for details.
     */
    public String[] getMeasureNames() {
        return objectFactory.getMeasureNames();
    }
    

    /**  
     * Returns the members and member path prefixes for a specific OLAP level in an OLAP cube. Typically for a leaf level, 
     * this query returns members that are defined by a column in the level's data item object.
     * 
     * 
     * @see com.ralnoro.dataselectors.calculateditems.CalculatedObjectFactoryInterface#getMemberNames(java.lang.String) for details.
     */
    public String[] getMemberNames(java.lang.String member) {
        return objectFactory.getMemberNames(member);
    }
    
    /**
     * Returns the internal unique ID for the business model object class instance.
     */
    public java.lang.String getId() {
        // The value is not checked for uniqueness here; distinctness is up to the caller or the
        // factory at commit time.
        return this.id;
    }
    
    /**
     * Sets the internal unique ID for the business model object class instance.
     * Must be distinct within the business model.
     * 
     * @param value the new distinct value
     */
    public void setId(java.lang.String value) {
        this.id = value;
    }
    
    /**
     * Returns the label value of the adapted business model object adapter. This
     * method is simply an alias to the getLabel() method.  A label can be named
     * anything.  However, names need to be distinct within a
     * data item named level.
     */
    public java.lang.String getName() {
        // Name and label share the single label field, so setting either changes both.
        return this.label;
    }
    
    /**
     * Sets the label value of the adapted business model object adapted.
     * This method is simply an alias to the setLabel() method.
     * 
     * @param value the new distinct value
     */
    public void setName(java.lang.String value) {
        // This also changes getLabel(), because both read the same field.
        this.label = value;
    }
    
    /**
     * Returns the label value of the adapted business model object adapted.
     */
    public java.lang.String getLabel() {
        return this.label;
    }
    
    /**
     * Sets the label value of the adapted business model object adapted.
     * 
     * @param value the new distinct value
     */
    public void setLabel(java.lang.String value) {
        this.label = value;
    }
    
    /**
     * Returns the textual description of the adapted business model object adapted.
     */
    public java.lang.String getDescription() {
        return this.description;
    }
    
    /**
     * Sets the description of the adapted business model object.
     * 
     * @param value the new value.
     */
    public void setDescription(java.lang.String value) {
        this.description = value;
    }
    
    /**
     * Returns the SAS foundation filter expression of the adapted business model object.
     * 
     * @return the textual filter expression.
     */
    public java.lang.String getExpression() {
        return this.expression;
    }
    
    /**
     * Sets the SAS expression of the adapted business model object.
     * 
     * Validity of the expression is not checked here.
     * 
     * @param value the new expression as a string.
     */
    public void setExpression(java.lang.String value) {
        // The value is held only in this adapter until commitChanges() pushes it to the business
        // model object.
        this.expression = value;
    }
    
    /**
     * Returns true if the members of the given level should be evaluated;
     * returns false otherwise.  For example, if Gender.Gender is a leaf level
     * and has a fixed list of members "Male" and "Female", then getLevelHasMembers
     * will return true.
     * 
     * @return true if the members of the given level should be evaluated; false otherwise.
     */
    public boolean getLevelHasMembers() {
        return objectFactory.getLevelHasMembers();
    }
    
    /**
     * Returns the integer code for the type of calculated item expression.
     * 
     * @return the integer code.
     * 
     * @see #setExpressionType(int)
     */
    public int getExpressionType() {
        return this.expressionType;
    }
    
    /**
     * Sets the expression type. Valid values are CNUMSAS, CCHRSAS, CNUM, CCHR, or CDATE.
     * 
     * @param type the type.
     * 
     * @see #getExpressionType()
     */
    public void setExpressionType(int type) {
        // No range check; any int is stored and only interpreted later, as in getDataSourceTree().
        this.expressionType = type;
    }
    
        
    /**
     * Returns a string representation of this object.
     * 
     * @return a string representation of this object.
     */
    public java.lang.String toString() {
        // Name and Label always print the same value, because both getters read the label field.
        StringBuffer sb = new StringBuffer();
        sb.append("IntraModelID: ");
        sb.append(getId());
        sb.append(", Name: ");
        sb.append(getName());
        sb.append(", Label: ");
        sb.append(getLabel());
        sb.append(", Description: ");
        sb.append(getDescription());
        sb.append(", Expression: ");
        sb.append(getExpression());
        sb.append(", Type: ");
        sb.append(Integer.toString(getExpressionType()));
        sb.append(", Format: ");
        sb.append(getFormat());
        return sb.toString();
    }
    
    /**
     * Regardless of whether this calculated item adapter is new or was loaded from an existing
     * businessModelObject, a commitChanges will create or update the businessModelObject with the
     * modified properties of this object.
     * 
     * @return true if the commit was successful
     */
    public boolean commitChanges() {
        // create a new business model object or update the existing one
        if ( objectFactory == null )
            return false;
        // Stays false unless the factory reports success or returns a new object.
        boolean isValid = false;
        // Creation happens only once. After a successful create the field is non-null, and later
        // commits take the update path.
        if ( businessModelObject == null ) {
            // On failure the factory may return null. The field stays null, and the next commit
            // tries to create the object again.
            businessModelObject = objectFactory.newBusinessModelCalculatedItemObject(this);
            isValid = (businessModelObject != null);
        } else {
            // An existing object is updated in place. Its identity does not change, so references
            // from getBusinessModelObject() stay valid.
            isValid = objectFactory.updateBusinessModelObjectFromCalculatedItem(businessModelObject, this);
        }
        return isValid;
    }
    
    /**
     * Returns the adapted business model object adapter.
     * <p>
     * In conjunction with {@link #commitChanges()}, it provides the application with a way to
     * access any changes made to the adapted business object.
     * </p>
     * For example, if an application would like to store calculated items in business model
     * object itself, it can access the business model object and store it using the model's
     * APIs.
     * 
     * @return the adapted business model object adapter.
     */
    public java.lang.Object getBusinessModelObject() {
        // This is null until the first successful commit of a newly created item.
        return this.businessModelObject;
    }
    
    /**
     * Returns the hierarchical data source tree for the currently chosen module in a modeling environment. 
     * 
     * @return the hierarchical DataSourceTreeInterface data source tree for the currently chosen module in a modeling environment.
     */
    public com.ralnoro.expressions.visuals.DataSourceTreeInterface getDataSourceTree() {
        // expression type -3 is served by the physical data source tree
        if (expressionType == -3)
            return objectFactory.getPhysicalDataSourceTree();
        // This tree is chosen from the expression type at call time. Changing the type later
        // changes which tree the next call returns.
        return objectFactory.getDataSourceTree();
    }
    
    /**
     * Returns the hierarchical physical data source tree for the currently chosen clientitem in a modeling environment.  
     * 
     * The DataSourceTreeInterface contains a physical data source tree with the
     * physical names of tables.
     * 
     * @return the hierarchical physical data source tree for the currently chosen clientitem in a modeling environment.  
     */
    public com.ralnoro.expressions.visuals.DataSourceTreeInterface getPhysicalDataSourceTree() {
        return objectFactory.getPhysicalDataSourceTree();
    }
    
    /**
     * Returns the hierarchical business data source tree for the currently chosen module in a modeling environment. 
     * The DataSourceTreeInterface contains a business data source tree with the
     * business names of tables.
     * @return the hierarchical business DataSourceTreeInterface data source tree for the currently chosen module in a modeling environment.
     */
    public com.ralnoro.expressions.visuals.DataSourceTreeInterface getBusinessDataSourceTree() {
        return objectFactory.getBusinessDataSourceTree();
    }
    
    /**
     * Returns the hierarchical data prompt source tree for the currently chosen module in a modeling environment. 
     * 
     * @return the hierarchical DataSourceTreeInterface data source tree for the currently chosen module in a modeling environment.
     */
    public com.ralnoro.expressions.visuals.DataSourceTreeInterface getPromptDataSourceTree() {
        return objectFactory.getPromptDataSourceTree();
    }
    
    /**
     * Returns an object used for creating a function tree that contains all available functions, constants, parameters,
     * external programs, and so on.
     * @return an FunctionTreeInterface object used for creating a function tree that contains all available functions, constants, parameters,
     * external programs, and so on.
     */
    public com.ralnoro.expressions.visuals.FunctionTreeInterface getFunctionListTree() {
        return objectFactory.getFunctionListTree();
    }
    
    /**
     * Returns an object used for creating a list of all valid operations (+, -, *, /, etc) that may participate in a filter expression.
     * @return an OperationListInterface object used for creating a list of all valid operations (+, -, *, /, etc) that may participate in a filter expression.
     */
    public com.ralnoro.expressions.visuals.OperationListInterface getOperationList() {
        return objectFactory.getOperationList();
    }
      
    /**
     * Gets array of strings (such as "Character", "Numeric", and so on) for displaying with integer types returned from the UI.
     * <p>
     *
     * In an expression editor or builder, the integer code that represents
     * an expression's type must be associated with a text name.  The name must be
     * converted to an integer before the name is sent back to the model object.
     * 
     * @return the expression names
     */
    public String[] getValidExpressionTypeNames() {
        return objectFactory.getExpressionTypeNames();
    }
    
    
    /**
     * Gets array of valid expression type integers.
     * <p>
     *
     * In an expression editor or builder, the integer code that represents
     * an expression's type must be associated with a text name.  The name must be
     * converted to an integer before the name is sent back to the model object.
     * 
     * @return the expression type values
     * 
     */
    public int[] getValidExpressionTypeValues() {
        return objectFactory.getExpressionTypeValues();
    }
    
    /**
     * Converts an expression type (such as CDATE or CNUM)
     * to the corresponding calculated item type.
     * 
     * @param expressionType an expression type (such as CDATE or CNUM)
     * @param isOLAP false if the expression is part of a calculated column
     *               true if the expression is part of a calculated measure
     * @return a calculated item type
     */
    public int convertToCalcItemType(int expressionType, boolean isOLAP) {
        // Instance wrapper over the static factory conversion. The result does not depend on this
        // adapter's state.
        return _convertToCalcItemType(expressionType, isOLAP);
    }
    
    /**
     * Converts a calculated item type
     * to the corresponding expression type (such as CDATE or CNUM).
     * 
     * @param calcItemType the calculated item type
     * @param isOLAP false if the expression is part of a calculated column
     *               true if the expression is part of a calculated measure
     * @return the corresponding expression type.
     */
    public int convertToExpressionType(int calcItemType, boolean isOLAP) {
        return _convertToExpressionType(calcItemType, isOLAP);
    }
    
    
    // convert functions
    private static int _convertToCalcItemType(int expressionType, boolean isOLAP) {
        // Both conversion directions go through BaseCalculatedObjectFactory statics, so the
        // mapping is the same for every adapter instance.
        return BaseCalculatedObjectFactory.convertToCalcItemType(expressionType, isOLAP);
    }
    /**
     * Returns the text equivalent of the given expression type.
     * 
     * @param expressionType the type to be converted (such as CNUM)
     * @param isOlap the flag that notes whether to get a business items label or an OLAP label.
     * @return the text label of the given expression type (such as "Numeric")
     */
    public static java.lang.String getExpressionTypeLabel(int expressionType, boolean isOlap) {
        // Static, so a label can be obtained without an adapter or a factory.
        return BaseCalculatedObjectFactory.getExpressionTypeLabel(expressionType, isOlap); 
    }
    
    private static int _convertToExpressionType(int calcItemType, boolean isOLAP) {
        // Should be the inverse of _convertToCalcItemType for the same isOLAP flag, so that a
        // round trip keeps the type.
        return BaseCalculatedObjectFactory.convertToExpressionType(calcItemType, isOLAP);
    }
    
    
    /**
     * Returns what format setting (if any) is associated with this calculated item. A format
     * setting is how the user wants the data to be presented visually such as a date being presented
     * as MMDDYY10.
     *
     * @return If a format has been set return the format.  The format may be null in cases where there is no special format.
     */
    public String getFormat() {
        return format;
    }
     
    
     /**
     * Sets the format (if any) that you want the calculated item to have.
     * @param newFormat the format to be used (such as MMDDYY10.)
     */
    public void setFormat(String newFormat) {
        // Stored as given with no check; null is allowed and means no special format.
        format = newFormat;
    }
    
    /**
     * Toggles whether the UI should provide a Validate button for the calculation or hide that button..
     * 
     * @param validateCalculationEnabled set to true in order to enable the Validate button or set to false to hide it
     */
    public void setValidateCalculationEnabled(boolean validateCalculationEnabled) {
        // This affects only the no-argument validate(); validate(boolean) ignores it.
        this.validateCalculationEnabled = validateCalculationEnabled;
    }
    
    /**
     * Checks whether the Validate Calculation button should be available for user interaction.
     * 
     * @return true if the button should be visible, false otherwise.
     */
    public boolean isValidateCalculationEnabled() {
        return validateCalculationEnabled;
    }
    
    /**
     * Validates this calculated item through the object factory, including the
     * calculation when calculation validation is enabled.
     * 
     * @return true if the item is valid
     */
    public boolean validate() {
        // The stored flag decides whether the calculation itself is validated. With the flag
        // false, only the item's other properties are checked.
        boolean retValue = objectFactory.validateCalculatedItem(this, validateCalculationEnabled);
        return retValue;
    }
    
    /**
     * Validates this calculated item through the object factory.
     * 
     * @param checkCalculation whether or not the calculation is validated as well
     * @return true if the item is valid
     */
    public boolean validate(boolean checkCalculation) {
        // The caller's flag overrides validateCalculationEnabled for this call only.
        boolean retValue = objectFactory.validateCalculatedItem(this, checkCalculation);
        return retValue;
    }

    /**
     * Validates the calculation of this item through the object factory.
     * 
     * @return true if the calculation is valid.
     */
    public boolean validateCalculation() {
        // After a failed check, getLastInvalidExpressionException() and
        // getLastInvalidCalculatedItemMessage() report the details kept by the factory.
        boolean retValue = objectFactory.validateItemCalculation(this);
        return retValue;
    }    

     /**
     * @return the last exception thrown at the object factory level or null if no exception
     * has been thrown.
     */
    public Exception getLastInvalidExpressionException() {
         // The state is held per factory, so adapters that share a factory see each other's last
         // failure.
         return objectFactory.getLastInvalidExpressionException();
     }
     
    /**
     * @return the last message (if any) set at the object factory level.  This will be null if either the
     * expression has not been validated or the last expression was validated successfully.
     */
    public String getLastInvalidCalculatedItemMessage() {
        return objectFactory.getLastInvalidCalculatedItemMessage();
    }

    /**
     * @return Maximum number of observations that will be returned from the server
     */
    public int getMaxOutputObservations() {
        // Without a factory the default governing limit is returned instead of failing.
        if (objectFactory != null)
            return objectFactory.getMaxOutputObservations();
        else
            return BaseCalculatedObjectFactory.DEFAULT_GOVERNING_LIMIT;
    }

    /**
     * @param max Maximum number of observations that will be returned from the server
     */
    public void setMaxOutputObservations(int max) {
        // With no factory the value is silently dropped, and the getter keeps returning the
        // default limit.
        if (objectFactory != null)
        objectFactory.setMaxOutputObservations(max);
    }
    
}
