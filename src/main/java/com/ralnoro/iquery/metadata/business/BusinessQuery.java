package com.ralnoro.iquery.metadata.business;

import com.ralnoro.entities.EntityInterface;
import com.ralnoro.iquery.intelligentquery.IntelligentQueryInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.PropertyChangeListenee;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.step.StepInterface;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.w3c.dom.Element;

/**
 *  <code>BusinessQuery</code> is an attachment to a BusinessModel
 *  that represents information desired by an end user.
 * 
 *  Some of its capabilities include:
 *
 *  <ul>
 *    <li> Provides mechanism for representing filters (selection criteria) involving 
 *         boolean expressions.
 *    <li> Result items with roles, sort order and totals.
 * </ul>
 */
public interface BusinessQuery extends IntelligentQueryInterface,
				       PropertyChangeListener, PropertyChangeListenee {

    /**
     *  A String constant indicating the fact that the role of 
     *  a result item was updated.
     */
    static final String EVENT_RESULT_ITEM_ROLE_CHANGED = "The role of a result item has changed";

    /**
     *  A String constant indicating that the list of result items was changed.
     */
    static final String EVENT_RESULT_ITEM_LIST_CHANGED = "The list of result items has changed";

    /**
     *  A String constant indicating that the list of filters was changed.
     */	
    static final String EVENT_FILTERS_CHANGED = "The list of filters has changed";
        
    /**
     *  A String constant indicating that the sort order was changed.
     */
    static final String EVENT_SORT_ORDER_CHANGED = "The sort order list has changed";
	
    /**
     *  A String constant indicating that the total result list was changed.
     */	
    static final String EVENT_TOTAL_CHANGED = "The totaling of result items has changed";
    
	/**
	 *  A String constant indicating that the total row label was changed.
	 */	
	static final String EVENT_TOTAL_LABEL_CHANGED = "The total label of result items has changed";
    
	/**
	 *  A String constant indicating that the OLAP sort direction was changed.
	 */	
	static final String EVENT_SORT_DIRECTION_CHANGED = "Olap sort direction has changed";
	
	/**
	 *  A String constant indicating that the OLAP sort criteria was changed.
	 */	
	static final String EVENT_SORT_CRITERIA_CHANGED = "Olap sort criteria has changed";
	
    /**
     *  A String constant indicating that the solve order was changed.
     */	
    static final String EVENT_SOLVE_ORDER_CHANGED = "The solve order has changed";
    
    /**
     *  A String constant indicating that the list of steps was changed.
     */	
    static final String EVENT_STEPS_CHANGED = "The step list has changed";
    
    /**
     *  A String constant indicating that a query property was changed.
     */	
    static final String EVENT_QUERY_PROPERTY_CHANGED = "A query property has changed";
    
    /**
     *  A String constant indicating that the supported actions was changed.
     */	
    static final String EVENT_SUPPORTED_ACTION_CHANGED = "The list of supported actions has changed";

    /**
     * Fired when setEmptyDataFormat changes the text used to render an empty data set.
     */
    static final String EVENT_EMPTY_DATA_FORMAT_CHANGED = "The empty data format has changed";

    /**
     * Fired when an object referenced by the query changes, as opposed to a change to the query's
     * own definition.
     */
    static final String EVENT_REFERENCED_OBJECT_CHANGED = "An object referenced by the BusinessQuery has changed";

    /**
     *  A String constant indicating that the query definition has changed in a way
     *  that may result in a different resultset.
     */
  static final String EVENT_QUERY_DEFINITION_CHANGED = "The query's definition has changed and may cause different resultset results since prior to the definition change.";
    
    /**
     * ALLTOTAL, SUBTOTAL, TOTAL_NONE and GRANDTOTAL are the string values used with setTotalType
     * and getTotalType.
     */
    public static final String ALLTOTAL = "ALLTOTAL";

    public static final String SUBTOTAL = "SUBTOTAL";

    public static final String TOTAL_NONE = "TOTAL_NONE";

    public static final String GRANDTOTAL = "GRANDTOTAL";

    /** 
     * Get the parent query.
     *	 
     *  @return the parent query; null if there is none.
     */
    BusinessQuery getParentQuery();

    /**
     * Get a list of sub-queries.
     *	 
     *  @return a list of sub-queries; zero length list if there are none.
     *  @see #getParentQuery
     */
    List getChildren();

    /**
     *  List the local filters that are used by this BusinessQuery.
     *  
     *  @return List of <code>Filter</code> used by this BusinessQuery.
     *  A zero length list is returned if there are none used locally.
     *  @see #getEffectiveFilters
     */		
    List getFilters();

    /**
     *  Set the local filter criteria to those in the List <code>filters</code>.
     *  <p>
     *  Each element in the <code>filters</code> list may be: <ul>
     *    <li>an element derived from the <code>Filter</code> interface.
     *    <li><code>"AND"</code>: a filter combiner String that will AND together the 
     *           previous filter and above filter. A <code>CompoundFilter</code> object 
     *           would be created to represent the filter.
     *    <li><code>"OR"</code> : a filter combiner String that will OR together the 
     *           previous filter and above filter. A <code>CompoundFilter</code> object 
     *           would be created to represent the filter.
     * </ul>
     * <p>
     *  Example: if <code>filters</code> was:<br>
     *  <pre>
     *     filters[0] = Filter1    		  
     *     filters[1] =  "AND"     		  
     *     filters[2] = Filter2
     *     filters[3] =  "OR"      		  
     *     filters[4] = Filter3
     *     </pre>
     *  <p>
     *   A filter containing the following filter list <code>f</code>:
     *  <pre>
     *     f[0] = (Filter1 AND Filter2) 
     *     f[1] = "OR"
     *     f[2] = Filter3;
     *  </pre>
     *  would be generated.
     *  
     *  @param filters a filter list that represents a boolean equation 
     *         supported in its entirety by a Filter object including its 
     *         contained filters; an empty list resets the local 
     *         filter criteria.
     *  @see #getEffectiveFilters
     */
    void setFilters(List filters)
	    throws MetadataException;

    /**
     *  List the composite list of local filters with the filters that are inherited via the 
     *  query parents defined in the query.
     *
     *  @return List of <code>Filter</code> used by this BusinessQuery.
     *  A zero length list is returned if there are none used.
     *  @see #setFilters
     *  @see #getFilters
     */		
    List getEffectiveFilters();
        
    /**
     *  Get the solve order precedence.
     */
    List getSolveOrderPrecedence();

    /**
     *  Set the solve order precedence.
     */
    void setSolveOrderPrecedence(List solveOrder)
	throws MetadataException;

    /**
     *  Return the value of a <code>BusinessQueryProperty</code>.
     *  
     *  @param property the name of the query property to get.
     *  @return boolean value that the business query property evaluates
     *  to.
     *  @see #setQueryProperty(BusinessQueryProperty, boolean)
     */
    boolean getQueryProperty(BusinessQueryProperty property);

    /**
     *  Set a value for this <code>BusinessQueryProperty</code>.
     *  
     *  @param property the property to set
     *  @param value the value of the property
     *  @see #getQueryProperty
     */
    void setQueryProperty(BusinessQueryProperty property, boolean value)
	    throws MetadataException;

    /**
     * Get the text string that indicates how an empty data set is to be rendered.
     */
    String getEmptyDataFormat();

    /***
     * Set the Empty Data format.
     */
    void setEmptyDataFormat(String vwc)
	    throws MetadataException;

    /**
     * @return Structure of data for the objects in this BusinessQuery's list of result items.
     * @see StructureOfData
     */
    StructureOfData getInputStructure();

    /**
     *  Add a <code>DataItem</code> object to the query.
     *
     *	@param  dataItem  the <code>DataItem</code> to add
     *  @see DataItem#getQueryDefaultRole
     */
	
    void addResultItem(DataItem dataItem, Role defaultRoleForBaseQuery)
	    throws MetadataException;

    /**
     *  Add a list of result items.
     */
	
    void addResultItems(List lisToAdd, Role defaultRoleForBaseQuery)
	    throws MetadataException;

    /** @diagram hide */
    void insertResultItemsAt(DataItem item, Role role, int position)
	    throws MetadataException;
	    
    /**
     *  Remove a <code>DataItem</code> object from the query.
     *
     *	@param  dataItem  the <code>DataItem</code> to remove
     *	
     */
	
    void removeResultItem(DataItem dataItem)
	    throws MetadataException;

    /**
     *  Remove a list of result items.
     */
	
    void removeResultItems(List listToRemove)
	    throws MetadataException;

    /**
     *  Replace the list of result items.
     */
    void setResultItems(List newItems)
	    throws MetadataException;

    /**
     *  List the local <code>DataItem</code> objects within the
     *  BusinessQuery that have been assigned a role of
     *  ResultItem (Result Report). Collectively,
     *	they contribute to a report that is presented
     *  to the user.
     *
     *  @return <code>List</code> of <code>DataItem</code> objects representing
     *		the query's result in the form of one or more data objects.
     *		A zero-length list indicates there are no result items.
     *  @see #getEffectiveResultItems
     *  @diagram
     */	
    List getResultItems();
    
    /**
     * Returns the result items of this query together with any inherited ones, in the same way
     * getEffectiveFilters combines local and inherited filters.
     */
    List getEffectiveResultItems();

    /**
     * Get the columns added to a role.
     * 
     * @param role the role to find the columns that use that role
     * @return the list of result items <i>that are currently</i>
     * being used with the specified role
     * @see #getEffectiveResultItems
     * @xatt.ignore
     */
    List getResultItems(Role role)
	    throws MetadataException;

    /**
     * Get the role of a result item.
     * 
     * @param resultItem the resultItem to get the role of
     * @return <code>Role</code> the role of the result item
     */
    Role getResultItemRole(DataItem resultItem)
	    throws MetadataException;

    /*
     * @param dataItem the resultItem the new role which is to be applied to dataItem
    */
    void setResultItemRole(DataItem dataItem, Role role)
	    throws MetadataException;	    

    /**
     * @param step the step to add.
     * @diagram hide
     */
    void addStep(StepInterface step)
	    throws MetadataException;
	
    /**
     * Returns the step at the given index in the list returned by getSteps().
     */
    StepInterface getStep(int stepIndex);

    /**
     * Returns the ordered list of StepInterface objects that belong to this query.
     */
    List getSteps();

    /**
     * Replaces the whole step list; throws MetadataException when the change is refused.
     */
    void setSteps(List steps)
	    throws MetadataException;
	
    /**
     *  Remove the step at the specified position.
     *	
     *  @diagram hide
     */
    void removeStep(int priority)
	    throws MetadataException;

    /**
     * Lists the action types that are currently valid for this query.
     */
    List getValidActions();

    /**
     * Tells whether the given action type is enabled for this query.
     */
    boolean isActionSupported(BusinessQueryActionType actionType);

    /**
     * Turns support for one action type on or off; throws MetadataException when the change is
     * refused.
     */
    void setActionSupported(BusinessQueryActionType actionType, boolean isActionSupported)
	    throws MetadataException;


    /**
     * Returns only the local sort order; getEffectiveSortOrderPrecedence also includes the sort
     * order of the parent queries.
     */
    List getSortOrderPrecedence();

    /**
     * Replaces the local sort order list; throws MetadataException when the change is refused.
     */
    void setSortOrderPrecedence(List sortOrder)
	    throws MetadataException;

    /**
     *  List the local <code>DataItem</code> objects within the
     *  query that have been assigned a sort criteria.
     *
     *  @return <code>List</code> of <code>DataItem</code> objects.
     *		A zero-length list is returned if there are none
     *		sort items.
     *  @see #getEffectiveSortOrderPrecedence
     */	
    List getSortItems();

    /**
     *  List the total inheriting <code>DataItem</code> sort order which is
     *  the sort order of this query and all of its parents.
     *
     *  @see #getSortOrderPrecedence
     */	
    List getEffectiveSortOrderPrecedence();

    /**
     * Returns the OLAP sort direction for the items placed in the given role.
     */
    BusinessQueryActionType getSortDirection(Role role);
    
    /**
     * Sets the OLAP sort direction for one role and fires EVENT_SORT_DIRECTION_CHANGED.
     */
    void setSortDirection(BusinessQueryActionType type, Role role) throws MetadataException;
	
	/**
	 * Returns one of the total constants defined above for the given role.
	 */
	String getTotalType(Role role);
	
	/**
	 * The type should be one of ALLTOTAL, SUBTOTAL, TOTAL_NONE or GRANDTOTAL.
	 */
	void setTotalType(String type, Role role) throws MetadataException;

	/**
	 * The label is looked up by a Role together with a second, String argument named role2.
	 */
	String getTotalLabel(Role role, String role2);
	
	/**
	 * Sets the label for the total row and fires EVENT_TOTAL_LABEL_CHANGED.
	 */
	void setTotalLabel(String label, Role role, String role2) throws MetadataException;
	
	/**
	 * Returns the OLAP sort criteria for the items placed in the given role.
	 */
	List getSortCriteria(Role role);

	/**
	 * Replaces the OLAP sort criteria for one role and fires EVENT_SORT_CRITERIA_CHANGED.
	 */
	void setSortCriteria(List sortCriteria, Role role) throws MetadataException;

	/*
     *  List the rules of the type <code>ruleClass</code> IN THE BUSINESS QUERY. 
     *  
     *  @return List of <code>BusinessRule</code> used by this BusinessQuery.
     */
    List getRelevantRules(Class ruleClass);

    /**
     * Like getRelevantRules, but also takes in the rules inherited from parent queries.
     */
    List getEffectiveRules(Class ruleClass);

    /*
     *  Checks the list of references to resources associated with this query 
     *  is valid.
     *  
     *  @return true if no resource is missing; false otherwise.
     */
    boolean isValid();

    /*
     *  List the reasons why this query is not valid.
     */
    List getReasonsNotValid();
	
    /**
     * Get whether the business query is persistable.
     */
    boolean isPersistable();
    
    /**
     * List the reasons why the business query is not persistable.
     * 
     * @return List of String, where each String contains descriptive text of 
     * one of the reasons why the businessQuery is not persistable. 
     */
    List getReasonsNotPersistable();

    /**
     * Writes this query under the given parent element, recording its external resources in
     * refList.
     */
    Element write(Element parent, BusinessModelResourceList refList)
	    throws MetadataException;
	
    /**
     * Get the businessModel where this businessQuery is defined in terms of.
     * 
     * @returns BusinessModel the BusinessModel where this BusinessQuery is defined in terms of.
     * @diagram
     */
    BusinessModel getBusinessModel();

    /** @diagram behavior */
    int getResultSetIndex(String ctxCastQueryId);
    
    /**
     *  <p>
     *	Return the instance of the underlying entity.
     *	</p>
     *
     *	@return the instance of the underlying EntityInterface.
     */
    EntityInterface getEntity();

}
