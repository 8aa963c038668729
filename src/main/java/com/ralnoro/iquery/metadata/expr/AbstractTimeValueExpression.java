package com.ralnoro.iquery.metadata.expr;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.serverprop.ConnectionType;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Provides a common implementation for all simple time value expression classes.
 * 
 *
 */
public abstract class AbstractTimeValueExpression implements ExpressionInterface
{
    /** Fired when the value in this expression changes. */
    public static final String EVENT_VALUE_CHANGED = "Value changed";

    /**
     * The time-related value of this expression, built by newCoreObject.
     *
     * <ul>
     * <li> explicitDoubleValue - if non-null, the user specified a value to be used in a manner
     * determined by the database.
     * <li> explicitDoubleValue null, chronoValue null - ill-defined.
     * <li> explicitDoubleValue null, chronoValue non-null - use date, time or timestamp.
     * </ul>
     */
    private Date chronoValue;
    
    /** 
     * The optional double (possible because java dates are stored internally as long)
     * to be used in place of a chrono value of any type.
     */
    private Double explicitDoubleValue;

    /** A list of PropertyChangeListener objects. */
    private List listeners = new ArrayList();
    
    /** Attribute name for persistent support of this class */
    private static final String ATTR_JAVA_LONG_TIME_VALUE = "javaLongTimeValue";

    /** Attribute name for persistent support of this class */
    private static final String ATTR_EXPLICIT_DOUBLE_VALUE = "explicitDoubleValue";

    
    /** Creates an empty instance, used when reading from a persisted form. */
    protected AbstractTimeValueExpression() {
    }
    
    /** Creates an instance holding a copy of the given value. */
    protected AbstractTimeValueExpression(Date value) {
        // setValue calls the abstract newCoreObject, so the subclass version runs before the
        // subclass constructor body.
        setValue(value);
    }
    /**
     * Static factory method which will create an instance of the appropriate subclass
     * of AbstractTimeValueExpression based on the arguments supplied.
     * @param value The date value to use.  To be
     * accurate when representing "time", I expect that the year, month, and day values are not significant.
     * @param chronoType 4 for a date, 5 for a time, 6 for a timestamp.
     * @return The desired object instance, or null if the chronoType argument is unrecognized.
     */
    public static AbstractTimeValueExpression newValue(Date value, int chronoType) {
        // A null value is rejected before any instance is built.
        Utils.ensureNonNullArgument(value);

        AbstractTimeValueExpression result = null;
        if (chronoType == 4) {
            result = new DateValueExpression (value);
        } else if (chronoType == 5) {
            result = new TimeValueExpression(value);
        } else if (chronoType == 6) {
            result = new TimestampValueExpression(value);
        } 
        // Any chronoType other than 4, 5 or 6 gives null.
        return result;
    }

    /**
     * Retrieves the value of this object.
     * @return a copy of the date value of this object.
     */
    public Date getValue() {
        return getCopiedValue();
    }

    /**
     * Private method to aid in retrieving a copy of this object's date value.
     */
    private Date getCopiedValue() {
        Date value = null;
        if (chronoValue != null) {
            // A new object is built on each call, so callers never hold the stored instance and
            // cannot change it.
            value = newCoreObject(chronoValue.getTime());
        }
        return value;
    }

    /**
     * Sets the value of this object.
     * @param value
     */
    public void setValue(Date value) {
        if (value == null) {
            this.chronoValue = null;
        } else {
            // The value is stored as the subclass's own core type, built from the millisecond time
            // and not from the caller's object.
            this.chronoValue = newCoreObject(value.getTime());
        }
        Utils.fireChangeEvent(listeners, this, AbstractTimeValueExpression.EVENT_VALUE_CHANGED, null, null);
    }
    
    public Object clone() throws CloneNotSupportedException {
        AbstractTimeValueExpression copy = (AbstractTimeValueExpression) super.clone();
        // The copy starts with no listeners, so changes to it do not notify the original's
        // listeners.
        copy.listeners = new ArrayList();
        // The date is cloned so that the copy and the original do not share a mutable Date.
        copy.chronoValue = this.chronoValue == null ? null : (Date) this.chronoValue.clone(); 
        return copy;
    }

    /**
     * Retrieves the particular server attribute which is used when creating query generation patterns for the
     * subclass instance.
     * @return The required metadata attribute.
     */
    abstract protected ServerAttribute getQueryGenerationPatternAttribute();

    
    /**
     * @return Returns the explicitDoubleValue.
     */
    public Double getExplicitDoubleValue()
    {
        return explicitDoubleValue;
    }
    

