package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeGroupInterface;
import com.ralnoro.entities.Entity;
import com.ralnoro.entities.EntityInterface;
import com.ralnoro.entities.persist.EntityPersistenceUtility;
import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.IntelligentQueryMetadataServiceInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelReferenceInfo;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryActionType;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DrillThroughToDetail;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Governing;
import com.ralnoro.iquery.metadata.business.LookThroughDataSelection;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.RunStoredProcess;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.StepManager;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.ExpressionPersistence03;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Connection;
import com.ralnoro.iquery.metadata.physical.Credentials;
import com.ralnoro.iquery.metadata.physical.Cube;
import com.ralnoro.iquery.metadata.physical.Dimension;
import com.ralnoro.iquery.metadata.physical.OlapItem;
import com.ralnoro.iquery.metadata.physical.OlapSchema;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.serverprop.ServerAttribute;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.util.ListFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A data selection against the relational or OLAP input structure of a
 * business model: its result items and their roles, filters, sort and solve
 * orders, totals, query properties and supported actions.
 */
public class DataSelectionImpl extends BusinessModelImpl
							   implements DataSelection, PropertyChangeListener
{
	/** Names of persistent XML form elements and attributes. */
	public static final String ELEMENT_DATA_SELECTION = "DataSelection";
	protected static final String ELEMENT_RESULT_ITEMS = "ResultItems";
	protected static final String ELEMENT_SORT_ORDER_PRECEDENCE = "SortOrderPrecedence";
	protected static final String ELEMENT_SOLVE_ORDER_PRECEDENCE = "SolveOrderPrecedence";
	protected static final String ELEMENT_FILTERS = "Filters";
	protected static final String ELEMENT_QUERY_PROPERTIES = "QueryProperties";
	protected static final String ELEMENT_QUERY_ENTITY = "QueryEntity";
	private static final String ELEMENT_SORT_ROW_CRITERIA_LIST = "SortCriteriaRowList";
	private static final String ELEMENT_SORT_ROW_CRITERIA = "SortCriteriaRow";
	private static final String ELEMENT_SORT_ROW_CRITERIA_EXPRESSION = "SortCriteriaRowExp";
	private static final String ELEMENT_SORT_ROW_CRITERIA_EXPRESSION_LIST = "SortCriteriaRowExpList";
	private static final String ELEMENT_SORT_COLUMN_CRITERIA_LIST = "SortCriteriaColumnList";
	private static final String ELEMENT_SORT_COLUMN_CRITERIA = "SortCriteriaColumn";
	private static final String ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION = "SortCriteriaColumnExp";
	private static final String ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION_LIST = "SortCriteriaColumnExpList";
	private static final String ELEMENT_SUPPORTED_ACTIONS = "SupportedActions";
	protected static final String ATTR_EMPTY_DATA_FORMAT = "emptyDataFormat";
	protected static final String ATTR_ROLE = "role";
	private static final String ATTR_SORT_ROW_DIRECTION = "sortRowType";
	private static final String ATTR_SORT_COLUMN_DIRECTION = "sortColumnType";
	private static final String ATTR_TOTAL_ROW = "totalRow";
	private static final String ATTR_TOTAL_COLUMN = "totalColumn";
	private static final String ATTR_GRANDTOTAL_FORMAT_ROW = "grandTotalFormatRow";
	private static final String ATTR_GRANDTOTAL_FORMAT_COLUMN = "grandTotalFormatColumn";
	private static final String ATTR_SUBTOTAL_FORMAT_ROW = "subTotalFormatRow";
	private static final String ATTR_SUBTOTAL_FORMAT_COLUMN = "subTotalFormatColumn";
	private static final String ATTR_VALUE = "value";
	private static final String ELEMENT_BUSINESS_QUERY = "BusinessQuery";

	/** Private stores for determining rules and items referenced by the Data Selection */
	private Map    resultItems;                 // DataItems to their Roles
	private Map	   cachedDataItemsByRole;       // DataItems by their Role.
	private List   cachedResultItems;           // DataItems without their Role.

	private List sortOrderPrecedence;
	private List solveOrderPrecedence;          // Data Items or Roles in the order they should be solved.
	private List filters;

	private Map supportedActions;             // The keys are BusinessQueryActionType
	private List validActions;                  // A list of BusinessQueryActionType objects based 
												// on the input structure of the BusinessQuery.
	
	protected Map queryProperties;              // BusinessQueryProperty keys to Boolean values
	private String emptyDataFormat;             // Text shown for empty data
	private List steps;
	
	// Sort criteria and directions for the row and column axes.
	private List sortRowCriteria;
	private List sortColumnCriteria;
	private BusinessQueryActionType sortRowDirection;
	private BusinessQueryActionType sortColumnDirection;
	
	private String grandTotalRowLabel;
	private String grandTotalColumnLabel;
	private String subTotalRowLabel;
	private String subTotalColumnLabel;

	private String totalRowType;
	private String totalColumnType;

	// Entity holding the prompt and stored process parameters of this data selection.
	private EntityInterface entity;    
	private boolean isEntityStillValid;
	
	// A generic strategy properties map used during client side validation, can be
	// anything as far as the core jar is concerned.
	private Map strategyProperties;

    // Maps the QueryProperty constants to corresponding QueryActionType constants
	private final static HashMap propertyToActionType = new HashMap();
	static
	{
		propertyToActionType.put(BusinessQueryProperty.RETURN_DISTINCT_VALUES,
								 BusinessQueryActionType.PROPERTY_RETURN_DISTINCT_VALUES);
		propertyToActionType.put(BusinessQueryProperty.EXCLUDE_EMPTY_DATA,
								 BusinessQueryActionType.PROPERTY_EXCLUDE_EMPTY_DATA);
		propertyToActionType.put(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE,
								 BusinessQueryActionType.PROPERTY_BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);
		propertyToActionType.put(BusinessQueryProperty.RETURN_UNFORMATTED_DATA,
								 BusinessQueryActionType.PROPERTY_RETURN_UNFORMATTED_DATA);
	}

	/**
	 * A list of the names of properties which when changed cause the query
	 * definition to change.
	 */
	private final static List EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE = 
		new ArrayList();
	static
	{
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The role of a result item has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The list of result items has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The list of filters has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The sort order list has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The totaling of result items has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The total label of result items has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("Olap sort direction has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("Olap sort criteria has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The solve order has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The step list has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("A query property has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("The empty data format has changed");
		EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE.add("An object referenced by the BusinessQuery has changed");
	}

	/** The actions valid for relational and for OLAP input structures. */
	protected static BusinessQueryActionType[] relationalBusinessQueryActions;
	protected static BusinessQueryActionType[] OLAPBusinessQueryActions;
	static
	{
		relationalBusinessQueryActions = new BusinessQueryActionType[] {
			BusinessQueryActionType.FILTER_ITEM,
			BusinessQueryActionType.PROPERTY_RETURN_DISTINCT_VALUES,
			BusinessQueryActionType.PROPERTY_RETURN_UNFORMATTED_DATA,
			BusinessQueryActionType.PROPERTY_EXCLUDE_EMPTY_DATA,
			BusinessQueryActionType.RESULT_ITEM,
			BusinessQueryActionType.SORT_ORDER_PRECEDENCE,
			BusinessQueryActionType.TOTAL };
		OLAPBusinessQueryActions = new BusinessQueryActionType[] {
			BusinessQueryActionType.FILTER_ITEM,
			BusinessQueryActionType.FORMAT_EMPTY,
			BusinessQueryActionType.PROPERTY_EXCLUDE_EMPTY_DATA,
			BusinessQueryActionType.PROPERTY_RETURN_UNFORMATTED_DATA,
			BusinessQueryActionType.RESULT_ITEM,
			BusinessQueryActionType.SOLVE_ORDER_PRECEDENCE,
			BusinessQueryActionType.SORT_ASCENDING,
			BusinessQueryActionType.SORT_DESCENDING,
			BusinessQueryActionType.SORT_HIERARCHICAL_ASCENDING,
			BusinessQueryActionType.SORT_HIERARCHICAL_DESCENDING,
			BusinessQueryActionType.SORT_NONE,
			BusinessQueryActionType.SORT_CRITERIA,
			BusinessQueryActionType.SORT_ORDER_PRECEDENCE,
			BusinessQueryActionType.TOTAL };
	}
	
	/**
	 * Returns the data selection factory used to create data selections.
	 * Subclasses of DataSelectionImpl may override this factory accessor.
	 * 
	 * @return an implementation of the data selection factory used by this impl.
	 */
	protected DataSelectionFactory getDataSelectionFactory()
	{
		return DataSelectionFactory.getInstance();
	}
	
	/**
	 * Constructs the implementation and sets its core properties to that of
	 * the supplied data selection implementation.
	 * 
	 * @param that the model whose core properties are used to automatically
	 * 		  initialize this model implementation.
	 */
	public DataSelectionImpl(BusinessModelImpl that)
	{
		super(that);
	}

	/**
	 * Constructs the data selection implementation and initializes its
	 * attributes with the supplied session and metadata service.
	 *
	 * @param session		the SAS client session context.
	 * @param metadataService	the metadata service used to resolve objects.
	 */
	public DataSelectionImpl(SessionContextInterface session,
							 IntelligentQueryMetadataServiceInterface metadataService)
	{
		super(session, metadataService);
	}

	/**
	 * Initializes variables created by the constructor.
	 *
	 */
	protected void init()
	{
		super.init();
		resultItems = new LinkedHashMap();
		cachedDataItemsByRole = new HashMap();
		cachedResultItems = ListFactory.newList();
		sortOrderPrecedence = ListFactory.newList();
		solveOrderPrecedence = new ArrayList();
		filters = ListFactory.newList();
		queryProperties = new HashMap();
	
		// Establish a default value
		queryProperties.put(BusinessQueryProperty.RETURN_DISTINCT_VALUES, Boolean.FALSE);
		queryProperties.put(BusinessQueryProperty.EXCLUDE_EMPTY_DATA, Boolean.FALSE);
		queryProperties.put(BusinessQueryProperty.RETURN_UNFORMATTED_DATA, Boolean.FALSE);
		queryProperties.put(BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE, Boolean.FALSE);
			
		emptyDataFormat = "";
		steps = new ArrayList();
	
		sortRowCriteria = new ArrayList();
		sortColumnCriteria = new ArrayList();

		strategyProperties = new HashMap();

		// The supported and valid actions depend on the input structure.
		initializeValidActions();
		
		sortRowDirection = BusinessQueryActionType.SORT_NONE;
		sortColumnDirection = BusinessQueryActionType.SORT_NONE;

		totalRowType = "TOTAL_NONE";
		totalColumnType = "TOTAL_NONE";
		
		grandTotalRowLabel = IQMetadataResourceBundle.
		getStringResource("BusinessQueryImplGrandTotalLabel.txt");
		grandTotalColumnLabel = IQMetadataResourceBundle.
		getStringResource("BusinessQueryImplGrandTotalLabel.txt");
		subTotalRowLabel = IQMetadataResourceBundle.
			getStringResource("BusinessQueryImplSubTotalLabel.txt");
		subTotalColumnLabel = IQMetadataResourceBundle.
			getStringResource("BusinessQueryImplSubTotalLabel.txt");
		
		isEntityStillValid = false;
		// Any change event from this model invalidates the cached entity so that getInternalEntity
		// rebuilds it.
		addListener(new PropertyChangeListener()
		{
			public void propertyChange(PropertyChangeEvent evt)
			{
				isEntityStillValid = false;
			}
		});

	}
	
	/**
	 * @see com.ralnoro.iquery.metadata.business.DataSelection#getParentQuery()
	 */
	public BusinessQuery getParentQuery()
	{
		BusinessQuery parentQuery = null;
		BusinessModel parentModel = getParentBusinessModel();
		if (parentModel instanceof BusinessQuery)
		{
			parentQuery = (BusinessQuery)parentModel;
		}
		return parentQuery;
	}
	
	/**
	 * @see com.ralnoro.iquery.metadata.business.DataSelection#getParentDataSelection()
	 */
	public DataSelection getParentDataSelection()
	{
		DataSelection parentDataSelection = null;
		BusinessModel parentModel = getParentBusinessModel();
		if (parentModel instanceof DataSelection)
		{
			parentDataSelection = (DataSelection)parentModel;
		}
		return parentDataSelection;
	}

	/**
	 * Initializes a newly created business model implementation with the state of the
	 * supplied business model.
	 *
	 * @param model the business model prototype.
	 */
	public void initialize(BusinessModel model)
	{
		BusinessModelImpl that = (BusinessModelImpl)model;
		init(that);
		fireChangeEvent("Object initialized");
	}

	/**
	 * Gets the business model.
	 * 
	 * @return the business model.
	 */
	public BusinessModel getBusinessModel()
	{
		return this;
	}
	
	/**
	 * Inserts a newly created LookThroughDataSelection above a child data
	 * selection to create a new hierarchy level between this parent and its
	 * current child.
	 * @param child
	 */
	public LookThroughDataSelection insertNewChild(LookThroughDataSelection child) throws
		MetadataException
	{
		if (child == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplInsertNewChildNotEnabled.txt"));
		}
			
		List childList = new ArrayList();
		childList.add(child);
		return insertNewChild(childList);
	}
	
	/**
	 * Inserts a newly created LookThroughDataSelection above the supplied child
	 * data selections to create a new hierarchy level between this parent and its
	 * existing children.  The supplied children are re-parented to the new data
	 * selection, and the result items of this data selection are added to it
	 * with their roles.
	 * @param child
	 */
	public LookThroughDataSelection insertNewChild(List child) throws
		MetadataException
	{
		if (child == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplNullList.txt"));
		}
		
		if(Logger.isDebugEnabled(this))
		{
			Logger.debug("DataSelectionImpl.insertNewChild() entered on " + 
						 getIdentityString(), this);
			StringBuffer buf = new StringBuffer();
			buf.append("");
			buf.append(child.size());
			buf.append(": ");
			for (int i=0;i<child.size();i++)
			{
				Object c = child.get(i);
				if(c instanceof DataSelection)
					buf.append(((DataSelection)c).getIdentityString()+";");
			}						
			Logger.debug(" ... inserting above these children: " + buf.toString(), this);
			Logger.debug("State of business model family BEFORE inserting new child:",this);
			Logger.debug(getFamilyStateDebugString(),this);
		}
		
		// Fail the insertion if the supplied objects are not all look-through
		// data selections that are current children of this data selection.
		List newChildren = new ArrayList(child);
		Utils.ensureProperArgumentTypes(newChildren, 
			new Class[] { lookThroughDataSelectionImplClass!=null ? lookThroughDataSelectionImplClass :
						  (lookThroughDataSelectionImplClass=classForName("com.ralnoro.iquery.metadata.business.impl.LookThroughDataSelectionImpl") )});
		Utils.removeDuplicates(newChildren);
		List currentChildren = getChildren();
		Iterator i = newChildren.iterator();
		while (i.hasNext())
		{
			LookThroughDataSelectionImpl childDS = (LookThroughDataSelectionImpl)i.next();
			if (currentChildren.contains(childDS))
			{
				// OK
			}
			else
			{
				throw new MetadataException(IQMetadataResourceBundle.getStringResource(
					"DataSelectionImplNotCurrentChild.txt"));						
			}
		}
		
		// The factory creates the new selection as a child of this one; the chosen children are
		// then moved under it.
		LookThroughDataSelectionImpl parentChild = (LookThroughDataSelectionImpl)getDataSelectionFactory()
				.newLookThroughDataSelectionNonStatic(this);
		
		i = newChildren.iterator();
		while (i.hasNext())
		{
			BusinessModelImpl child1 = (BusinessModelImpl)i.next();

			child1.reParentLinkage(parentChild);
		}
		
		// Data item references in the moved children whose base item belongs to this
		// business model are re-parented to one shared reference in the new data selection.
		Map wrappedDataItems = new HashMap();
		i = newChildren.iterator();
		while (i.hasNext())
		{
			LookThroughDataSelectionImpl childDS = (LookThroughDataSelectionImpl)i.next();
			List dataItems = childDS.getObjects(false, dataItemReferenceImplClass!=null
												      ? dataItemReferenceImplClass :
												      (dataItemReferenceImplClass = classForName(
											"com.ralnoro.iquery.metadata.business.impl.DataItemReferenceImpl" )));
			Iterator j = dataItems.iterator();
			while (j.hasNext())
			{
				DataItemReferenceImpl dataItem = (DataItemReferenceImpl)j.next();
				DataItem baseDataItem = dataItem.getBaseDataItem();
				// Only references whose base item belongs to this model are redirected. All
				// references to the same base item share one new reference, kept in
				// wrappedDataItems.
				if (baseDataItem != null && baseDataItem.getBusinessModel() == this)
				{
					DataItemReference newDataItem = (DataItemReference)wrappedDataItems.get(baseDataItem);
					if (newDataItem == null)
					{
						newDataItem = parentChild.newDataItemReference(baseDataItem);
						parentChild.addBusinessItem(newDataItem);
						wrappedDataItems.put(baseDataItem, newDataItem);
					}

					dataItem.reParentTo(newDataItem);
				}
			}
		}
		
		// Add all of the current result items to the new data selection.  An existing
		// reference is used if there is one; an item of this business model is otherwise
		// wrapped in a new reference, and any other item is used directly.
		List resultItems = getResultItems();
		Iterator resultItemsIterator = resultItems.iterator();
		while (resultItemsIterator.hasNext())
		{
			DataItem dataItem = (DataItem)resultItemsIterator.next();
			Role role = getResultItemRole(dataItem);
			
			// The lookup is keyed by base item, so a result item that was already wrapped above
			// reuses the same reference instead of getting a second one.
			DataItem newDataItem = (DataItem)wrappedDataItems.get(dataItem);
			if (newDataItem == null)
			{
				if (dataItem.getBusinessModel() == this)
				{
					newDataItem = parentChild.newDataItemReference(dataItem);
					parentChild.addBusinessItem(newDataItem);
				}
				else
				{
					newDataItem = dataItem;
				}
			}
					
			parentChild.addResultItem(newDataItem, role);
		}
		
		if(Logger.isDebugEnabled(this))
		{
			Logger.debug("State of business model family AFTER inserting new child:",this);
			Logger.debug(getFamilyStateDebugString(),this);
		}
		fireChangeEvent("child business model added");
		return parentChild;
	}
	
	/**
	 * Removes a child business model from the provided business model and
	 * collapses all of that child's content back into its parent.
	 * 
	 * @param child the business model to remove.
	 */
	public void removeChildAndCollapse(LookThroughDataSelection child) throws
		MetadataException
	{
		if (child == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplInsertNewChildNotEnabled.txt"));
		}
		
		if(Logger.isDebugEnabled(this))
		{
			Logger.debug("DataSelectionImpl.removeChildAndCollapse() entered on " + 
						 getIdentityString(), this);
			Logger.debug(" ... removing this child: " + child.getIdentityString(), this);
			Logger.debug("State of business model family BEFORE removing child:",this);
			Logger.debug(getFamilyStateDebugString(),this);
		}
		
		// Split the objects of the child data selection into data item references
		// and all other objects.
		List dataItemReferenceList = new ArrayList();
		List nonDataItemReferenceList = new ArrayList();
		
 		List modelObjectList =  child.getObjects(false, businessModelObjectClass!=null
		        									   ? businessModelObjectClass :
		        									   (businessModelObjectClass = classForName(
		        									"com.ralnoro.iquery.metadata.business.BusinessModelObject" )));
		Iterator i = modelObjectList.iterator();
		while (i.hasNext())
		{
			BusinessModelObject item = (BusinessModelObject)i.next();
			
			if (item instanceof DataItemReference)
			{
				dataItemReferenceList.add(item);
			}
			else
			{
				nonDataItemReferenceList.add(item);
			}
		}
		
		// Remember which descendent business models use each object so that
		// uses of a collapsed reference can be replaced by its base data item.
		List allDescendents = child.getDescendents();
		Map objectsToDescendentBusinessModelsUsingThem = new HashMap();
		Map descendentBusinessModelsToObjectsTheyUse = new HashMap();
		Iterator dm = allDescendents.iterator();
		while (dm.hasNext())
		{
			BusinessModel descendent = (BusinessModel)dm.next();
			List resourceList = descendent.getResources(businessModelObjectClass!=null
				                                        ? businessModelObjectClass :
				                                        (businessModelObjectClass = classForName(
				                                  "com.ralnoro.iquery.metadata.business.BusinessModelObject" )));
			Iterator resourceIterator = resourceList.iterator();
			while (resourceIterator.hasNext())
			{
				BusinessModelObject item = (BusinessModelObject)resourceIterator.next();
				
				List domb = (List)objectsToDescendentBusinessModelsUsingThem.get(item);
				if (domb == null)
				{
					domb = new ArrayList();
					objectsToDescendentBusinessModelsUsingThem.put(item, domb);
				}
				domb.add(descendent);
			}
			
			descendentBusinessModelsToObjectsTheyUse.put(descendent, resourceList);
		}
		
		// Fail if any object other than a data item reference is used by a descendent.
		i = nonDataItemReferenceList.iterator();
		while (i.hasNext())
		{
			BusinessModelObjectImpl workingObject = (BusinessModelObjectImpl)i.next();
			List usingBusinessModels = (List)objectsToDescendentBusinessModelsUsingThem.get(workingObject);
			// Objects other than references cannot be redirected to a base item, so a descendant
			// using one blocks the collapse; the check runs before anything changes, so a failure
			// leaves the model untouched.
			if(usingBusinessModels != null)
			{
				Logger.error(IQMetadataResourceBundle.getMessageString(
				"DataSelectionImplNoRemoveOfChild.fmt.txt", 
				new String[]{workingObject.getIdentityString(),
						((BusinessModelImpl)usingBusinessModels.get(0)).getIdentityString()}),this);
				throw new MetadataException(IQMetadataResourceBundle.getStringResource(
					"DataSelectionImplChildNotRemoved.txt"));
			}
		}
					
		// Now we need to update all of the descendent business models
		i = dataItemReferenceList.iterator();
		while (i.hasNext())
		{
			DataItemReference workingObject = (DataItemReference)i.next();
			List usingBusinessModels = (List)objectsToDescendentBusinessModelsUsingThem.get(workingObject);
			if(usingBusinessModels != null)
			{
				// The reference is collapsed, so every descendent use of it is
				// replaced by its base data item.
				Iterator usingIterator = usingBusinessModels.iterator();
				while (usingIterator.hasNext())
				{
					BusinessModelImpl model = (BusinessModelImpl)usingIterator.next();
					// Each descendant use of a collapsed reference is replaced by the reference's
					// base item before the child is removed.
					model.replaceResource(workingObject, workingObject.getBaseDataItem());
				}
			}
		}
		
		// Re-parent all of the child data selection's children to this data selection
		Iterator ci = child.getChildren().iterator();
		while (ci.hasNext())
		{
			BusinessModelImpl subChild = (BusinessModelImpl)ci.next();

			// Grandchildren move up to this selection before the child is removed, so they are not
			// removed along with it.
			subChild.reParentLinkage(this);
		}
			
		removeChildBusinessModel((BusinessModelImpl)child);
		
		if(Logger.isDebugEnabled(this))
		{
			Logger.debug("State of business model family AFTER removing child:",this);
			Logger.debug(getFamilyStateDebugString(),this);
		}
		fireChangeEvent("child business model removed");
	}

	/**
	 * Gets the filter items for filtering against string representations of single
	 * data items.
	 *
	 * @return the list of filter items.
	 */
	public List getFilters()
	{
		return ListFactory.newList(filters);
	}

	/**
	 * Gets the effective list of filters, which are the filters of this
	 * data selection without duplicates.
	 *
	 * @return the list of Rules that represent the filter items.
	 */
	public List getEffectiveFilters()
	{
		ArrayList filterList = new ArrayList();

		Utils.addButNoDuplicates(filterList, getFilters());

		return filterList;
	}

	/**
	 * Sets the filter items for filtering against string representations of
	 * single data items.
	 *
	 * @param filters
	 *          the list of filter items.
	 */
	public void setFilters(List filters) throws MetadataException
	{
		List goodFilters = Utils.getGoodInputList(filters);
		if (!Utils.checkObjectTypes(goodFilters, new Class[] {  filterItemImplClass!=null
																? filterItemImplClass :
																(filterItemImplClass=classForName(
														"com.ralnoro.iquery.metadata.business.impl.FilterItemImpl"))
									  							, compoundFilterImplClass!=null
																? compoundFilterImplClass :
																(compoundFilterImplClass=classForName(
													"com.ralnoro.iquery.metadata.business.impl.CompoundFilterImpl"))}))
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplAllObjectsNotFilterObjects.txt"));
		}
		
		if (!isActionSupported(BusinessQueryActionType.FILTER_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplFilterNotEnabled.txt"));
		}
	
		List oldFilters = null;

		// Old filters stop being listened to before the list is replaced, so removed filters no
		// longer fire events here.
		if (!this.filters.isEmpty())
		{
			Iterator i = this.filters.iterator();
			while(i.hasNext())
			{
				FilterItem filter = (FilterItem)i.next();
				filter.removeListener(this);
			}
		}
		this.filters = goodFilters;
		if (!this.filters.isEmpty())
		{
			Iterator i = this.filters.iterator();
			while(i.hasNext())
			{
				FilterItem filter = (FilterItem)i.next();
				filter.addListener(this);
			}
		}

		fireChangeEvent("The list of filters has changed");
	}

	/**
	 * Gets the sort order precedence list. An explicitly assigned set of
	 * data items determines the order in which result rows are sorted.
	 * This list has the highest-priority item first.
	 *
	 * @return the sort order precedence.
	 */
	public List getSortOrderPrecedence()
	{
		return ListFactory.newList(sortOrderPrecedence);
	}

	/**
	 * Sets the sort order precedence list. An explicitly assigned set of
	 * data items determines the order in which result rows are sorted.
	 * This list has the highest-priority item first.
	 *
	 * @param sortOrderPrecedence
	 *          the sort order to impose.
	 */
	public void setSortOrderPrecedence(List sortOrderPrecedence) throws
		MetadataException
	{
		List goodSortOrderPrecedence = Utils.getGoodInputList(
			sortOrderPrecedence);
			
		if (!Utils.checkObjectTypes(goodSortOrderPrecedence,
			new Class[] { dataItemImplClass!=null ?  dataItemImplClass :
						  (dataItemImplClass=classForName("com.ralnoro.iquery.metadata.business.impl.DataItemImpl")) , 
						  dataItemReferenceImplClass!=null ? dataItemReferenceImplClass :
						  (dataItemReferenceImplClass=classForName("com.ralnoro.iquery.metadata.business.impl.DataItemReferenceImpl"))} ) )
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplAllObjectsNotDataItem.txt"));
		}
		
		if (!isActionSupported(
			BusinessQueryActionType.SORT_ORDER_PRECEDENCE))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortOrderPrecedenceNotSupported.txt"));
		}

		this.sortOrderPrecedence = goodSortOrderPrecedence;
		
		fireChangeEvent("The sort order list has changed");
	}
	
	/**
	 * Gets the list of result items to sort on, in sort order.
	 * 
	 * @return the effective sort order.
	 * @see #getEffectiveSortOrderPrecedence()
	 */
	public List getSortItems()
	{
		return getEffectiveSortOrderPrecedence();
	}
	
	/**
	 * Gets the sorted result items in effective sort order: first the result
	 * items that stand for the entries of the sort order precedence list, in
	 * that order, then the remaining sorted result items.
	 * 
	 * @return the effective sort order.
	 */
	public List getEffectiveSortOrderPrecedence()
	{
		List currentOrder = getSortOrderPrecedence();

		if(Logger.isDebugEnabled(this))
		{
			Logger.debug("<< DataSelectionImpl.getSortItems()",this);
			Logger.debug("The big picture is: " + getFamilyStateDebugString(),this);
			Logger.debug("Virtual sort order found: " + Utils.toString(currentOrder),this);
		}
		
		Map directlySortedResultItems = new HashMap();

		// Map each sort order entry to the sorted result item that stands for it.
		List ourResultItems = getResultItems();
		Iterator iterator = ourResultItems.iterator();
		while(iterator.hasNext())
		{
			DataItem ds = (DataItem)iterator.next();
			DataItemActionType sortDirection = ds.getSortDirection();
			if(sortDirection != null && !sortDirection.equals(DataItemActionType.SORT_NONE))
			{
				DataItem workingDataItem = ds;
				boolean reachedTop = false;
				// Walks up equivalent references until an entry of the precedence list is found.
				// Example: result item R references B, B is equivalent to its parent P, and P is
				// in the list, so R sorts in P's place.
				while(!currentOrder.contains(workingDataItem) && !reachedTop)
				{
					if(workingDataItem instanceof DataItemReferenceImpl)
					{
						DataItemReferenceImpl diri = (DataItemReferenceImpl)workingDataItem;
						if(diri.isEquivalentToParent())
						{
							DataItem newWorkingDataItem = diri.getBaseDataItem();
							// A null base item ends the walk, and contains(null) is then false, so
							// nothing is recorded.
							if (newWorkingDataItem == null) reachedTop = true;
							workingDataItem = newWorkingDataItem;
						}
						else
						{
							// The reference is not equivalent to its base item, stop here.
							reachedTop = true;
						}
					}
					else
					{
						// Not a reference, so there is nothing further to follow.
						reachedTop = true;
					}
				}

				// If we found an ancestor in the order, add an entry for the
				// ancestor that is replaced by the result item
				if(currentOrder.contains(workingDataItem))
				{
					// If two result items resolve to the same ancestor, the later one wins.
					directlySortedResultItems.put(workingDataItem, ds);
				}
			}
		}

		// Translate the sort order into this business model's result items.
		List sortOrder = new ArrayList();
		Iterator i = currentOrder.iterator();
		while (i.hasNext())
		{
			DataItem ancestor = (DataItem)i.next();
			DataItem resultItem = (DataItem)directlySortedResultItems.get(ancestor);
			
			if(resultItem != null)
			{
				sortOrder.add(resultItem);
			}
			else
			{
				Logger.debug("Did not find an equivalent result item for : " + ancestor.getIdentityString(),this);
			}
		}
		
		// Finally append the remaining sorted result items.
		iterator = ourResultItems.iterator();
		while(iterator.hasNext())
		{
			DataItem ds = (DataItem)iterator.next();
			DataItemActionType sortDirection = ds.getSortDirection();
			if(sortDirection != null && !sortDirection.equals(DataItemActionType.SORT_NONE))
			{
				if(!sortOrder.contains(ds))
				{
					sortOrder.add(ds);
				}
			}
		}

		Logger.debug("Actual sort order: " + Utils.toString(sortOrder),this);

		return sortOrder;
	}

	/**
	 * Sets the sort criteria for the given role in the business query.
	 *
	 * @param brazilianEntity the sort criteria for the role; null clears them.
	 *
	 * @param role is COLUMN or ROW; null stands for COLUMN.
	 */
	public void setSortCriteria(List brazilianEntity, Role role) throws
		MetadataException
	{
		if (!isActionSupported(BusinessQueryActionType.SORT_CRITERIA))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortCriteriaNotSupported.txt"));
		}

		if (brazilianEntity == null)
		{
			brazilianEntity = new ArrayList();
		}

		// Role constants are compared by identity; an unknown role is logged and throws.
		if (role == Role.COLUMN)
		{
			sortColumnCriteria = new ArrayList(brazilianEntity);
		}
		else if (role == Role.ROW)
		{
			sortRowCriteria = new ArrayList(brazilianEntity);
		}
		else if (role == null)
		{
			// A null role applies to the column.
			sortColumnCriteria = new ArrayList(brazilianEntity);
		}
		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplSortCriteriaRoleError.txt"),this);
			throw new IllegalArgumentException();
		}

		fireChangeEvent("Olap sort criteria has changed");
	}

	/**
	 * Gets the sort criteria for the given role.
	 *
	 * @param role one of COLUMN or ROW; null stands for COLUMN.
	 *
	 * @return the collection of sort criteria associated with the given role.
	 */
	public List getSortCriteria(Role role)
	{
		if (role == Role.COLUMN)
		{
			return sortColumnCriteria;
		}
		else if (role == Role.ROW)
		{
			return sortRowCriteria;
		}
		else if (role == null)
		{
			return sortColumnCriteria;
		}
		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortCriteriaRoleError.txt"),this);
			return new ArrayList();
		}
	}

	/**
	 * Gets the sort direction for the given role in the business query
	 * definition.
	 *
	 * @param role is one of COLUMN or ROW.
	 *
	 * @return the value being used to sort the given role.  One of ASCENDING,
	 * DESCENDING, NONE, or their respective hierarchical values.
	 */
	public BusinessQueryActionType getSortDirection(Role role)
	{
		if (role == Role.COLUMN)
		{
			return sortColumnDirection;
		}
		else if (role == Role.ROW)
		{
			return sortRowDirection;
		}
		else if (role == null)
		{
			return sortColumnDirection;
		}
		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortCriteriaRoleError.txt"),this);
			return BusinessQueryActionType.SORT_NONE;
		}
	}

	/**
	 * Sets the sort direction for the respective role in the business query
	 * definition.
	 *
	 * @param sortDirection the new sort direction.
	 *
	 * @param role is one of COLUMN or ROW.
	 */
	public void setSortDirection(
		BusinessQueryActionType sortDirection,
		Role role)
		throws MetadataException
	{
		if (!isActionSupported(sortDirection))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortDirectionNotSupported.txt"));
		}

		if (role == Role.COLUMN)
		{
			this.sortColumnDirection = sortDirection;
		}
		else if (role == Role.ROW)
		{
			this.sortRowDirection = sortDirection;
		}
		else
		if (role == null)
		{
			// A null role applies to the column.
			this.sortColumnDirection = sortDirection;
		}
		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplSortCriteriaRoleError.txt"),this);
			throw new IllegalArgumentException();
		}

		fireChangeEvent("Olap sort direction has changed");
	}

	/**
	 * Sets the total type for the given role.
	 *
	 * @param totalType is one of the TOTAL_* values.
	 *
	 * @param role is one of COLUMN or ROW.
	 */
	public void setTotalType(String totalType, Role role)
		throws MetadataException
	{
		if (!isActionSupported(BusinessQueryActionType.TOTAL))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplTotalingNotSupported.txt"));
		}

		if (role == Role.COLUMN)
		{
			totalColumnType = totalType;
		}
		else if (role == Role.ROW)
		{
					totalRowType = totalType;
		}
		else if (role == null)
		{
			// A null role applies to the column.
			totalColumnType = totalType;
		}
		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplTotalingRoleError.txt"),this);
			throw new IllegalArgumentException();
		}

		fireChangeEvent("The totaling of result items has changed");
	}

	/**
	 * Gets the total type for the given role.
	 *
	 * @param role is one of COLUMN or ROW.
	 *
	 * @return the value being used to total the given role.
	 */
	public String getTotalType(Role role)
	{
		if (role == Role.COLUMN)
		{
			return totalColumnType;
		}
		else if (role == Role.ROW)
		{
			return totalRowType;
		}
		else if (role == null)
		{
			return totalColumnType;
		}
		else
		{
			Logger.error(
				IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplTotalingRoleError.txt"), this);
			return "TOTAL_NONE";
		}
	}

	/**
	 * Sets the total label to the passed in value.
	 *
	 * @param totalLabel is a string.
	 *
	 * @param role is one of COLUMN or ROW.
	 *
	 * @param totalKind is ALLTOTAL, GRANDTOTAL or SUBTOTAL.
	 */
	public void setTotalLabel(String totalLabel, Role role, String totalKind)
		throws IllegalArgumentException
	{
		if (role == Role.COLUMN)
		{
			// ALLTOTAL sets both the grand total and the subtotal label; reading ALLTOTAL returns
			// the grand total label.
			if (totalKind.equals("ALLTOTAL"))
			{
				grandTotalColumnLabel = totalLabel;
				subTotalColumnLabel = totalLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				grandTotalColumnLabel = totalLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				subTotalColumnLabel = totalLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"),this);
				throw new IllegalArgumentException();
			}
		}
		else if (role == Role.ROW)
		{
			if (totalKind.equals("ALLTOTAL"))
			{
				grandTotalRowLabel = totalLabel;
				subTotalRowLabel = totalLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				grandTotalRowLabel = totalLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				subTotalRowLabel = totalLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"), this);
				throw new IllegalArgumentException();
			}
		}

		else if (role == null)
		{
			if (totalKind.equals("ALLTOTAL"))
			{
				grandTotalColumnLabel = totalLabel;
				subTotalColumnLabel = totalLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				grandTotalColumnLabel = totalLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				subTotalColumnLabel = totalLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"), this);
				throw new IllegalArgumentException();
			}
		}

		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplTotalingRoleError.txt"), this);
			throw new IllegalArgumentException();
		}

		fireChangeEvent("The total label of result items has changed");
	}

	/**
	 * Gets the label to display in the axis of the given role.
	 *
	 * @param role is one of COLUMN or ROW.
	 * @param totalKind is ALLTOTAL, GRANDTOTAL or SUBTOTAL
	 */
	public String getTotalLabel(Role role, String totalKind)
	{
		if (role == Role.COLUMN)
		{
			if (totalKind.equals("ALLTOTAL"))
			{
				return grandTotalColumnLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				return grandTotalColumnLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				return subTotalColumnLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"), this);
				// An unknown kind returns a single space, while an unknown role returns an empty
				// string.
				return " ";
			}
		}
		else if (role == Role.ROW)
		{
			if (totalKind.equals("ALLTOTAL"))
			{
				return grandTotalRowLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				return grandTotalRowLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				return subTotalRowLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"), this);
				return " ";
			}
		}
		else if (role == null)
		{
			if (totalKind.equals("ALLTOTAL"))
			{
				return grandTotalColumnLabel;
			}

			else if (totalKind.equals("GRANDTOTAL"))
			{
				return grandTotalColumnLabel;
			}

			else if (totalKind.equals("SUBTOTAL"))
			{
				return subTotalColumnLabel;
			}

			else
			{
				Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidTotalLabel.txt"), this);
				return " ";
			}
		}

		else
		{
			Logger.error(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplTotalingRoleError.txt"), this);
			// This differs from the single space returned for an unknown total kind.
			return "";
		}
	}

	/**
	 * Sets the solve order precedence: result items or roles in the order
	 * they should be solved.
	 */
	public void setSolveOrderPrecedence(List solveOrderPrecedence) throws
		MetadataException
	{
		if (!isActionSupported(BusinessQueryActionType.SOLVE_ORDER_PRECEDENCE))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplSolveOrderNotEnabled.txt"));
		}
		
		// A null list throws a NullPointerException here, after the action check.
		Iterator i = solveOrderPrecedence.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			if (o instanceof DataItem)
			{
				// Solve order entries that are data items must already be result items; Role
				// entries are accepted as they are.
				if (!resultItems.keySet().contains(o))
				{
					throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
					"BusinessQueryImplSolveOrderError.txt"));
				}
			}
			else if (o instanceof Role)
			{
				// OK
			}
			else
			{
				throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
					"BusinessQueryImplSolveOrderRoleError.txt"));
			}
		}

		this.solveOrderPrecedence = new ArrayList(solveOrderPrecedence);

		fireChangeEvent("The solve order has changed");
	}

	/**
	 * Gets the solve order precedence: result items or roles in the order
	 * they should be solved.
	 */
	public List getSolveOrderPrecedence()
	{
		return ListFactory.newList(solveOrderPrecedence);
	}

	/**
	 * Gets a particular property value.
	 */
	public boolean getQueryProperty(BusinessQueryProperty key)
	{
		Object property = null;

		if (key != null)
		{
			property = queryProperties.get(key);
		}
		else
		{
			String message = IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplkeyNull.txt");
			throw new IllegalArgumentException(message);
		}

		// Every key gets a default value in init(), so this unboxing is only a problem for a key
		// that has no default.
		return ((Boolean)property).booleanValue();
	}

	/**
	 * Sets a particular property value such that the given property is added to
	 * the set of properties used during execution.
	 */
	public void setQueryProperty(BusinessQueryProperty key, boolean propertyValue)
		throws MetadataException
	{
		if (key == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplQueryPropertyNoNull.txt"));
		}
		
		if (key == BusinessQueryProperty.RETURN_DISTINCT_VALUES
			&& !isActionSupported(BusinessQueryActionType.PROPERTY_RETURN_DISTINCT_VALUES))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplPROPERTY_RETURN_DISTINCT_VALUESNotSupported.txt"));
		}
		if (key == BusinessQueryProperty.EXCLUDE_EMPTY_DATA
			&& !isActionSupported(BusinessQueryActionType.PROPERTY_EXCLUDE_EMPTY_DATA))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplPROPERTY_EXCLUDE_EMPTY_DATANotSupported.txt"));
		}
		if (key == BusinessQueryProperty.RETURN_UNFORMATTED_DATA
			&& !isActionSupported(BusinessQueryActionType.PROPERTY_RETURN_UNFORMATTED_DATA))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplPROPERTY_RETURN_UNFORMATTED_DATANotSupported.txt"));
		}
		
		// Keys are always present after init(); the else branch covers a map that a subclass has
		// changed.
		if (queryProperties.containsKey(key))
		{
			// Avoid firing a change event when value is the same
			if(((Boolean)queryProperties.get(key)).booleanValue() != propertyValue)
			{
				queryProperties.put(key, new Boolean(propertyValue));
				fireChangeEvent("A query property has changed");
			}
		}
		else
		{
			queryProperties.put(key, new Boolean(propertyValue));
			fireChangeEvent("A query property has changed");
		}
	}

	/**
	 * Gets the empty data format.
	 *
	 * @return the value to display for empty data.
	 */
	public String getEmptyDataFormat()
	{
		return emptyDataFormat;
	}

	/**
	 * Sets the empty data format.
	 *
	 * @param emptyDataFormat the custom empty data format.
	 */
	public void setEmptyDataFormat(String emptyDataFormat) throws MetadataException
	{
		if (emptyDataFormat == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplNullEmptyData.txt"));
		}
		
		if (!isActionSupported(BusinessQueryActionType.FORMAT_EMPTY))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplFORMAT_EMPTYNotSupported.txt"));
		}
		
		this.emptyDataFormat = emptyDataFormat;

		fireChangeEvent("The empty data format has changed");			
	}

	/**
	 * Adds a data item with the given role to the result items and fires a
	 * change event for the list of result items.
	 *
	 * @param item
	 *          is the data item.
	 *
	 * @param role
	 *          is the role for the data item.
	 */
	public void addResultItem(DataItem item, Role role) throws
		MetadataException
	{
		if(item == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplMapItemNull.txt"));
		}
		
		warnOfPotentialIllegalModelUsage(item);
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}
		
		addDataItemToResultList(item, role);
			
		rebuildCachedItems();
		fireChangeEvent("The list of result items has changed");
	}

	/**
	 * Returns the list of properties that cause the definition of the resultset
	 * to change.
	 * 
	 * @return the list of events that cause the query definition to change.
	 */
	protected List getEventsThatCauseQueryDefinitionToChange()
	{
		return EVENTS_THAT_CAUSE_QUERY_DEFINITION_CHANGE;
	}
	
	/**
	 * Fires the supplied property change event and, in addition to firing the
	 * supplied event, fires a more explicit event regarding the definition of
	 * the query if the supplied event requires it, e.g. causes the query
	 * definition to change.
	 * 
	 * @param propertyName the name of the property that has just changed.
	 */
	protected void fireChangeEvent(String propertyName)
	{
		// Every change is fired under its own name; names in the list of query-definition events
		// also fire the broader definition-changed event afterwards.
		super.fireChangeEvent(propertyName);
		// Subclasses extend the trigger set by overriding
		// getEventsThatCauseQueryDefinitionToChange.
		if (getEventsThatCauseQueryDefinitionToChange().contains(propertyName))
		{
			super.fireChangeEvent("The query's definition has changed and may cause different resultset results since prior to the definition change.");
		}
	}
	
	/**
	 * Adds the data items of the supplied list with the given role to the
	 * result items and fires a change event for the list of result items.
	 *
	 * @param objects is the list of data items.
	 *
	 * @param role is the role for all of the data items
	 */
	public void addResultItems(List objects, Role role) throws
		MetadataException
	{
		if (objects == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.
			getStringResource("BusinessQueryImplMapItemNull.txt"));
		}
					
		if (!Utils.checkObjectTypes(objects, new Class[] 
									{ dataItemImplClass!=null ?  dataItemImplClass : 
									  (dataItemImplClass=classForName("com.ralnoro.iquery.metadata.business.impl.DataItemImpl"))
									  , dataItemReferenceImplClass!=null ? dataItemReferenceImplClass :
									  (dataItemReferenceImplClass=classForName("com.ralnoro.iquery.metadata.business.impl.DataItemReferenceImpl"))}))
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplAllObjectsNotDataItem.txt"));
		}

		warnOfPotentialIllegalModelUsage(objects);

		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}

		Iterator iterator = objects.iterator();
		while (iterator.hasNext())
		{
			Object next = iterator.next();
			if (next instanceof DataItem)
			{	
				addDataItemToResultList((DataItem)next, role);
			}
		}

		rebuildCachedItems();

		fireChangeEvent("The list of result items has changed");
	}
	
	/**
	 * Adds an object to the list of result items at the supplied position.  
	 * Objects already in the list move further down or up the list.
	 * 
	 * @param item the item being added.
	 * @param role its role
	 * @param index the position in the list to insert the new item.
	 */
	public void insertResultItemsAt(DataItem item, Role role, int index) throws
		MetadataException
	{
		if(item == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplMapItemNull.txt"));
		}
		if(index < 0)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplIndexValueZero.txt"));
		}
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}
		
		// An item that is already present is rejected instead of being moved, because the map
		// allows each item only once.
		if(!resultItems.containsKey(item))
		{
			int itemCount = resultItems.size();
			// Inserting at the end is a plain put; any other index rebuilds the insertion-ordered
			// map. Example: items A,B,C with index 1 give A,X,B,C.
			if(index != itemCount)
			{
				ArrayList items = new ArrayList(resultItems.keySet());
				ArrayList roles = new ArrayList(resultItems.values());
				// The map is cleared without removing listeners, and addDataItemToResultList adds
				// them again; whether a second registration duplicates events depends on
				// addListener.
				resultItems.clear();  // The listeners stay registered; the items are added back
								      // again in the right order below.
				for (int i=0; i<itemCount; i++)
				{
					// An index greater than the item count never matches i, so the new item is
					// silently dropped while a change event still fires.
					if(i==index) addDataItemToResultList(item, role);
					addDataItemToResultList((DataItem)items.get(i), (Role)roles.get(i));
				}	
				items = null;
				roles = null;
			}
			else
			{
				addDataItemToResultList(item, role);
			}
				
			rebuildCachedItems();
			fireChangeEvent("The list of result items has changed");	
		}
		else
		{
			String message = 
				IQMetadataResourceBundle.getMessageString(
					"BusinessQueryImplDataItemExist.fmt.txt",
					new String[]{((BusinessModelObjectImpl) item).getIdentityString()});
			throw new MetadataException(message);
		}
	}
	
	/**
	 * Adds the resultItem to the list and starts listening to it.
	 */
	private void addDataItemToResultList(DataItem dataItem, Role roleItem)
	{
		resultItems.put(dataItem,roleItem);
		dataItem.addListener(this);
	}

	/**
	 * Removes a result item from the list of result items.
	 *
	 * @param ds
	 *          the result item to remove.
	 */
	public void removeResultItem(DataItem ds)
		throws MetadataException
	{
		Utils.ensureNonNullArgument(ds);
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}

		removeDataItemFromResultList(ds);
		rebuildCachedItems();
		fireChangeEvent("The list of result items has changed");
	}

	/**
	 * Removes result items from the list of result items.
	 *
	 * @param dataSelectionItems
	 *          the result items to remove.
	 */
	public void removeResultItems(List dataSelectionItems)
		throws MetadataException
	{
		List goodInputList = Utils.getGoodInputList(dataSelectionItems);
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}

		if (goodInputList != null)
		{
			Iterator iterator = goodInputList.iterator();

			while (iterator.hasNext())
			{
				Object next = iterator.next();
				if (next instanceof DataItem)
				{
					removeDataItemFromResultList((DataItem)next);
				}
			}

			rebuildCachedItems();

			fireChangeEvent("The list of result items has changed");
		}
	}

	/**
	 * Removes the resultItem from the list and stops listening to it.
	 */
	private void removeDataItemFromResultList(DataItem dataItem)
	{
		resultItems.remove(dataItem);
		dataItem.removeListener(this);
	}

	/**
	 * Replaces the result items with the supplied data items, all with
	 * a null role.
	 *
	 * @param resultItems
	 *          the new result items.
	 */
	public void setResultItems(List resultItems) throws
		MetadataException
	{
		List goodInputList = Utils.getGoodInputList(resultItems);
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}

		// The old items are detached before clearing so that they no longer forward events; all
		// new items get a null role.
		Iterator i = this.resultItems.keySet().iterator();
		while(i.hasNext())
		{
			DataItem dataItem = (DataItem)i.next();
			dataItem.removeListener(this);
		}
		this.resultItems.clear();
	
		addResultItems(goodInputList, null);
	}
	
	/**
	 * Builds the <code>cachedResultItems</code> and 
	 * <code>cachedDataItemsByRole</code> based on the current
	 * contents of the private <code>result items</code>
	 * member variable. 
	 */
	private void rebuildCachedItems()
	{
		cachedDataItemsByRole = new HashMap();
		cachedResultItems = ListFactory.newList();
		// The cached lists follow the insertion order of resultItems; a null role is a valid key
		// in the per-role map.
		Iterator iter = resultItems.keySet().iterator();
		while(iter.hasNext())
		{
			DataItem dataItem = (DataItem)iter.next();
			Role role = (Role)resultItems.get(dataItem);
			List dsList = (List)cachedDataItemsByRole.get(role);
			if(dsList == null)
			{
				dsList = ListFactory.newList();
				cachedDataItemsByRole.put(role, dsList);
			}
			dsList.add(dataItem);
			cachedResultItems.add(dataItem);
		}
	}
	
	/**
	 * Gets the list of result items.  This list doesn't indicate their roles.
	 *
	 * @return the list of result items of this data selection.
	 */
	public List getResultItems()
	{
		return ListFactory.newList(cachedResultItems);
	}
	
	/**
	 * Gets the list of effective result items.  This includes the parent query's
	 * effective result items even if they are not explicitly listed in this model's usage lists.
	 *
	 * @return the list of effective result items.
	 */
	public List getEffectiveResultItems()
	{
		BusinessQuery parentQuery = getParentQuery();
		List effectiveResultItems;
		if (parentQuery != null)
		{
			// Combine the parent query's result items with the child result items before
			// we return the effective result items.
			List childResultItems = getResultItems();
			effectiveResultItems = new ArrayList();
			effectiveResultItems.addAll(childResultItems);
			Iterator i = parentQuery.getEffectiveResultItems().iterator();
			while (i.hasNext())
			{
				DataItem item = (DataItem)i.next();
				if (!effectiveResultItems.contains(item))
				{
					// If a reference to this item already exists in this list, then
					// don't add the base data item, or we'll have two of them.
					boolean referenceExists = false;
					// A parent item that is already present through a reference in this selection
					// is skipped, so it does not appear twice.
					for (Iterator j = childResultItems.iterator();j.hasNext(); /**/)
					{
						DataItem item2 = (DataItem)j.next();
						if ((item2 instanceof DataItemReference) &&
							((DataItemReference)item2).getBaseDataItem()==item)
						{
							referenceExists = true;
							break;
						}
					}
					
					if (!referenceExists)
					{
						effectiveResultItems.add(item);
					}
				}
			}
		}
		else
		{
			effectiveResultItems = getResultItems();
		}
		
		return effectiveResultItems;
	}
	
	/**
	 * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl#getRelevantRules(java.lang.Class)
	 */
	public List getRelevantRules(Class ruleClass)
	{
		return getEffectiveRules(ruleClass);
	}
		
	/**
	 * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl#getEffectiveRules(java.lang.Class)
	 */
	public List getEffectiveRules(Class ruleClass)
	{
		List effectiveRules = new ArrayList();
		effectiveRules = getBusinessModel().getObjects(true, ruleClass);

		// Keep only the last governing rule and the last drill-through
		// rule in the list.
		if (!effectiveRules.isEmpty())
		{
			boolean foundGoverningRuleAlready = false;
			boolean foundDrillThroughRuleAlready = false;
			// Walking backwards keeps the last Governing and the last DrillThroughToDetail, and
			// removing an element does not shift the indexes still to be visited.
			for (int i=effectiveRules.size()-1; i>=0; i--)
			{
				Object rule = effectiveRules.get(i);
				if (rule instanceof Governing)
				{
					if (foundGoverningRuleAlready)
					{
						effectiveRules.remove(i);
						continue;
					}
					
					// Remember that we saw one
					foundGoverningRuleAlready = true;
				}
				else if (rule instanceof DrillThroughToDetail)
				{
					if (foundDrillThroughRuleAlready)
					{
						effectiveRules.remove(i);
						continue;
					}
					
					foundDrillThroughRuleAlready = true;
				}
			}
		}

		return effectiveRules;
	}

	/**
	 * Gets the role of the supplied data item in this business query.
	 * 
	 * @param dataItem
	 * @return the role of the data item.
	 */
	public Role getResultItemRole(DataItem dataItem)
	{
		Role role = null;
		if(resultItems.containsKey(dataItem))
		{
			role = (Role)resultItems.get(dataItem);
		}
		else
		{
			// The dataItem is not in the result list.  If it is in the
			// effective results list then it must be hidden.  Otherwise
			// it is not at all used by this business query.
			List effectiveResultItems = getEffectiveResultItems();
			// An item inherited through the parent query is reported as HIDDEN; an item that is
			// not used at all gets null.
			if (effectiveResultItems.contains(dataItem))
			{
				role = Role.HIDDEN;
			}
		}
		return role;
	}

	/**
	 * Sets the role for the data item in this data selection and fires a
	 * change event for the role of a result item.
	 *
	 * @param dataItem the data item.
	 *
	 * @param newRole the new role of the data item.
	 */
	public void setResultItemRole(DataItem dataItem, Role newRole)
		throws MetadataException
	{
		if(dataItem == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplMapItemNull.txt"));
		}
		
		if (!isActionSupported(BusinessQueryActionType.RESULT_ITEM))
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"DataSelectionImplAddResultItemNotEnabled.txt"));
		}
		
		if(resultItems.containsKey(dataItem))
		{
			resultItems.put(dataItem,newRole);
			rebuildCachedItems();
			fireChangeEvent("The role of a result item has changed");
		}
		else
		{
			throw new MetadataException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplDataItemNotResult.txt"));
		}
	}

	/**
	 * Gets the list of result items that have the supplied role.
	 * @return the list of result items with the supplied role.
	 */
	public List getResultItems(Role role)
	{
		List roleItems = (List)cachedDataItemsByRole.get(role);

		List returnList; 
		if(roleItems == null )
		{
			returnList = ListFactory.newList();
		}
		else
		{
			returnList = ListFactory.newList(roleItems);
		}
		return returnList;
	}

	/**
	 * Returns the data selection's input structure.
	 * 
	 * @return the business query's structure of data.
	 */
	public StructureOfData getInputStructure()
	{
		return super.getStructure();
	}

	/**
	 * Gets reasons that the filter assignments are not valid for this 
	 * business query.
	 * 
	 * @return the list of reasons that the assigned filters are incompatible with
	 * 		   the data selection.
	 */
	private List getReasonsFilterAssignmentsNotValid()
	{
		List reasons = new ArrayList();
		StructureOfData structure = getInputStructure();
		if(structure.isOLAP())
		{
			Iterator iter = filters.iterator();
			DataItem dataItem = null;
			while(iter.hasNext())
			{
				boolean foundInList = false;

				FilterItem filter = (FilterItem)iter.next();
				// Only the first data item of each filter is examined, and the filter is expected
				// to have at least one.
				dataItem = (DataItem)filter.getDataItems(0).get(0);
				List resourceListReasons = dataItem.getReasonsUnusable();
				
				if(resourceListReasons.size() == 0)
				{
					// Eliminate any wrappers. 
					while (dataItem instanceof DataItemReference)
					{
						dataItem = ((DataItemReference)dataItem).getBaseDataItem();
					}
							
					Iterator resultItemIter = resultItems.keySet().iterator();
					while (resultItemIter.hasNext() && !foundInList)
					{
						DataItem resItem = (DataItem)resultItemIter.next();
						// Eliminate any wrappers. 
						while (resItem instanceof DataItemReference)
						{
							resItem = ((DataItemReference)resItem).getBaseDataItem();
						}
						if(resItem == dataItem)
							foundInList = true;
					}
	
					// A filtered item that is not a result item must not share its
					// dimension with any of the result items.
					if(!foundInList)
					{
						try
						{
							String fSource = BusinessQueryOLAPUtil.getDimensionName(this, dataItem);
			
							Iterator dItemIterator = resultItems.keySet().iterator();
							while(dItemIterator.hasNext())
							{
								DataItem di = (DataItem)dItemIterator.next();
								String source = BusinessQueryOLAPUtil.getDimensionName(this, di);
								// A reason is added for every result item in the same dimension,
								// so one filter can give several reasons.
								if(fSource.equalsIgnoreCase(source))
								{
									String message =
										IQMetadataResourceBundle.getStringResource(
										"DataSelectionImplOneDataItemPerDim.txt");
									Reason reason = new Reason(dataItem, 4, 12, message);
									reasons.add(reason);
								}
							}
						}
						catch (MetadataException e)
						{
							// A dimension that cannot be resolved ends the check for this filter.
						}
					}
				}
				else
				{
					reasons.addAll(resourceListReasons);
				}
			}

			return reasons;
		} // if (olap)
		else
		{
			return reasons;
		}
	}

	/**
	 * Gets reasons that the role assignments are not valid for this business
	 * query.
	 * 
	 * @return the list of reasons that the data selection's roles are incompatible.
	 */
	private List getReasonsRoleAssignmentsNotValid()
	{
		List reasons = new ArrayList();
		StructureOfData structure = getInputStructure();
		if(structure.isRelational())
		{
			Iterator iter = resultItems.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry entrySet = (Map.Entry)iter.next();
				DataItem key = (DataItem)entrySet.getKey();
				Role value = (Role)entrySet.getValue();
				if (value != null)
				{
					if (value != Role.COLUMN && 
						value != Role.ROW &&
						value != Role.BACKGROUND &&
						value != Role.HIDDEN)
					{
						String message = 
							IQMetadataResourceBundle.getStringResource(
								"BusinessQueryImplRoleError.txt");
						Reason rrr = new Reason(key, 3, 10, message);
						reasons.add(rrr);
					}
				}
			}
			return reasons;
		}
		else if(structure.isOLAP())
		{
			// Checks the roles used within each dimension and the counts of
			// column, row and page roles.
			Iterator iter = resultItems.entrySet().iterator();
			
			DataItem key = null;
			Role value = null;
			String source = null;
			String messageText = null;
			Map rolesUsedByDims = new HashMap();
			int colRoles = 0;
			int rowRoles = 0;
			int pageRoles = 0;
			while(iter.hasNext())
			{
				Map.Entry entrySet = (Map.Entry)iter.next();
				key = (DataItem)entrySet.getKey();
				value = (Role)entrySet.getValue();
				
				if (value == Role.COLUMN)
				{
					colRoles++;
				}
				
				else if (value == Role.ROW)
				{
					rowRoles++;
				}
				
				else if (value == Role.PAGE)
				{
					pageRoles++;
				}
				
				try
				{
					source = BusinessQueryOLAPUtil.getDimensionName(this, key);
					boolean bTime = BusinessQueryOLAPUtil.isInMeasureDimension(this, key);					
					
					// Conflicts are only checked when the dimension has been seen before. The
					// value is stored again after the try, so on a lookup failure a null or stale
					// source key can be recorded.
					if (rolesUsedByDims.containsKey(source))
					{
						if (!bTime)
						{
							messageText = 
								IQMetadataResourceBundle.getStringResource(
									"BusinessQueryImplRoleMeasureError.txt");
							Reason rrr = new Reason(key, 3, 12, messageText);
							reasons.add(rrr);
							messageText = null;
						}
						
						Role usedRole = (Role)rolesUsedByDims.get(source);
						
						if (usedRole == Role.BACKGROUND || value == Role.BACKGROUND)
						{
							messageText = 
								IQMetadataResourceBundle.getStringResource(
									"BusinessQueryImplRoleOneMeasureError.txt");
							Reason rrr = new Reason(key, 3, 14, messageText);
							reasons.add(rrr);
							messageText = null;
						}						
						
						// Items from one dimension must all have the same role; two null roles
						// count as equal.
						if ((value != null || usedRole != null) && value != usedRole)
						{
							messageText = 
								IQMetadataResourceBundle.getStringResource(
									"BusinessQueryImplRoleToRoleError.txt");
							Reason rrr = new Reason(key, 3, 11, messageText);
							reasons.add(rrr);
							messageText = null;
						}
						
						if (value != null && usedRole == null)
						{
							rolesUsedByDims.put(source, value);
						}
					}
				} 
				catch (MetadataException e)
				{
					String s = e.toString();
					Reason rrr = new Reason(key, 3, 0, s);
					reasons.add(rrr);
					
				}
				rolesUsedByDims.put(source, value);				
			}
			// Pages require both rows and columns.
			if (pageRoles > 0)
			{
				if (colRoles == 0 || rowRoles == 0)
				{
					String message = 
						IQMetadataResourceBundle.getStringResource(
							"BusinessQueryImplRoleOrderError.txt");
					Reason rrr = new Reason(null, 3, 17, message);
					reasons.add(rrr);
				}
			}
			
			// Rows require columns.
			if (rowRoles > 0)
			{
				if (colRoles == 0)
				{
					String message = 
						IQMetadataResourceBundle.getStringResource(
							"BusinessQueryImplRoleOrderError.txt");
					Reason rrr = new Reason(null, 3, 17, message);
					reasons.add(rrr);
				}
			}
		return reasons;
		}
		return reasons;	// unknown structure
	}
	
	/**
	 * Gets the first set of connection information values that are used by the
	 * query on the passed dataItem.
	 * 
	 * @param dataItem
	 * @return first array of connection property values of the cube incl. user/pw.
	 * @throws MetadataException
	 */
	public ArrayList getCubeConnectionProperties(OlapItem dataItem)
		throws MetadataException
	{
		ArrayList ca = new ArrayList(4);

		String cubeHostname = null;
		String cubePort = null;
		String cubeUsername = null;
		String cubePassword = null;

		Dimension dim = dataItem.getOwningDimension();
		if (dim != null)
		{
			Cube cube = dim.getOwningCube();
			if (cube != null)
			{
				OlapSchema oS = cube.getOwningOlapSchema();
				if (oS != null)
				{
					List softwareServers = oS.getSoftwareServers();
					if(softwareServers.size() > 0)
					{
						// Only the first server, connection and credentials are used; the list
						// always holds host, port, user and password in that order, with null for
						// any value not found.
						List connections = ((SoftwareServer) softwareServers.get(0)).getConnections();
	
						if (connections.size() > 0)
						{
							Connection connection = (Connection)connections.get(0);
	
							cubeHostname = connection.getHostname();
							cubePort = connection.getPort();

							List l = connection.getCredentialsList();
							if (l != null && 0 != l.size())
							{
								Credentials credentials = (Credentials) l.get(0);
								if (credentials != null)
								{
									cubeUsername = credentials.getUserid();
									cubePassword = credentials.getPassword();
								}
							}
						}
					}
				}
			}
		}

		ca.add(cubeHostname);
		ca.add(cubePort);
		ca.add(cubeUsername);
		ca.add(cubePassword);

		return ca;
	}			
	
	/**
	 * 
	 * Indicates if the business query properties could yield an implementation
	 * technology that could execute the query.
	 * 
	 * @return true if there are no known failures preventing this business query from being used
	 * @see com.ralnoro.iquery.metadata.business.impl.BusinessModelImpl#getReasonsNotValid()
	 */
	public boolean isValid()
	{
		return getReasonsNotValid().size() == 0;
	}
	
	/**
	 * Gets the reasons why the query isn't usable.
	 * 
	 * @return the list of reasons why objects might not be ready for use.
	 */
	public List getReasonsNotValid()
	{
		List reasons = new ArrayList();
		reasons.addAll(getReasonsResultItemsNotValid());
		reasons.addAll(getReasonsRoleAssignmentsNotValid());
		reasons.addAll(getReasonsBusinessModelObjectUsesNotValid());
		reasons.addAll(getReasonsResultIDsNotValid());
		reasons.addAll(getConstantOnlyReasons());
		reasons.addAll(getReasonsFilterAssignmentsNotValid());
		reasons.addAll(getReasonsSortNotValid());
		
		if( reasons.size() > 0)
		{
			if(Logger.isDebugEnabled(this))
			{
				Logger.debug(
					"DataSelectionImpl.getReasons() is returning a non-empty list for this data selection: " +
					getIdentityString(),this);
				Logger.debug(" ... reasons are: "+reasons.toString(),this);
				Logger.debug("State of business model family:",this);
				Logger.debug(getFamilyStateDebugString(),this);
			}
		}
		
		return reasons;
	}
	
	/**
	 * Gets reasons that the data selection is not valid because none of its
	 * result items is shown.
	 * 
	 * @return the list of reasons that the data selection's result items are not usable.
	 */
	private List getReasonsResultItemsNotValid()
	{
		List reasons = new ArrayList();
		List resultItems = getResultItems();
		
		boolean foundResultItem = false;
		Iterator resultItemsIterator = resultItems.iterator();
		while (resultItemsIterator.hasNext())
		{
			DataItem ds = (DataItem)resultItemsIterator.next();
			if (!ds.isHidden())
			{
				foundResultItem = true;
				break;
			}
		}
		
		if (!foundResultItem)
		{
			reasons.add(new Reason(this, 2, 72,
								   IQMetadataResourceBundle.getStringResource("DataSelectionImplNoReturnedResultItem.txt")));
		}
		
		return reasons;
	}

	/**
	 * Gathers reasons from the business model objects that positively
	 * indicate that one or more of them cannot be used.  Note that the lack
	 * of reasons from this method cannot assure that all of the business
	 * model objects are usable.
	 * 
	 * @return the list of Reasons that indicate if any of the business model objects
	 * cannot be used as part of the business query.
	 */
	private List getReasonsBusinessModelObjectUsesNotValid()
	{
		List reasons = new ArrayList();
		
		List allBusModelObjs = getAllEffectiveReferencedBusinessModelObjects();

		// For each business model object, use the object's own internal
		// methods to determine if it is usable.
		Iterator busModObjIter = allBusModelObjs.iterator();
		while(busModObjIter.hasNext())
		{
			BusinessModelObject busModObj = (BusinessModelObject)busModObjIter.next();
			List resourceListReasons = busModObj.getReasonsUnusable();
			reasons.addAll(resourceListReasons);
		}	
		return reasons;	
	}
	
	/**
	 * Gets reasons why there are multiple result items with the same result ID.
	 * 
	 * @return the list of Reasons that indicate that there is more than one result item
	 * with the same result ID.
	 */
	private List getReasonsResultIDsNotValid()
	{
		List reasons = new ArrayList();
		List resultItems = getResultItems();
		
		Map resultIDToResultItemMap = new HashMap();
		
		// Determine if any result items have a result ID that is already being used
		// by another result item.
		Iterator resultItemsIterator = resultItems.iterator();
		while (resultItemsIterator.hasNext())
		{
			DataItem ds = (DataItem)resultItemsIterator.next();
			
			String resultID_ds = ds.getResultSetID();
			DataItem conflictingItem = (DataItem)resultIDToResultItemMap.get(resultID_ds);
			if(conflictingItem != null)
			{
				Reason reason = null;
				// The same object found again means a duplicate entry; a different object means
				// two items share a result ID.
				if(conflictingItem == ds)
				{
					// One item appears multiple times in the list of result items.
					String message = 
						IQMetadataResourceBundle.getStringResource(
						"BusinessQueryImplSameDataItemMultiple.txt");
					reason = new Reason(ds, 2, 24, message);
				}
				else
				{
					// Two different items share a result ID.
					String message = 
						IQMetadataResourceBundle.getStringResource(
						"BusinessQueryImplMultipleDataItemInQuery.txt");
					reason = new Reason(ds, 2, 23, message);
				}										
				reasons.add(reason);
			}
			else
			{
				resultIDToResultItemMap.put(resultID_ds, ds);
			}
		}
		
		return reasons;
	}
	
	/**
	 * Gathers reasons for a selection without data sources or with only
	 * constant result items.
	 * 
	 * @return the list of Reasons for missing data sources or constant-only result items.
	 */
	private List getConstantOnlyReasons()
	{
		boolean allConstant = false;
		List reasons = new ArrayList();
		
		List effectiveRI = getEffectiveResultItems();
		
		if (getStructure().isRelational())
		{
			allConstant = true;
			Iterator ei = effectiveRI.iterator();
			while (ei.hasNext() && allConstant)
			{
				ExpressionInterface exp = ((DataItem)ei.next()).getExpression();
				if (!(exp instanceof ConstantExpression))
				{
					allConstant = false;
				}
			}
			
			List qcl = new ArrayList();		
			for(int i = 0; i < effectiveRI.size(); i++)
			{
				DataItem di = (DataItem)effectiveRI.get(i);
				List resource = di.getResources(qualifiedColumnClass!=null
						? qualifiedColumnClass :
						(qualifiedColumnClass = classForName("com.ralnoro.iquery.metadata.business.QualifiedColumn") ),
						65535);
				qcl.addAll(resource);
			}
	
			List fl = getEffectiveFilters();
			FilterItem fi = null;
	
			if (fl != null && fl.size() > 0)
			{
				// Only the first effective filter is searched for column resources.
				fi = (FilterItem)fl.get(0);
			}
	
			if (fi != null)
			{
				List resources = 
					fi.getExpression().getResources(
						qualifiedColumnClass!=null
						? qualifiedColumnClass :
						(qualifiedColumnClass = classForName("com.ralnoro.iquery.metadata.business.QualifiedColumn") ),
						65535);
				qcl.addAll(resources);
			}
			
			// No column resources and not all constant: there is no data source. An empty result
			// list also ends here, because allConstant then stays true and the check does not
			// apply.
			if(qcl.size() == 0 && allConstant == false)
			{
				String message = 
					IQMetadataResourceBundle.getStringResource(
						"DataSelectionImpl.NoDataSources.txt");
				reasons.add(
					new Reason(this, 2, 71, message));
			}
		}
					
		if(effectiveRI.size() > 0 && allConstant == true)
		{
			String message = 
				IQMetadataResourceBundle.getStringResource(
					"DataSelectionImpl.NoDataSources.txt");
			reasons.add(
				new Reason(this, 2, 26, message));
		}
		
		return reasons;
	}
	
	/**
	 * Gets reasons related to sorting that make this  particular data selection 
	 * inconsistent or incompatible with its effective data sources.
	 * 
	 * @return list of reasons related to the sort that cause the data selection to
	 * 		   be inconsistent or incompatible.
	 */
	private List getReasonsSortNotValid()
	{
		List reasons = new ArrayList();		

		try
		{
			String serverAttr = getServerProperties().getServerAttributeValue(ServerAttribute.SUPPORTS_ORDERBY_UNRELATED_MEASURE);      			
	
			// Only checked when the server does not support sorting by an unrelated measure
			if(serverAttr == null || !serverAttr.equalsIgnoreCase("true"))
			{
				//Check if any measure being sorted on is not in resultItems list
				List sortedDataItemList = getEffectiveSortOrderPrecedence();
				List resultItems = getResultItems();
				
				Iterator i = sortedDataItemList.iterator();
				while (i.hasNext())
				{
					DataItem di = (DataItem) i.next();
					if (di.getUsage() == DataItemActionType.USAGE_AGGREGATE)
					{
						// An aggregate that is sorted on must be a visible result item.
						if (!resultItems.contains(di) || getResultItemRole(di) == Role.HIDDEN)
						{
							String message = 
								IQMetadataResourceBundle.getStringResource(
									"BusinessQueryImplSortByUnrelatedMeasure.txt");
							reasons.add(new Reason(di, 2, 69, message));
						}
					}
				}
			}
		}
		catch (MetadataException e)
		{
			Logger.debug("Exception trying to get server properties", this, e);
		}
			
		return reasons;
	}
	
	/**
	 * Finds and returns a list of business model objects directly used by the business query.
	 */
	protected List getAllExplicitlyReferencedBusinessModelObjects()
	{
		ArrayList explicitObjects = new ArrayList();
		
		// Get the result items.
		Utils.addButNoDuplicates(explicitObjects, getResultItems());
		
		// Get object used by the sort order precedence list.
		Utils.addButNoDuplicates(explicitObjects, getSortOrderPrecedence());
		
		// Get items in the solve order precedence list.
		Utils.addButNoDuplicates(explicitObjects, getSolveOrderPrecedence());
		
		// Get the filters.
		Utils.addButNoDuplicates(explicitObjects, getFilters());
		
		return explicitObjects;
	}

	/**
	 * Finds and returns a list of business model objects directly and indirectly used by the business query.
	 */
	protected List getAllEffectiveReferencedBusinessModelObjects()
	{
		ArrayList allObjects = new ArrayList();

		// Get the effective result items.
		Utils.addButNoDuplicates(allObjects, getEffectiveResultItems());
		
		// Get object used by the sort order precedence list.
		Utils.addButNoDuplicates(allObjects, getEffectiveSortOrderPrecedence());
		
		// Get items in the solve order precedence list.
		Utils.addButNoDuplicates(allObjects, getSolveOrderPrecedence());
		
		// Get the effective filters.
		Utils.addButNoDuplicates(allObjects, getEffectiveFilters());
		
		List rules = getEffectiveRules(businessRuleClass!=null 
				? businessRuleClass :
				(businessRuleClass = classForName("com.ralnoro.iquery.metadata.business.BusinessRule") ) );
		Utils.addButNoDuplicates(allObjects, rules);

		return allObjects;
	}
	
	/**
	 * Logs warnings when objects that do not appear to belong to this model are added to this
	 * model's resource usage lists.  This action is not considered a failure.
	 * 
	 * @param objects the list of suspicious objects.
	 */
	private void warnOfPotentialIllegalModelUsage(List objects)
	{
		Iterator i = objects.iterator();
		while (i.hasNext())
		{
			Object o = i.next();
			warnOfPotentialIllegalModelUsage(o);
		}
	}
	
	/**
	 * Logs warnings when objects that do not appear to belong to this model are added to this
	 * model's resource usage lists.  This action is not considered a failure.
	 * 
	 * @param object the potentially suspicious object.
	 */
	private void warnOfPotentialIllegalModelUsage(Object object)
	{
		if (object instanceof BusinessModelObjectImpl)
		{
			BusinessModelObjectImpl suspiciousObject = (BusinessModelObjectImpl)object;
			
			BusinessModel model = suspiciousObject.getBusinessModel();
			if (model != getBusinessModel())
			{
				Logger.warn(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplIllegalModelUsage.txt"), this);
				Logger.warn(IQMetadataResourceBundle.getMessageString(
				"BusinessQueryImplObjectAndAttributes.fmt.txt", new String[] {
					suspiciousObject.getIdentityString() }), this);
				Logger.warn(IQMetadataResourceBundle.getMessageString(
					"BusinessQueryImplObjectUsedDirect.fmt.txt", new String[] { 
						model.getID(),
						getBusinessModel().getID(),getBusinessModel().getID() 
					}), this);
			}
		}
		else
		{
			Logger.warn(IQMetadataResourceBundle.getMessageString(
				"BusinessQueryImplModelObjectExpected.fmt.txt", new String[] { 
					object.toString() }), this);			
		}
	}
	
	/**
	 * Gets a reason for every directly referenced business model object that is not
	 * part of this data selection's business model, then adds the super method's
	 * reasons why the data selection itself is not persistable.
	 * 
	 * @return the list of reasons why this data selection cannot be persisted.
	 */
	public List getReasonsNotPersistable()
	{
		List reasons = new ArrayList();
		
		// Find all referenced objects and check that they are part of the business model
		List allReferencedObjects = getAllExplicitlyReferencedBusinessModelObjects();
		Iterator i = allReferencedObjects.iterator();
		while (i.hasNext())
		{
			BusinessModelObjectImpl item = (BusinessModelObjectImpl)i.next();
			
			if(!getBusinessModel().contains(true, item))
			{
				String reasonMessage =
					IQMetadataResourceBundle.getMessageString(
						"BusinessQueryImplSUBREASON_OBJECT.fmt.txt",
						new String[]{ item.getIdentityString() });
				reasons.add(
					new Reason(item, 1, 6, reasonMessage));				
			}
		}
		
		reasons.addAll(super.getReasonsNotPersistable());
		
		return reasons;
	}
	
	/**
	 * @see com.ralnoro.iquery.metadata.business.step.StepHolder#addStep(com.ralnoro.iquery.metadata.business.step.StepInterface)
	 */
	public void addStep(StepInterface step)
		throws MetadataException
	{
		StepManager.addStep(step, steps);
		fireChangeEvent("The step list has changed");
	}

	/**
	 * @see com.ralnoro.iquery.metadata.business.step.StepHolder#getStep(int)
	 */
	public StepInterface getStep(int index)
	{
		return StepManager.getStep(index, steps);
	}
	
	/**
	 * @see com.ralnoro.iquery.metadata.business.step.StepHolder#getSteps()
	 */
	public List getSteps()
	{
		return StepManager.getSteps(steps);
	}

	/**
	 * @see com.ralnoro.iquery.metadata.business.step.StepHolder#setSteps(java.util.List)
	 */
	public void setSteps(List steps)
		throws MetadataException
	{
		StepManager.setSteps(steps, this.steps);
		fireChangeEvent("The step list has changed");
	}

	/**
	 * @see com.ralnoro.iquery.metadata.business.step.StepHolder#removeStep(int)
	 */
	public void removeStep(int index)
		throws MetadataException
	{
		StepManager.removeStep(index, steps);
		fireChangeEvent("The step list has changed");
	}
	
	/**
	 * Returns the list of valid actions based upon the structure
	 * of the business query.
	 *
	 * @return the list of valid actions specific to this business query.
	 */
	public List getValidActions()
	{
		return new ArrayList(validActions);
	}

	/**
	 * Returns whether or not the supplied action is supported by
	 * this business query.  All valid actions are supported by default.
	 * If the presence of a certain action for a business query indicates
	 * it should not be used, then it may be turned off as a supported action
	 * by calling <code>setActionSupported</code>.
	 *
	 * @param actionType the action type to check.
	 *
	 * @return true the action type is supported.
	 */	
	public boolean isActionSupported(BusinessQueryActionType actionType)
	{
		// An action absent from the map, for example one not valid for the input structure, counts
		// as unsupported.
		Boolean supported = (Boolean)supportedActions.get(actionType);
		return (supported!=null?supported.booleanValue():false);			
	}
	
	/**
	 * Changes the supported status of the supplied action type to
	 * support or not support it based upon the <code>supported</code> flag.
	 * If the supplied action type is not valid for use by this business
	 * query, then a <code>MetadataException</code> is thrown when turning
	 * support on.
	 *
	 * @param actionType the supplied action type to set.
	 * @param supported whether or not to turn support on or off.
	 */
	public void setActionSupported(
		BusinessQueryActionType actionType,
		boolean supported) throws MetadataException
	{
		Utils.ensureNonNullArgument(actionType);

		// An action that is not valid for the structure cannot be turned on, but turning it off is
		// accepted silently without adding it; the change event still fires in both cases.
		if(!supportedActions.containsKey(actionType))
		{
			if(supported)
				throw new MetadataException(IQMetadataResourceBundle.getStringResource(
				"BusinessQueryImplInvalidAction.txt"));
		}
		else
		{
			supportedActions.put(actionType,new Boolean(supported));
		}
		
		fireChangeEvent("The list of supported actions has changed");
	}
	
	/**
	 * Gets the column index of the result item with the supplied ID among the
	 * result items that are not hidden.  Returns a value of -1 if this business
	 * query does not have such a result item.
	 * 
	 * @param resultID the ID of some result item.
	 * 
	 * @return the column index or -1 if it does not exist. 
	 */
	public int getResultSetIndex(String resultID)
	{
		int colIndex = -1;
		int pos = 0;
		
		if(resultID != null)
		{
			Iterator resultItemIterator = getResultItems().iterator();
			// Only items that are not hidden take a position, so the index counts visible columns.
			// Example: A, hidden H, B gives B the index 1.
			while(resultItemIterator.hasNext() && colIndex == -1)
			{
				DataItem dataItem = (DataItem)resultItemIterator.next();
				Role role = getResultItemRole(dataItem);
				if(role != Role.HIDDEN)
				{
					try
					{
						String itemID = dataItem.getID();
						if(itemID != null && itemID.equals(resultID))
							colIndex = pos;
						else
							pos++;	
					}
					catch(InvalidIDException e)
					{
						// An item without a valid ID still takes up a column.
						pos++;
					}
				}
			}
		}	
		return colIndex;
	}
	
	/**
	 * Returns the internal Entity associated with this business query.
	 * @return the actual <code>EntityInterface</code> object
	 */
	protected EntityInterface getInternalEntity()
	{
		// If an entity already exists, then remove all the attribute descriptors
		// and start the process again.
		
		if(entity == null)
		{
			entity = new Entity();
		}
		else
		{
			// A valid cached entity is returned as is; any property change on this model clears
			// the flag through the listener added in init().
			if(isEntityStillValid) return entity;
		}
		
		try
		{
			// Existing descriptors are all removed first so that prompts and parameters no longer
			// referenced do not stay behind.
			String names[] = entity.getAttributeGroup().
				getAttributeDescriptorNames(true);
			entity.getAttributeGroup().removeAttributeDescriptors(names, true);
			
			// Gather info from Prompts
			List allRefBMOsList = getAllExplicitlyReferencedBusinessModelObjects();
			List promptList = new ArrayList();
			Iterator i = allRefBMOsList.iterator();
			while (i.hasNext())
			{
				BusinessModelObject bmo = (BusinessModelObject)i.next();
				List bmoList = bmo.getResources(promptClass!=null 
						? promptClass :
						(promptClass = classForName("com.ralnoro.iquery.metadata.business.Prompt") ), 
						65535);
				Utils.addButNoDuplicates(promptList, bmoList);
			}
			
			// Gather info from Stored Processes
			List ruleList = new ArrayList();
			Utils.addButNoDuplicates(ruleList, getEffectiveRules(runStoredProcessClass!=null 
					? runStoredProcessClass :
					(runStoredProcessClass = classForName(
							"com.ralnoro.iquery.metadata.business.RunStoredProcess"))
			  ));
			
			List allPromptList = new ArrayList();
			Iterator promptListIter = promptList.iterator();
			while(promptListIter.hasNext())
			{
				Prompt prompt = (Prompt)promptListIter.next();
				AttributeDescriptorInterface attributeDescriptor = 
					prompt.getAttributeDescriptor();
					
				if(attributeDescriptor != null)
				{
					allPromptList.add(attributeDescriptor);
				}
			}

			if(!ruleList.isEmpty())
			{
				Iterator iter = ruleList.iterator();
				while(iter.hasNext())
				{
					try
					{
						RunStoredProcess rsp = (RunStoredProcess)iter.next();
						BusinessModel owner = rsp.getBusinessModel();
						// A stored process contributes parameters only if it belongs to this model
						// or if the parent is not a BusinessQuery, so rules inherited from a
						// parent query are left to that query.
						if (owner == getBusinessModel() || !(getParentBusinessModel() instanceof BusinessQuery))
						{
							if(rsp.isUsableInQuery())
							{
								AttributeDescriptorInterface[] adis = rsp.getStoredProcess()
									.getStoredProcessInterface().newServiceObject(getSession()).getParameters();
								if(adis!= null && adis.length > 0)
								{
									for(int ii=0; ii<adis.length; ii++)
									{
										Utils.addButNoDuplicates(allPromptList, adis[ii]);
									}
								}
							}
							else
							{
								Logger.warn(IQMetadataResourceBundle.getMessageString(
									"DataSelectionImpl.UnusableStoredProcess.fmt.txt", 
									new String[]{rsp.getLabel()}), this);
							}
						}
					}
					catch(RemoteException e)
					{
						Logger.debug(
							"Exception trying to get a stored process object from a smart object", 
							this,
							e);
					}
					catch(ServiceException e)
					{
						Logger.debug(
							"Exception trying to get a stored process object from a smart object", 
							this,
							e);
					}
				}
			}
			
			AttributeGroupInterface attributeGroup = entity.getAttributeGroup();
			if (attributeGroup != null)
			{
				Iterator promptListIter4 = allPromptList.iterator();
				while(promptListIter4.hasNext())
				{    
					AttributeDescriptorInterface next = (AttributeDescriptorInterface)promptListIter4.next();

					// Descriptors are matched by name, so a prompt and a stored process parameter
					// with the same name give only the first one.
					if(!attributeGroup.containsAttributeDescriptorNamed(next.getName(), false))
					{
						attributeGroup.addAttributeDescriptor(next, -1);
					}
				}
			}
		}
		catch(RemoteException e)
		{
			Logger.debug(
				"Exception trying to create an query entity",				 
				this,
				e);

		}
		
		// The entity is marked valid even after a RemoteException, so a partly built entity is
		// cached until the next change.
		isEntityStillValid = true;
		return entity;
	}
	
	/**
	 * Returns a summary of the Entities associated with this business query
	 * @return the actual <code>EntityInterface</code> object
	 */
	public EntityInterface getEntity()
	{
		return getInternalEntity();
	}
	
	/**
	 * Returns the strategy class name to use for executing this business model.
	 * 
	 * @return a String giving the fully qualified strategy class name: the relational
	 * strategy for relational input, otherwise the OLAP strategy.
	 */
	public String retrieveStrategyClassName()
	{
		StructureOfData structure = getInputStructure();
		String strategyClassName = null;
		if(structure.isRelational())
			strategyClassName = "com.ralnoro.iquery.strategies.sas.oma.relational.RelationalStrategy";
		else
			strategyClassName = "com.ralnoro.iquery.strategies.sas.oma.olap.OLAPStrategy";
		
		return strategyClassName;			
	}
	
	/**
	 * Gets a reference info for this business query.  The reference is 
	 * mostly blank.
	 * 
	 * @return the reference info for this business model.
	 */
	public BusinessModelReferenceInfo getReferenceInfo()
	{
		// The reference info has no label and the placeholder type "unknown".
		return new BusinessModelReferenceInfoImpl(this,
												  getID(),
												  null,
												  "unknown");
	}
	
	/**
	 * Sets the map of arbitrary properties that can be used by strategies
	 * during the client-side validatation of the business query.
	 * 
	 * @param strategyProperties the properties to share between a GUI
	 * 		  and the core jar's business rules.
	 */
	public void setStrategyProperties(Map strategyProperties)
	{
		this.strategyProperties = strategyProperties;
	}
	
	/** 
	 * Gets the map of arbitrary strategy properties.  This can be used by the GUI
	 * and the business model objects to take on temporary key-value pairs that
	 * are exchanged during validatation.  Keys are not assumed to be strings and
	 * can be any hashable object.
	 * 
	 * @return the map of properties used during strategy validation.
	 */
	public Map getStrategyProperties()
	{
		return strategyProperties;
	}
	
	/**
	 * Gets a new copy of this data selection by writing it to XML and
	 * reading it back.
	 */
	public DataSelection copy() throws MetadataException
	{
		BusinessModel parent = getParentBusinessModel();
		
		// Resolve the parent's reference info to the parent itself.
		BusinessModelReferenceInfo refInfo = parent.getReferenceInfo();
		Map referenceTable = new HashMap();
		referenceTable.put(refInfo, parent);
		
		// Write this data selection.
		Element rootElement = DOMUtil.getNewDocumentWithElementName(
			"bogus");
		Element childElement = write(rootElement, new BusinessModelResourceList(this));
			
		// Read it back as a new data selection.
		DataSelection model = 
			getDataSelectionFactory().readDataSelectionNonStatic(
				childElement, referenceTable, getMetadataService(), getSession());
		
		return model;		
	}
	
	/////////////////////////////////////// BEGIN -> Persistent XML form interface

	/**
	 * Returns the XML element for persisting this data selection.
	 * 
	 * @return the database form XML element name.
	 */
	protected String getWriteElementName()
	{
		return ELEMENT_DATA_SELECTION;
	}
	
	/**
	 * Writes the Business Query to XML as a child of the specified Element
	 *
	 * @param businessQueryRootElement the element in which this business query is written to.
	 * @param resourceList the resource list holding book keeping information.
	 * 
	 * @return the element written.
	 */
	public Element write(Element businessQueryRootElement, BusinessModelResourceList resourceList)
		throws MetadataException
	{
		if(businessQueryRootElement == null)
		{
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource(
			"BusinessQueryImplMapItemNull.txt"));
		}
		
		// Fails before anything is written if the selection references objects outside its
		// business model.
		errorWhenNotPersistable();
			
		Element dataSelectionElement = super.write(businessQueryRootElement, resourceList);
				
		DOMUtil.setAttr(dataSelectionElement, ATTR_EMPTY_DATA_FORMAT, emptyDataFormat);
		DOMUtil.setAttr(dataSelectionElement, ATTR_SORT_ROW_DIRECTION, sortRowDirection.getPersistentForm());
		DOMUtil.setAttr(dataSelectionElement, ATTR_SORT_COLUMN_DIRECTION, sortColumnDirection.getPersistentForm());
		DOMUtil.setAttr(dataSelectionElement, ATTR_TOTAL_ROW, totalRowType);
		DOMUtil.setAttr(dataSelectionElement, ATTR_TOTAL_COLUMN, totalColumnType);
		DOMUtil.setAttr(dataSelectionElement, ATTR_GRANDTOTAL_FORMAT_ROW, grandTotalRowLabel);
		DOMUtil.setAttr(dataSelectionElement, ATTR_GRANDTOTAL_FORMAT_COLUMN, grandTotalColumnLabel);
		DOMUtil.setAttr(dataSelectionElement, ATTR_SUBTOTAL_FORMAT_ROW, subTotalRowLabel);
		DOMUtil.setAttr(dataSelectionElement, ATTR_SUBTOTAL_FORMAT_COLUMN, subTotalColumnLabel);

		boolean firstTimeRowList = true;
		boolean firstTimeRowExpList = true;
		boolean firstTimeRowExp = true;
		Element rowCriteriaListElement = null;
		Element rowCriteriaExpressionListElement = null;
		Element rowCriteriaExpressionElement = null;
		if(sortRowCriteria.size() > 0)
		{
			for(Iterator i = sortRowCriteria.iterator(); i.hasNext();)
			{
				Object folksCriteria = i.next();
				//Each time multiple properties of a row criteria are set, make a list
				if(folksCriteria instanceof String[])
				{
					// The list element is created lazily on the first String or String[]
					// criterion, so nothing is written when there are none; later criteria of
					// either form share the same list element.
					if(firstTimeRowList == true)
					{
						firstTimeRowList = false;
						rowCriteriaListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_ROW_CRITERIA_LIST);
					}
				
					String[] criteria = (String[])folksCriteria;
					Element rowCriteriaElement = 
						DOMUtil.newSubelement(
							rowCriteriaListElement,
							ELEMENT_SORT_ROW_CRITERIA);
						
					for(int k=0; k<criteria.length; k++)
					{
						DOMUtil.setAttr(
							rowCriteriaElement,
							"rowCrit" + k,
							criteria[k]);
					}
				}
				//Otherwise do a single property.
				else if(folksCriteria instanceof String)
				{
					if(firstTimeRowList == true)
					{
						firstTimeRowList = false;
						rowCriteriaListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_ROW_CRITERIA_LIST);
					}
					
					String criteria = (String)folksCriteria;
					Element rowCriteriaElement = 
						DOMUtil.newSubelement(
							rowCriteriaListElement,
							ELEMENT_SORT_ROW_CRITERIA);
					// A single String criterion is written under index "0", where the reader
					// starts, so it comes back on read.
					DOMUtil.setAttr(
						rowCriteriaElement,
						"rowCrit" + "0",
						criteria);
				}
				//A list of expressions
				else if(folksCriteria instanceof List)
				{
					List pojoList = (List)folksCriteria;
					if(firstTimeRowExpList == true)
					{
						// All List criteria write their expressions into one shared list element,
						// so several lists come back from read as a single merged list.
						rowCriteriaExpressionListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_ROW_CRITERIA_EXPRESSION_LIST);
						firstTimeRowExpList = false;
					}
					
					List excpss = pojoList;
					for(Iterator j = excpss.iterator(); j.hasNext();)
					{
						ExpressionInterface ei = 
							(ExpressionInterface)j.next();
						BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
						ExpressionPersistence03 ep = 
							new ExpressionPersistence03(referencedModel);
							ep.writeExpr(
								ei,
								rowCriteriaExpressionListElement,
								resourceList);
					}					
				}
				else if(folksCriteria instanceof ExpressionInterface ||
						folksCriteria instanceof DataItem )
				{
					//A single expression
					ExpressionInterface ei = (ExpressionInterface)folksCriteria;
					if(firstTimeRowExp == true)
					{
						// All single expressions share one element and are read back as separate
						// entries.
						rowCriteriaExpressionElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_ROW_CRITERIA_EXPRESSION);
						firstTimeRowExp = false;
					}
					BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
					ExpressionPersistence03 ep = 
						new ExpressionPersistence03(referencedModel);

						ep.writeExpr(
							ei,
							rowCriteriaExpressionElement,
							resourceList);
				}
			}
		}		
		
		boolean firstTimeColumnList = true;
		boolean firstTimeColumnExpList = true;
		boolean firstTimeColumnExp = true;
		Element columnCriteriaListElement = null;
		Element columnCriteriaExpressionListElement = null;
		Element columnCriteriaExpressionElement = null;
		if(sortColumnCriteria.size() > 0)
		{
			for(Iterator i = sortColumnCriteria.iterator(); i.hasNext();)
			{
				Object folksCriteria = i.next();
				if(folksCriteria instanceof String[])
				{
					if(firstTimeColumnList == true)
					{
						firstTimeColumnList = false;
						columnCriteriaListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_COLUMN_CRITERIA_LIST);
					}
	
					String[] criteria = (String[])folksCriteria;
					Element columnCriteriaElement = 
						DOMUtil.newSubelement(
							columnCriteriaListElement,
							ELEMENT_SORT_COLUMN_CRITERIA);
		
					for(int k=0; k<criteria.length; k++)
					{
						DOMUtil.setAttr(
							columnCriteriaElement,
							"colCrit" + k,
							criteria[k]);
					}
				}
				//A single property
				else if(folksCriteria instanceof String)
				{
					if(firstTimeColumnList == true)
					{
						firstTimeColumnList = false;
						columnCriteriaListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_COLUMN_CRITERIA_LIST);
					}
						
					String criteria = (String)folksCriteria;
					Element columnCriteriaElement = 
						DOMUtil.newSubelement(
							columnCriteriaListElement,
							ELEMENT_SORT_COLUMN_CRITERIA);
					// A single String column criterion is written under "colCrit0", where the
					// reader starts, so it is read back.
					DOMUtil.setAttr(
						columnCriteriaElement,
						"colCrit" + "0",
						criteria);
				}
				//A list of expressions
				else if(folksCriteria instanceof List)
				{
					if(firstTimeColumnExpList == true)
					{
						firstTimeColumnExpList = false;
						columnCriteriaExpressionListElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION_LIST);
					}
								
					List pojoList = (List)folksCriteria;
					List excpss = pojoList;
					for(Iterator j = excpss.iterator(); j.hasNext();)
					{
						ExpressionInterface ei = 
							(ExpressionInterface)j.next();
						BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
						ExpressionPersistence03 ep = 
							new ExpressionPersistence03(referencedModel);
							ep.writeExpr(
								ei,
								columnCriteriaExpressionListElement,
								resourceList);
					}					
				}
				else if(folksCriteria instanceof ExpressionInterface ||
						folksCriteria instanceof DataItem )
				{
					//A single expression
					ExpressionInterface ei = (ExpressionInterface)folksCriteria;
					
					if(firstTimeColumnExp == true)
					{
						columnCriteriaExpressionElement = 
							DOMUtil.newSubelement(
								dataSelectionElement,
								ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION);
						firstTimeColumnExp = false;
					}
					
					BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
					ExpressionPersistence03 ep = 
						new ExpressionPersistence03(referencedModel);					
						ep.writeExpr(
							ei,
							columnCriteriaExpressionElement,
							resourceList);
				}
			}
		}	
		
		Element supportedActionsElement = DOMUtil.newSubelement(dataSelectionElement,
															    ELEMENT_SUPPORTED_ACTIONS);

		// Every action is written with its supported flag, in a sorted order.
		List entrySet = new ArrayList(supportedActions.entrySet());
		Utils.sortListUsingToString(entrySet);
		Iterator mapIterator = entrySet.iterator();
		while (mapIterator.hasNext())
		{
			Map.Entry entry = (Map.Entry)mapIterator.next();
			BusinessQueryActionType key = (BusinessQueryActionType)entry.getKey();

			Boolean value = (Boolean)entry.getValue();
			DOMUtil.setBooleanAttr(supportedActionsElement,
								   key.getPersistentForm(),
								   value);
		}
		
		writeResultItems(dataSelectionElement, resourceList);
		writeListOfResourceUsages(dataSelectionElement,
								  ELEMENT_SORT_ORDER_PRECEDENCE,
								  sortOrderPrecedence,
								  resourceList);
		writeListOfResourceUsages(dataSelectionElement,
								  ELEMENT_SOLVE_ORDER_PRECEDENCE,
								  solveOrderPrecedence,
								  resourceList);
		writeListOfResourceUsages(dataSelectionElement,
								  ELEMENT_FILTERS,
								  filters,
								  resourceList);
		writeQueryProperties(dataSelectionElement);	
		writeBusinessQueryEntity(dataSelectionElement);		

		return dataSelectionElement;
	}

	private void writeResultItems(Element element, BusinessModelResourceList resourceList)
		throws MetadataException
	{
		if(resultItems != null && resultItems.size() > 0)
		{
			Element useListElement = 
				DOMUtil.newSubelement(element, ELEMENT_RESULT_ITEMS);
	
			Iterator i = resultItems.entrySet().iterator();
			while (i.hasNext())
			{
				Map.Entry entry = (Map.Entry)i.next();
				
				BusinessModelResource item = (BusinessModelResource)entry.getKey();
				Element useElement = item.writeUse(useListElement, resourceList);
				Role role = (Role)entry.getValue();
				
				// A null role is written without a role attribute.
				if(role != null)
				{
					DOMUtil.setAttr(useElement, ATTR_ROLE, role.getPersistedForm());
				}
			}
		}
	}

	/**
	 * Writes resource usages.
	 *
	 * @param element the root element to write the business query
	 * @param rootElementName the name of the element grouping the usages
	 * @param businessQueryObjects the actual resource list
	 * @param resourceList the resource list building up idrefs so they can be reused during persistence.
	 */
	private void writeListOfResourceUsages(Element element, String rootElementName, List businessQueryObjects, BusinessModelResourceList resourceList)	throws MetadataException
	{
		if(businessQueryObjects != null && businessQueryObjects.size() > 0)
		{
			Element useListElement = DOMUtil.newSubelement(element, rootElementName);
			Iterator i = businessQueryObjects.iterator();
			while (i.hasNext())
			{
				BusinessModelResource item = (BusinessModelResource)i.next();
				item.writeUse(useListElement, resourceList);
			}
		}
	}

	private void writeQueryProperties(Element element) throws MetadataException
	{
		Element useListElement = DOMUtil.newSubelement(element, ELEMENT_QUERY_PROPERTIES);
		// Sorted by string form for a stable attribute order; every property is written, including
		// false values.
		List entrySet = new ArrayList(queryProperties.entrySet());
		Utils.sortListUsingToString(entrySet);
		Iterator i = entrySet.iterator();

		while (i.hasNext())
		{
			Map.Entry entry = (Map.Entry)i.next();
			BusinessQueryProperty key = (BusinessQueryProperty)entry.getKey();

			Boolean value = (Boolean)entry.getValue();
			DOMUtil.setBooleanAttr(useListElement,
								   key.getPersistedForm(),
								   value);
		}
	}

	private void writeBusinessQueryEntity(Element element) throws MetadataException
	{
		// Building the entity may rebuild it from prompts and stored processes; an entity without
		// attribute descriptors writes no QueryEntity element.
		EntityInterface entity = getInternalEntity();
		try
		{
			if (entity != null && entity.getAttributeDescriptors().length > 0)
			{
				Element useListElement = DOMUtil.newSubelement(element, ELEMENT_QUERY_ENTITY);
							
				// Write out a representation of the entity
				boolean targetClient = true;
				boolean shortForm = false;
				String xml = EntityPersistenceUtility.writeXMLToString(entity, targetClient, shortForm);
				DOMUtil.setAttr(useListElement, ATTR_VALUE, xml);
			}
		}
		catch (RemoteException e)
		{
			Logger.debug("Got an Exception trying to save the entity", this, e);
		}
	}

	/**
	 * Gathers the persisted state of this business query from an XML element.
	 *
	 * @param businessQueryRootElement the element in which the business query rests.
	 * @param referenceTable the table of referenced business models.
	 */
	public void read(Element businessQueryRootElement, Map referenceTable ) throws	MetadataException 
	{
		// Everything is reset first so that a data selection that is read again starts from
		// defaults rather than from leftover state; on a MetadataException readFailed() runs and
		// the exception is rethrown unchanged.
		try
		{
			// Reset the state before reading.
			init();
			
			// The business model is supposed to be the immediate child; if it is
			// missing, the root element itself is read as the business model.
			Element businessModelElement = 
				DOMUtil.getSpecificKidElement(businessQueryRootElement, "BusinessModel");

			// Accepts both a wrapping element and a bare business model element.
			if (businessModelElement == null)	businessModelElement = businessQueryRootElement;
			
			super.read(businessModelElement, new HashMap(), referenceTable );
			// The valid and supported actions depend on the input structure, which is only known
			// once the business model part has been read, so they are rebuilt here, after
			// super.read and before the data selection element is read.
			initializeValidActions();
			
			Element businessQueryElement = getBusinessQueryElement(businessQueryRootElement);
			read(businessQueryElement);
		}
		catch(MetadataException e)
		{
			readFailed();
			throw e;
		}
	}
	
	/**
	 * Gets the persisted business query element, which is the immediate child
	 * of the root element, or the root element itself if there is no such child.
	 * Subclasses may override this method.
	 * 
	 * @param businessQueryRootElement root element in which the business query shows up.
	 * @return the persisted business query element.
	 */
	protected Element getBusinessQueryElement(Element businessQueryRootElement)
	{
		Element element =
		DOMUtil.getSpecificKidElement(businessQueryRootElement, ELEMENT_BUSINESS_QUERY);
		if (element == null) element = businessQueryRootElement;
		return element;
	}
	
	/**
	 * Gathers the persisted state of this business query from an XML element.
	 *
	 * @param businessQueryElement the element in which the business query rests.
	 */
	protected void read(Element businessQueryElement) throws	MetadataException
	{
		String s = null;
		String rowTypeSetting = null;
		rowTypeSetting = DOMUtil.getAttr(businessQueryElement, ATTR_EMPTY_DATA_FORMAT);
		emptyDataFormat = rowTypeSetting;

		rowTypeSetting = DOMUtil.getAttr(businessQueryElement, ATTR_SORT_ROW_DIRECTION);
		if(rowTypeSetting != null)
			sortRowDirection = BusinessQueryActionType.fromPersistentForm(rowTypeSetting);
		rowTypeSetting = null;
		
		rowTypeSetting = DOMUtil.getAttr(businessQueryElement, ATTR_SORT_COLUMN_DIRECTION);
		if(rowTypeSetting != null)
			this.sortColumnDirection = BusinessQueryActionType.fromPersistentForm(rowTypeSetting);
		rowTypeSetting = null;
		
		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_TOTAL_ROW);
		totalRowType = s;	

		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_TOTAL_COLUMN);
		totalColumnType = s;
		
		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_SUBTOTAL_FORMAT_ROW);
		subTotalRowLabel = s;

		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_GRANDTOTAL_FORMAT_ROW);
		grandTotalRowLabel = s;

		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_SUBTOTAL_FORMAT_COLUMN);
		subTotalColumnLabel = s;
		
		s = null;
		s = DOMUtil.getAttr(businessQueryElement, ATTR_GRANDTOTAL_FORMAT_COLUMN);
		grandTotalColumnLabel = s;

		this.sortRowCriteria.clear();
		Element rowCriteriaListElement = 
			DOMUtil.getSpecificKidElement(
				businessQueryElement, ELEMENT_SORT_ROW_CRITERIA_LIST);
		if(rowCriteriaListElement != null)
		{
			List rowCriteriaElementList = 
				DOMUtil.getKidElements(rowCriteriaListElement);
			for(Iterator i = rowCriteriaElementList.iterator(); i.hasNext();)
			{
				Element e = (Element)i.next();
				List criteriaList = new ArrayList();
				int k=0;
				// The criteria are read as rowCrit0, rowCrit1, ... until the first missing index,
				// so a gap ends the array.
				while(k!=-1)
				{
					String criteria = DOMUtil.
						getAttr(e, "rowCrit"+k);
					if(criteria == null)
						k=-1;
					else
					{
						criteriaList.add(criteria);
						k++;
					}
				}
				
				String[] generalCriteria = new String[criteriaList.size()];
				for(int i2=0; i2<criteriaList.size(); i2++)
				{
					generalCriteria[i2] = (String)criteriaList.get(i2);
				}				

				sortRowCriteria.add(generalCriteria);
			}
		}
		
		Element rowCriteriaExpressionListElement = 
		DOMUtil.getSpecificKidElement(
			businessQueryElement, ELEMENT_SORT_ROW_CRITERIA_EXPRESSION_LIST);
		if(rowCriteriaExpressionListElement != null)
		{
			BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
			ExpressionPersistence03 ep = new ExpressionPersistence03(referencedModel);
			
			List expressionList = 
				ep.getKidObjects(rowCriteriaExpressionListElement, new HashMap());
			List eiList = new ArrayList();
			for(Iterator i = expressionList.iterator(); i.hasNext();)
			{
				Object ei = i.next();
				eiList.add(ei);
			}
			
			// An expression list element is read back as one List entry in the criteria, matching
			// the List branch in write.
			sortRowCriteria.add(eiList);
		}
		
		Element rowCriteriaExpressionElement = 
			DOMUtil.getSpecificKidElement(
				businessQueryElement, ELEMENT_SORT_ROW_CRITERIA_EXPRESSION);
		
		if(rowCriteriaExpressionElement != null)
		{
			BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
			ExpressionPersistence03 ep = new ExpressionPersistence03(referencedModel);
			
			List expressionList = 
				ep.getKidObjects(rowCriteriaExpressionElement, new HashMap());
			// Expressions from the single-expression element are added one by one and not as a
			// nested list.
			this.sortRowCriteria.addAll(expressionList);		
		}		
			
		Element columnCriteriaListElement = 
			DOMUtil.getSpecificKidElement(
				businessQueryElement, ELEMENT_SORT_COLUMN_CRITERIA_LIST);
		this.sortColumnCriteria.clear();
		if(columnCriteriaListElement != null)
		{
			List columnCriteriaElementList = 
				DOMUtil.getKidElements(columnCriteriaListElement);
			for(Iterator i = columnCriteriaElementList.iterator(); i.hasNext();)
			{
				Element e = (Element)i.next();
				List criteriaList = new ArrayList();
				int k=0;
				// The same scan as for rows: colCrit0 upward, stopping at the first index with no
				// attribute.
				while(k!=-1)
				{
					String criteria = DOMUtil.
						getAttr(e, "colCrit"+k);
					if(criteria == null)
						k=-1;
					else
					{
						criteriaList.add(criteria);
						k++;
					}
				}
				
				String[] generalCriteria = new String[criteriaList.size()];
				for(int i2=0; i2<criteriaList.size(); i2++)
				{
					generalCriteria[i2] = (String)criteriaList.get(i2);
				}
				
				this.sortColumnCriteria.add(generalCriteria);		
			}
		}		
		
		Element columnCriteriaExpressionListElement = 
			DOMUtil.getSpecificKidElement(
				businessQueryElement, ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION_LIST);
		if(columnCriteriaExpressionListElement != null)
		{
			BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
			ExpressionPersistence03 ep = new ExpressionPersistence03(referencedModel);
			
			List expressionList = 
				ep.getKidObjects(columnCriteriaExpressionListElement, new HashMap());
			List eiList = new ArrayList();
			for(Iterator i = expressionList.iterator(); i.hasNext();)
			{
				Object ei = i.next();
				eiList.add(ei);
			}
			
			sortColumnCriteria.add(eiList);
		}
		
		Element columnCriteriaExpressionElement = 
			DOMUtil.getSpecificKidElement(
				businessQueryElement, ELEMENT_SORT_COLUMN_CRITERIA_EXPRESSION);
		if(columnCriteriaExpressionElement != null)
		{
			BusinessModelImpl referencedModel = (BusinessModelImpl)this.getBusinessModel();
			ExpressionPersistence03 ep = new ExpressionPersistence03(referencedModel);
			
			List expressionList = 
				ep.getKidObjects(columnCriteriaExpressionElement, new HashMap());
			this.sortColumnCriteria.addAll(expressionList);		
		}		
		
		Element supportElement = DOMUtil.getSpecificKidElement(
			businessQueryElement, ELEMENT_SUPPORTED_ACTIONS);
		if(supportElement != null)
		{
			// A persisted SupportedActions element replaces the defaults completely; attribute
			// names that do not map to a known action type are ignored.
			supportedActions.clear();
			NamedNodeMap map = supportElement.getAttributes();
			int len = map.getLength();
			for(int i=0; i<len; i++)
			{
				Node node = map.item(i);
				if(node.getNodeType() == Node.ATTRIBUTE_NODE)
				{
					String key = node.getNodeName();
					BusinessQueryActionType actionKey = 
						BusinessQueryActionType.fromPersistentForm(key);
					if(actionKey != null)
					{
						boolean bool = DOMUtil.getBooleanAttr(supportElement, key);
						supportedActions.put(actionKey, Boolean.valueOf(bool));
					}
				}
			}
		}
				
		// Read in list of result items
		readResultItems(DOMUtil.getSpecificKidElement(businessQueryElement,
													  ELEMENT_RESULT_ITEMS),
						this);	

		// Read in other list of items 
		sortOrderPrecedence =
			readListOfResourceUsages(DOMUtil.getSpecificKidElement(businessQueryElement,
									 ELEMENT_SORT_ORDER_PRECEDENCE),
									 this);
		this.solveOrderPrecedence =
			readListOfResourceUsages(DOMUtil.getSpecificKidElement(businessQueryElement,
									 ELEMENT_SOLVE_ORDER_PRECEDENCE),
									 this);
		this.filters =	readListOfResourceUsages(DOMUtil.getSpecificKidElement(businessQueryElement,
									 ELEMENT_FILTERS), this);
		
		// Listen to the filter list and forward any event caused by a change in a filter.
		Iterator i = filters.iterator();
		while (i.hasNext())
		{
			FilterItem filter = (FilterItem)i.next();
			filter.addListener(this);
		}

		// Read in all of the QueryPropertys
		readQueryProperties(DOMUtil.getSpecificKidElement(businessQueryElement,
									 ELEMENT_QUERY_PROPERTIES));
		
		// Read in the entity
		readBusinessQueryEntity(DOMUtil.getSpecificKidElement(businessQueryElement,
									 ELEMENT_QUERY_ENTITY));						 
		
		// The caches are rebuilt from the result items read above, otherwise getResultItems would
		// keep returning the empty lists created by init().
		rebuildCachedItems();
	}
	
	/**
	 * Reads a persistent element for result item usage.
	 *
	 * @param useListElement the element specifying the result items.
	 * @param businessModel the business model being initialized.
	 * @throws MetadataException if the persisted form is invalid.
	 */
	private void readResultItems(Element useListElement, BusinessModelImpl businessModel)
		throws MetadataException
	{
		if(useListElement != null)
		{
			Map useIDs = new HashMap();
			List kids = DOMUtil.getKidElements(useListElement);
			Iterator i = kids.iterator();
			while (i.hasNext())
			{
				Element useElement = (Element)i.next();
				DataItem resource = 
					(DataItem)businessModel.readBusinessModelResourceUse(
						useElement, useIDs);
				String roleName = DOMUtil.getAttr(useElement, ATTR_ROLE);
				Role role = null;
				if(roleName != null)
				{
					role = Role.fromPersistedForm(roleName);
				}
				// The items are put straight into the map instead of through addResultItem, so
				// neither the action check nor a change event happens during a read; the listener
				// is still registered so that later changes are forwarded.
				resultItems.put(resource, role);
				resource.addListener(this);
			}
		}
	}	

	/**
	 * Reads a persistent element for a resource usage.
	 *
	 * @param useListElement the element specifying the list of resource usages.
	 * @param businessModel the business model being initialized.
	 * @throws MetadataException if the persisted form is invalid.
	 */
	private List readListOfResourceUsages(Element useListElement, BusinessModelImpl businessModel)
		throws MetadataException
	{
		List usageList = new ArrayList();
		if(useListElement != null)
		{
			Map useIDs = new HashMap();
			List kids = DOMUtil.getKidElements(useListElement);
			Iterator i = kids.iterator();
			while (i.hasNext())
			{
				Element useElement = (Element)i.next();
				BusinessModelResource item = businessModel.readBusinessModelResourceUse(useElement, useIDs);
				usageList.add(item);
			}
		}
		return usageList;
	}	


	private void readQueryProperties(Element useListElement)
	throws MetadataException
	{
		if(useListElement != null)
		{
			getAndSetPropertyValue(useListElement, BusinessQueryProperty.RETURN_DISTINCT_VALUES);

			getAndSetPropertyValue(useListElement, BusinessQueryProperty.EXCLUDE_EMPTY_DATA);

			getAndSetPropertyValue(useListElement, BusinessQueryProperty.RETURN_UNFORMATTED_DATA);

			getAndSetPropertyValue(useListElement, BusinessQueryProperty.BUSINESS_QUERY_OLAP_SORT_PRECEDENCE);

		}
	}

	private void readBusinessQueryEntity(Element useListElement)
	throws MetadataException
	{
		if(useListElement != null)
		{
			String xml = DOMUtil.getAttr(useListElement, ATTR_VALUE);
			// A persisted entity replaces the current one, but isEntityStillValid is still false
			// after init(), so the next getInternalEntity call rebuilds its descriptors.
			this.entity = EntityPersistenceUtility.createEntityFromXML(xml);
		}
	}

	/**
	 * Sets the supplied key to the value contained in the DOM element.  If the key
	 * already exists, then its value is overriden.
	 */
	protected void getAndSetPropertyValue(Element dsElement, BusinessQueryProperty key)
	throws MetadataException
	{
		String persistForm = key.getPersistedForm();
		boolean value = DOMUtil.getBooleanAttr(dsElement, persistForm);
		// A missing attribute reads as whatever DOMUtil.getBooleanAttr returns and overrides the
		// default.
		queryProperties.put(key, new Boolean(value));
	}
	
	/**
	 * Initializes the set of valid actions for the business query from its
	 * input structure.  All valid actions start out supported.
	 */
	private void initializeValidActions()
	{
		supportedActions = new HashMap();
		validActions = new ArrayList();
		
		BusinessQueryActionType[] list = null;

		StructureOfData structure = getInputStructure();

		if(structure.isRelational())
		{
			list = relationalBusinessQueryActions;
		}
		else if(structure.isOLAP())
		{
			list = OLAPBusinessQueryActions;
		}
		
		if(list != null)
		{
			int len = list.length;
			for (int i = 0; i < len; i++)
			{
				validActions.add(list[i]);
				supportedActions.put(list[i], Boolean.TRUE);
			}
		}	
	}
	/////////////////////////////////////// END -> Persistent XML form interface
	
	//////////////////////////////////////// -> PropertyChangeListener interface
	
	/**
	 * Handles basic property change event for this business model.  Override this method
	 * to provide more specialized responses to property changes for subclasses.  Override
	 * getEventsThatCauseQueryDefinitionToChange to add new events that indicate that
	 * a new query definition is now in effect.  
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent e)
	{
		Object sourceObject = e.getSource();
		List allRefs = getAllExplicitlyReferencedBusinessModelObjects();
		
		// Only events from objects this selection references directly are forwarded; events from
		// data items that are no longer referenced are dropped.
		if(sourceObject != null && allRefs.contains(sourceObject))
		{
			fireChangeEvent("An object referenced by the BusinessQuery has changed");
		}
	}

	/**
	 * Loads the named class, turning a missing class into a NoClassDefFoundError.
	 * 
	 * @param name	the name of the class to obtain.
	 * @return the class for the name, loaded and resolved.
	 */
	static Class classForName(String name) {
		try {
			// The caches below are filled lazily by the call sites; loading the same class twice
			// from separate threads stores the same Class object.
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			NoClassDefFoundError ncdfe = new NoClassDefFoundError(e.getMessage());
			throw ncdfe;
		}
	}

	static Class lookThroughDataSelectionImplClass;
	static Class dataItemReferenceImplClass;
	static Class businessModelObjectClass;
	static Class filterItemImplClass;
	static Class compoundFilterImplClass;
	static Class dataItemImplClass;
	static Class qualifiedColumnClass;
	static Class businessRuleClass;
	static Class promptClass;
	static Class runStoredProcessClass;
}