    /**
     * @param explicitDoubleValue The explicitDoubleValue to set.
     */
    public void setExplicitDoubleValue(Double explicitDoubleValue)
    {
        this.explicitDoubleValue = explicitDoubleValue;
        Utils.fireChangeEvent(listeners, this, AbstractTimeValueExpression.EVENT_VALUE_CHANGED, null, null);
    }
    
    /**
     * Uses particular server properties retrieved from the data selection supplied
     * to determine how the query text should be produced.
     */
    public String generateQueryText(DataSelection dataSelection, ConnectionType connectionType)
    throws MetadataException
    {

        Utils.ensureNonNullArgument(dataSelection);
        Utils.ensureNonNullArgument(connectionType);

        String queryText = null;
        
        // if the explicitDoubleValue is non-null, use it!
        if (explicitDoubleValue != null) {
            // An explicit double takes precedence over the chrono value. For example, 1.5 gives
            // the text "1.5".
            queryText = ""+explicitDoubleValue.doubleValue();
            
        // otherwise convert the chrono value (if non-null) using the connection-appropriate format.
        } else if (chronoValue == null) {
            throw new MetadataException(IQMetadataResourceBundle.getStringResource("AbstractTimeValueExpression.IllDefined.txt"));
        } else {
            ServerProperties serverProps = dataSelection.getServerProperties();
            if (serverProps == null){
                throw new MetadataException(IQMetadataResourceBundle.getStringResource("AbstractTimeValueExpression.ServerPropertiesNotFound.txt"));
            }
            // The pattern is looked up by connection type and by the subclass's server attribute,
            // so a date, a time and a timestamp can each be formatted differently.
            String desiredPattern = serverProps.getServerAttributeValue(connectionType, getQueryGenerationPatternAttribute());
            if (desiredPattern == null) {
                String msgText = null;
                String[] substitutionArgs = new String[]{connectionType.toString()};
                // The error message differs for OLAP and relational structures, and both include
                // the connection type.
                if (dataSelection.getStructure().isOLAP()) {
                   msgText = IQMetadataResourceBundle.getMessageString("AbstractTimeValueExpression.OLAPNoDateFormat.fmt.txt",
                                substitutionArgs);
                } else {
                   msgText = IQMetadataResourceBundle.getMessageString("AbstractTimeValueExpression.RelationalNoDateFormat.fmt.txt",
                                substitutionArgs);                    
                }

                throw new MetadataException(msgText);
              
            }
            
            // Follow Java pattern-based algorithm for formatting dates, times, and combinations thereof
            SimpleDateFormat dateFormat = getFormatter();

            // The server pattern replaces whatever pattern the formatter had, so only the pattern
            // from the server properties decides the output.
            dateFormat.applyPattern(desiredPattern);

            queryText = dateFormat.format(chronoValue);

        }
        return queryText;
    }
    /**
     * Retrieves a date formatter for use in formatting the chrono value.
     */
    abstract protected SimpleDateFormat getFormatter();
    /**
     * @return An list of objects of the requested kind and (sub)type contained in this expression.
     */
    public List getResources(Class c, int usageType) {
        return new ArrayList(); // we never will have resources to pass along.
    }

    public void replaceResource(BusinessModelResource oldRes, BusinessModelResource newRes, BusinessModel model)
    throws MetadataException {
    }

    /**
     * @return True if {@link AbstractTimeValueExpression#getReasonsUnusable()} reports no reasons.
     */
    public boolean isUsableInQuery() {
        return getReasonsUnusable().size() == 0;
    }

    /**
     * This call determines what's unusable (before query generation occurs).
     * Checks to ensure that the chrono value is not null.
     */
    public List getReasonsUnusable() {
        List reasonsList = new ArrayList();
        if (chronoValue == null) {
            // Only the chrono value is checked here, so an expression that has only an explicit
            // double is still reported as unusable.
            Reason illDefined = new Reason(this, 2, 4,
                    "AbstractTimeValueExpression.IllDefined.fmt.txt", new String[]{getWriteElementName()});
            reasonsList.add(illDefined);
        }
        return reasonsList;
    }

    /** Provides type-specific name at persistence time.  Returns DateValueExpression, TimeValueExpression or TimestampValueExpression*/
    abstract String getWriteElementName();

    public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
        // no action required.
    }

    /**
     * Adds the given listener if not already in the list
     * @param pcl A listener to add to this class - if already in the list, it will not be added again.
    */
    public void addListener(PropertyChangeListener pcl) {
        Utils.addListener(listeners, pcl);
    }
    
    /**
     * Removes the given listener from the list if present
     * @param pcl A listener to remove to this class.  No error if not currently in list.
    */
    public void removeListener(PropertyChangeListener pcl) {
        Utils.removeListener(listeners, pcl);
    }
    
    /** 
     * List of the active listeners in this notification collection
     * @return Collection of listeners which are currently active
    */
    public List getListeners() {
        return new ArrayList(listeners);
    }    
    
    /**
     * Persists this object.
     */
    public Element write(Element parent) throws MetadataException {
        // The element tag is the subclass name, which readFactory uses to pick the class when
        // reading back.
        Element persisted = DOMUtil.newSubelement(parent, getWriteElementName());
        if (this.chronoValue != null) {
            // The value is stored as epoch milliseconds. A null chrono value writes no attribute.
            DOMUtil.setLongAttr(persisted, ATTR_JAVA_LONG_TIME_VALUE, this.chronoValue.getTime());
        }
        if (this.explicitDoubleValue != null) {
            DOMUtil.setDoubleAttr(persisted, ATTR_EXPLICIT_DOUBLE_VALUE, this.explicitDoubleValue);    
        }
        return persisted;
    }
   
    /** 
     * Creates an instance of the subclass named by the element's tag and reads it from the persistent form.
     */ 
    public static AbstractTimeValueExpression readFactory(Element persisted) throws MetadataException {
        AbstractTimeValueExpression newInstance = null;
        String writeName = persisted.getTagName();

        // These names must match the subclasses' getWriteElementName values. Any other tag throws.
        if (writeName.equals("DateValueExpression")) {
        newInstance = new DateValueExpression();
        } else if (writeName.equals("TimeValueExpression")) {
            newInstance = new TimeValueExpression();
        } else if (writeName.equals("TimestampValueExpression")) {
            newInstance = new TimestampValueExpression();
        } else {
            String msgText = IQMetadataResourceBundle.getMessageString("AbstractTimeValueExpression.UnexpectedElement.fmt.txt",
                                                                      new String[]{writeName}); 
            throw new MetadataException(msgText);
        }
        newInstance.read(persisted);
        return newInstance;
    }

    /**
     * Builds a new plain Date object of the JDBC datatype we need (e.g. Timestamp).
     * @param theLongTimeValue - the Java raw long value that may or may not contain a date
     * @return the built object
     */
    abstract Date newCoreObject(long theLongTimeValue);

    /** 
     * Reads this object from a persistent form. This method will populate the object (the chrono and explicit double values)
     * Client context is responsible for constructing an instance of the appropriate subclass.
     * @param persisted XML representation of the object
     * @throws MetadataException if the required structure is not present. 
     */
    void read(Element persisted) throws MetadataException {
        // If the attribute is absent, chronoValue is left null.
        if (DOMUtil.getAttr(persisted, ATTR_JAVA_LONG_TIME_VALUE) != null) {
            long raw = DOMUtil.getLongAttr(persisted, ATTR_JAVA_LONG_TIME_VALUE);
            this.chronoValue = newCoreObject(raw);
        }

        this.explicitDoubleValue = DOMUtil.getDoubleObjectAttr(persisted, ATTR_EXPLICIT_DOUBLE_VALUE);
    }
    
    /**
     * @see Object#equals(Object)
     */
    public boolean equals(Object obj) {
        boolean result = false;
       
        // The classes must match exactly, so a date expression never equals a timestamp
        // expression. Only the chrono values are compared, by their string form. The explicit
        // double is ignored.
        if (obj != null && obj.getClass() == this.getClass()) {
            AbstractTimeValueExpression atve = (AbstractTimeValueExpression) obj;
            if (atve.chronoValue == null && this.chronoValue == null ||
                atve.chronoValue != null && this.chronoValue != null && atve.chronoValue.toString().equals(this.chronoValue.toString())){
               result = true;
           }
        }
        return result;
    }
    public String toString() {
        String stringRep = null;
        if (this.chronoValue == null) {
         // A null chrono value is shown as "-". An explicit double is appended in parentheses, as
         // in "-(1.5)".
         stringRep = "-";
        } else {
         stringRep = this.chronoValue.toString();
        }
        if (this.explicitDoubleValue != null) {
         stringRep = stringRep + "(" + this.explicitDoubleValue.toString() +")";
        }
        return stringRep;
    }
}
