/*
 * Builds what a filter editor shows for a business model and turns the user's edits back into
 * filter expressions. getFilterableItems gathers the model's data items, drops references, and
 * converts each one through convertToFilterableItem into a filter item with its conditions,
 * qualifiers and value source. newTestNode matches native items and conditions to those filter
 * items. newFilterExpression turns a test node into an OLAP or relational expression, and
 * updateSimpleFilterFromTestNode and updateCompoundFilter write results into FilterItem objects.
 * The metadata interface and one qualified item are cached per instance, and static Class fields,
 * resolved lazily, serve as the identity of the In, Between and TestForNull conditions.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.dataselectors.calculateditems.BaseCalculatedItemAdapter;
import com.ralnoro.entities.AttributeDescriptorInterface;
import com.ralnoro.entities.AttributeType;
import com.ralnoro.entities.AttributeTypeFactory;
import com.ralnoro.iom.SASMDX.IMDXServer;
import com.ralnoro.iom.SASMDX.IMDXServerHelper;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.execution.ConnectionRecycler;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemReference;
import com.ralnoro.iquery.metadata.business.DataSelection;
import com.ralnoro.iquery.metadata.business.DataSelectionFactory;
import com.ralnoro.iquery.metadata.business.DataSourceCube;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Lookup;
import com.ralnoro.iquery.metadata.business.LookupByDataItem;
import com.ralnoro.iquery.metadata.business.LookupList;
import com.ralnoro.iquery.metadata.business.LookupNotAllowed;
import com.ralnoro.iquery.metadata.business.LookupValue;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.metadata.expr.ComparisonOperator;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.expr.FunctionCall;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.ResourceScope;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.olap.DataBasedFilterExpression;
import com.ralnoro.iquery.metadata.expr.olap.MemberFilterExpression;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Comparison;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In;
import com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull;
import com.ralnoro.iquery.metadata.serverprop.Function;
import com.ralnoro.iquery.metadata.serverprop.FunctionNameID;
import com.ralnoro.iquery.metadata.serverprop.ServerProperties;
import com.ralnoro.metadata.remote.LogicalServer;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.connection.ConnectionFactoryException;
import com.ralnoro.services.connection.ConnectionInterface;
import com.ralnoro.services.session.SessionContextInterface;
import com.ralnoro.storage.olap.MetadataInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.sasmdx.Metadata;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class contains code for the creation of objects needed
 * to display a filter.
 * <p>
 */
public class BaseAdvancedFilterObjectFactory extends BaseFilterObjectFactory
{
	private static final boolean DEBUG = false;

	/**
	 * Set only by the BusinessQuery constructors; it stays null when the factory is built from a
	 * BusinessModel.
	 */
	protected BusinessQuery _businessQuery = null;

	/**
	 * Cache the MDX metadata interface so that it can be reused
	 */
	protected MetadataInterface _metadata = null;
	/**
	 * The qualified item built by this factory instance; it is rebuilt when a qualifier list
	 * with a different item type is passed.
	 */
	private FilterItemInterface _defaultQualifiedItem = null;
	/**
	 * Expression type for which _defaultQualifiedItem was built; getQualifiedItem compares it with
	 * the current primary qualifier's type to decide whether to rebuild, so it has meaning only
	 * while that item is non-null.
	 */
	private long _defaultQualifiedItemType;

	/**
	 * Resource bundle location for conditions
	 */
	public static final String RB_KEY = "BaseAdvancedFilterObjectFactory."; //$NON-NLS-1$
	/**
	 * Resource bundle location for default advanced condition method.
	 */
	public static final String RB_KEY2 = "DefaultAdvancedFilterCondition."; //$NON-NLS-1$

	/**
	 * Instance fields, so each factory has its own condition objects and setLocale can change them
	 * without affecting other factories. Both OLAP equality conditions use COMPARE_EQ and differ
	 * only in the negation flag, and both are created with prompts disallowed.
	 */
	public FilterConditionInterface OLAP_EQUAL_TO = getConditionFromRB("BaseAdvancedFilterObjectFactory.OLAP_EQUAL_TO", //$NON-NLS-1$
			ComparisonOperator.COMPARE_EQ, false, false);
	public FilterConditionInterface OLAP_IS_NOT_EQUAL_TO = getConditionFromRB("BaseAdvancedFilterObjectFactory.OLAP_IS_NOT_EQUAL_TO", //$NON-NLS-1$
			ComparisonOperator.COMPARE_EQ, true, false);
	/**
	 * The native condition here is the In expression Class itself, not an operator. The ternary
	 * resolves it once into the static inConditionClass. The private newConditionalExpression
	 * compares conditions by identity against the same cached field, so both sides see one Class
	 * object. The three-argument overload leaves prompts allowed and the locale null.
	 */
	public FilterConditionInterface IS_IN_LIST_OR_EQUAL_TO = getConditionFromRB("BaseAdvancedFilterObjectFactory.IS_IN_LIST_OR_EQUAL_TO", //$NON-NLS-1$
			(inConditionClass == null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass),
			false);
	public FilterConditionInterface IS_NOT_IN_LIST_OR_EQUAL_TO = getConditionFromRB("BaseAdvancedFilterObjectFactory.IS_NOT_IN_LIST_OR_EQUAL_TO", //$NON-NLS-1$
			(inConditionClass == null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass),
			true);
	/**
	 * A FunctionNameID native object sends this condition down the function-call branch of
	 * newRelationalFilterExpression. The seven-argument overload also disallows value lists and
	 * allows typed user values.
	 */
	public FilterConditionInterface CONTAINS = getConditionFromRB("DefaultAdvancedFilterCondition.CONTAINS", //$NON-NLS-1$
			FunctionNameID.CONTAINS, false, true, false, true, (Locale) null);
	public FilterConditionInterface DOES_NOT_CONTAIN = getConditionFromRB("DefaultAdvancedFilterCondition.DOES_NOT_CONTAIN", //$NON-NLS-1$
			FunctionNameID.CONTAINS, true, true, false, true, (Locale) null);
	public FilterConditionInterface LIKE = getConditionFromRB("DefaultAdvancedFilterCondition.LIKE", //$NON-NLS-1$
			FunctionNameID.LIKE, false, true, false, true, (Locale) null);

	/**
	 * Also assigns _businessModel after the superclass constructor; _businessQuery stays null.
	 */
	public BaseAdvancedFilterObjectFactory(BusinessModel businessModel) {
		super(businessModel);
		_businessModel = businessModel;
	}

	public BaseAdvancedFilterObjectFactory(BusinessModel businessModel,
			ResourceScope scope) {
		super(businessModel, scope);
		_businessModel = businessModel;
	}

	/**
	 * A null query passes a null model, so the methods guarded on _businessModel return empty
	 * lists, null or false.
	 */
	public BaseAdvancedFilterObjectFactory(BusinessQuery businessQuery) {
		this(businessQuery != null ? businessQuery.getBusinessModel() : null);
		_businessQuery = businessQuery;
	}

	/**
	 * The scope is assigned after delegation, because the query constructor it chains through
	 * calls the superclass without a scope.
	 */
	public BaseAdvancedFilterObjectFactory(BusinessQuery businessQuery,
			ResourceScope scope) {
		this(businessQuery);
		_scope = scope;
	}

	/**
	 * @return The MetadataInterface for the business model
	 */
	public MetadataInterface getMetadataInterface() throws MetadataException {
		if (_metadata == null && _businessModel != null) {
			_metadata = getMetadataInterface(_businessModel);
		}
		return _metadata;
	}

	/**
	 * @return The MetadataInterface for the specified business model.
	 */
	public static MetadataInterface getMetadataInterface(BusinessModel model)
			throws MetadataException {
		MetadataInterface metadata = null;
		if (model != null) {
			SessionContextInterface session = model.getSession();

			DataSelection dataSelection = DataSelectionFactory
					.newDataSelection(model);
			LogicalServer logicalServer = null;

			try {
				ConnectionRecycler recycler = ConnectionRecycler
						.getInstance(session);
				RetrievalPolicy rp = new RetrievalPolicy();
				rp.setPolicyValue(0);
				// The first argument 1 is the same value getEligibleFilterItems passes when base
				// models are included.
				List sources = model.getObjects(1,
						(dataSourceCubeClass == null ? (dataSourceCubeClass = classForName("com.ralnoro.iquery.metadata.business.DataSourceCube")) : dataSourceCubeClass));
				// Each cube is tried in turn with the same data selection and retrieval policy.
				for(Iterator i = sources.iterator(); i.hasNext();) {
					DataSourceCube cubeSource = (DataSourceCube) i.next();
					logicalServer = cubeSource.getServer().getLogicalServer();
					try {
						ConnectionInterface connection = recycler
								.getConnection(dataSelection, logicalServer, rp);
						org.omg.CORBA.Object corbaObj = connection.getObject();
						IMDXServer mdxServer = IMDXServerHelper
								.narrow(corbaObj);
						// A null narrow result leaves any metadata from an earlier cube in place.
						if (mdxServer != null) {
							metadata = new Metadata(mdxServer);
						}
					}
					catch (ConnectionFactoryException e) {
					}
					catch (ServiceException e) {
						e.printStackTrace();
					}
					catch (OLAPException e) {
						e.printStackTrace();
					}
				}
			}
			catch (RemoteException remoteException) {
				remoteException.printStackTrace();
			}
		}
		return metadata;
	}

	/**
	 * Get a list of information necessary to display filter items.
	 * 
	 * @param includeBaseModels -
	 *            if true all DataItems will be returned otherwise only those
	 *            belonging directly to the supplied query or business model
	 * @return - a list of filterable data items and their possible properties
	 */
	public List getEligibleFilterItems(boolean includeBaseModels) {
		List items = null;
		if (_businessModel != null) {
			items = _businessModel
					.getObjects(
							(includeBaseModels ? 1
									: 0),
							(dataItemClass == null ? (dataItemClass = classForName("com.ralnoro.iquery.metadata.business.DataItem")) : dataItemClass));
			if (items != null) {
				// Walks backwards so that removing an entry does not shift the ones still to be
				// visited. Example: for [A, Ref1, Ref2], index 2 and then index 1 are removed and
				// A stays. A forward walk would move Ref2 into index 1 after the first removal and
				// skip it.
				for (int i = items.size() - 1; i >= 0; i--) {
					if (items.get(i) instanceof DataItemReference) {
						items.remove(i);
					}
				}
				return items;
			}
		}
		return items;
	}

	/**
	 * Get a list of information necessary to display filter qualifier items.
	 * 
	 * @param itemList
	 *            the list of filterable items in the model
	 * @return - a list of qualifier data items and their possible properties
	 */

	public FilterQualifierListInterface getQualifiers(List itemList) {
		List listOfItems = new ArrayList();
		if (itemList != null) {
			for (Iterator iter = itemList.iterator(); iter.hasNext();) {
				DataItem dataItem = (DataItem) iter.next();
				if (dataItem != null) {
					StructureOfDataItem dataItemStructure = dataItem
							.getStructure();
					if (dataItemStructure.isOLAP()) {
						String itemName = dataItem.getLabel();
						listOfItems.add(new DefaultFilterQualifier(itemName,
								dataItem));
					}
				}
			}
		}

		if (listOfItems.size() == 0) {
			return null;
		}

		FilterQualifierListInterface result = new DefaultFilterQualifierList(
				listOfItems);
		return result;
	}

	/**
	 * Get a list of information necessary to display filter items.
	 * 
	 * @param includeBaseModels -
	 *            if true all DataItems will be returned otherwise only those
	 *            belonging directly to the supplied query or business model
	 * @return - a list of filterable data items and their possible properties
	 */
	public List getFilterableItems(boolean includeBaseModels,
			Map filterItemLookup) {
		List listOfItems = new ArrayList();

		if (_businessModel == null) {
			return listOfItems;
		}
		
		//get all the items.
		List items = getEligibleFilterItems(includeBaseModels);
		if (items == null) {
			return listOfItems;
		}
		
		//get the qualifiers.
		FilterQualifierListInterface qualifiers = getQualifiers(items);

		for (Iterator iter = items.iterator(); iter.hasNext();) {
			DataItem dataItem = (DataItem) iter.next();
			if (dataItem != null) {
				FilterItemInterface filterItem = null;

				// Picks the DataItem overload, which also sets item properties and the
				// lookup-driven value source.
				filterItem = convertToFilterableItem(dataItem, qualifiers);

				if (filterItem != null) {
					listOfItems.add(filterItem);
					if (filterItemLookup != null) {
						filterItemLookup.put(dataItem, filterItem);
					}
				}

			}
		}

		return listOfItems;
	}

	
	/**
	 * Builds a filter item for a test-node item that is not already in a filter item list.
	 * Conditions come from the data item when one is given, or else from the conditions for the
	 * bare expression. The item also carries data service values for the data item. The stored
	 * item is the DataItem when present, or else the expression.
	 */
	public FilterItemInterface convertToFilterableItem(ExpressionInterface stringExpression, 
			String itemName, DataItem dataItem, FilterQualifierListInterface qualifiers){
		
		DefaultFilterItem filterItem = null;
		
		//figure out the conditions for the item
		FilterConditionListInterface conditions = dataItem != null ? getConditionList(dataItem)
				: getRelationalConditions(stringExpression);

		//determine if there is a data service lookup
		List dataValues = getDataServiceValues(dataItem);

		//create the filter item
		filterItem = new DefaultFilterItem(itemName, conditions, true, (List)null, dataValues);
		
		if (filterItem != null) {
			// Storing the DataItem rather than its expression keeps later matching and lookups
			// tied to the model item.
			if (dataItem != null) {
				filterItem.setItem(dataItem);
			} else {
				filterItem.setItem(stringExpression);
			}

			//if the item is a filterable then process the qualifiers. 
			if (qualifiers != null) {
				// The qualifier list is attached before the qualified item is resolved, so the
				// item always carries the list that produced its qualified item.
				filterItem.setQualifierList(qualifiers);

				// With a non-empty qualifier list this returns the shared cached qualified item;
				// otherwise it returns filterItem itself, so the item becomes its own qualified
				// item.
				FilterItemInterface qualifiedItem = getQualifiedItem(dataItem,
						filterItem, qualifiers);
				if (qualifiedItem != null) {
					filterItem.setQualifiedItem(qualifiedItem);
				}
			}
		}
		
		return filterItem;
		
	}
	
	
	/**
	 * dataItem must be non-null, because its label is read first. User values are allowed by
	 * default. After the item and qualifiers are set, the item's lookup type chooses the value
	 * source: LookupNotAllowed leaves only user entry, LookupByDataItem fetches actual values now,
	 * and LookupList installs possible values that are read later. Any other lookup type leaves
	 * the item with no values.
	 */
	public FilterItemInterface convertToFilterableItem(DataItem dataItem, FilterQualifierListInterface qualifiers){
		DefaultFilterItem filterItem = null;
		
		String label = dataItem.getLabel();
		FilterConditionListInterface conditions = getConditionList(dataItem);
		boolean allowUserValues = true;
		filterItem = new DefaultFilterItem(label, conditions, allowUserValues, (List) null, (List) null);
		if (filterItem != null) {
			
			//set the data item
			filterItem.setItem(dataItem);
			// Called after setItem so that the properties are applied to an item that already
			// holds its DataItem.
			setFilterItemProperties(filterItem, dataItem);

			//set the qualifiers
			if (qualifiers != null) {
				filterItem.setQualifierList(qualifiers);

				FilterItemInterface qualifiedItem = getQualifiedItem(dataItem,
						filterItem, qualifiers);
				if (qualifiedItem != null) {
					filterItem.setQualifiedItem(qualifiedItem);
				}
			}

			//set the actual values
			Lookup lookup = dataItem.getLookupType();
			
			//the lookup is not allowed, so the user must enter the value 
			if (lookup instanceof LookupNotAllowed) {
				// Set again explicitly so that this branch does not depend on the constructor's
				// default.
				filterItem.setUserValueAllowed(true);
				//lookup by data item, get the actual values
			} else if (lookup instanceof LookupByDataItem) {
				// Fetched right away. For dimension, hierarchy and level items this opens the
				// metadata connection, and a metadata failure comes back as a DataRetrievalError.
				FilterValuesInterface actualValues = getActualFilterValues(dataItem);
				if (actualValues != null) {
					filterItem.setActualValues(actualValues);
				}
				//there is a list of possible values
			} else if (lookup instanceof LookupList) {
				// The lookup's values are not read here; the list fetches them the first time it
				// is retrieved.
				FilterValuesInterface possibleValues = _getPossibleFilterValues((LookupList) lookup, 
								dataItem);
				if (possibleValues != null) {
					filterItem.setPossibleValues(possibleValues);
				}
			}
		} 
		
		return filterItem;
	}

	/**
	 * Gets a list of filter value objects whose values are retrieved
	 * from the lookup list on demand.
	 * @param lookup the LookupList object associated with the DataItem
	 * @param dataItem the DataItem object associated with the LookupList
	 * @return a list of possible FilterValue objects
	 */

	private FilterValuesInterface _getPossibleFilterValues(LookupList lookup,
										DataItem dataItem)
	{
		FilterValuesInterface values = null;
		String listLabel = null;
		// Wrapping the lookup in a deferred list means building many filter items does not convert
		// every LookupValue until a list is actually shown.
		DeferredRetrievalList possibleValues = new LookupDeferredRetrievalList(
				lookup, dataItem);
		values = new DefaultFilterValueList(possibleValues);
		if (listLabel != null) {
			((DefaultFilterValueList) values).setListLabel(listLabel);
		}
		return values;
	}

	/**
	 * Synchronized because it reads and may replace the cached _defaultQualifiedItem and its type.
	 * When the qualifiers are non-empty, every caller gets the same DefaultFilterItem with a null
	 * label, the OLAP measure conditions and the primary qualifier's expression type. dataItem is
	 * not consulted.
	 */
	public synchronized FilterItemInterface getQualifiedItem(DataItem dataItem,
			FilterItemInterface filterItem,
			FilterQualifierListInterface qualifiers) {
		// use the selected filter qualifier to determine what item type we are
		// using

		if (qualifiers != null && qualifiers.getFilterQualifierList() != null && qualifiers.getFilterQualifierList().size() != 0) {

			// Built once per factory and item type, not per item: later calls with the same type
			// return the same object even if the qualifiers or locale differ.
			long type = _getQualifiedItemType(qualifiers);
			// Example: two calls whose primary qualifiers both have type T share one object. A
			// call with type U then builds a new object, but items already holding the type-T
			// object keep that reference.
			if (_defaultQualifiedItem == null || _defaultQualifiedItemType != type) {
				// NOTE: _defaultQualifiedItem is cached and shared
				String label = null;
				// Measure conditions are used because the qualified item compares cube values, not
				// members.
				FilterConditionListInterface conditions = new DefaultFilterConditionList(
						Arrays.asList(getDefaultOLAPMeasureConditions()));
				boolean allowUserValues = true;
				List possibleValues = null;
				List actualValues = null;

				_defaultQualifiedItem = new DefaultFilterItem(label,
						conditions, allowUserValues, possibleValues,
						actualValues);

				((DefaultFilterItem) _defaultQualifiedItem)
						.setItemType(type);
				// Recorded after the new item is assigned so that the next call's type check
				// compares against the item that is now cached.
				_defaultQualifiedItemType = type;
			}

			return _defaultQualifiedItem;
		} else {
			// set the item to itself
			return filterItem;
		}
	}


	/**
	 * Starts at 2L and keeps that value unless the primary qualifier, after it is unwrapped from a
	 * FilterQualifierInterface, is an ExpressionInterface, in which case that expression's type is
	 * used.
	 */
	private long _getQualifiedItemType(FilterQualifierListInterface qualifiers)
	{
		long type = 2L;
		Object qualifier = _getPrimaryQualifier(qualifiers);
		if (qualifier instanceof FilterQualifierInterface) {
			qualifier = ((FilterQualifierInterface)qualifier).getQualifier();
		}
		if (qualifier instanceof ExpressionInterface) {
			type = ((ExpressionInterface)qualifier).getExpressionType();
		}
		return type;
	}

	/**
	 * Delegates to the List overload; a null list wrapper gives null, which leaves the type at its
	 * default.
	 */
	private Object _getPrimaryQualifier(FilterQualifierListInterface qList)
	{
		if (qList != null) {
			return _getPrimaryQualifier(qList.getFilterQualifierList());
		}
		return null;
	}

	/**
	 * Takes the first element and descends through nested lists. Example: [[q1, q2], q3] gives q1.
	 * A null or empty list at any level gives null.
	 */
	private Object _getPrimaryQualifier(List qualifiers)
	{
		Object qualifier = null;
		if (qualifiers != null && qualifiers.size() > 0) {
			qualifier = qualifiers.get(0);
			if (qualifier instanceof List) {
				qualifier = _getPrimaryQualifier((List)qualifier);
			}
		}
		return qualifier;
	}

	/**
	 * This method retrieves the list of possible values for a DataItem
	 * (data service values for columns, member models for OLAP items)
	 **/

	public FilterValuesInterface getActualFilterValues(DataItem item) {
		String listLabel = null;
		List list = null;
		FilterValuesInterface result = null;

		if (item != null) {
			StructureOfDataItem itemStructure = item.getStructure();
			if (itemStructure == StructureOfDataItem.STRUCTURE_COLUMN) {
				list = this.getDataServiceValues(item);
			}
			else if (itemStructure == StructureOfDataItem.STRUCTURE_MEASURE) {
				// measures have no values to look up
			}
			else if (itemStructure == StructureOfDataItem.STRUCTURE_DIMENSION ||
				itemStructure == StructureOfDataItem.STRUCTURE_HIERARCHY) {
				try {
					result = new OLAPMemberValueAndTreeModel(item,
							getMetadataInterface());
				}
				catch(MetadataException e) {
					// The checked MetadataException is rethrown as DataRetrievalError with a
					// message localized to _locale, and the original is kept as the cause.
					throw new DataRetrievalError(
							RB.getStringResource("BaseFilterObjectFactory.", //$NON-NLS-1$
									"ErrorGettingValues.txt", //$NON-NLS-1$
									_locale), e);
				}
			}
			else if (itemStructure == StructureOfDataItem.STRUCTURE_LEVEL) {
				try {
					result = new OLAPLevelMemberTreeModel(item,
							getMetadataInterface());
				}
				catch(MetadataException e) {
					throw new DataRetrievalError(
							RB.getStringResource("BaseFilterObjectFactory.", //$NON-NLS-1$
									"ErrorGettingValues.txt", //$NON-NLS-1$
									_locale), e);
				}
			}
		}

		// list is assigned only in the column branch, so only column values are wrapped here.
		if (result == null && list != null) {
			result = new DefaultFilterValueList(list);

			if (listLabel != null) {
				((DefaultFilterValueList)result).setListLabel(listLabel);
			}
		}

		return result;
	}
	
	public List getMembersForOLAPItem(DataItem item){
		// Passes -1 as the step to the two-argument overload.
		return getMembersForOLAPItem(item, -1);
	}

	/**
	 * Creates a data service from the item's own business model on every call. Measures return
	 * null without a request. A DataServicesException is printed and also yields null, so callers
	 * cannot tell a failure from an empty result. item must be non-null.
	 */
	public List getMembersForOLAPItem(DataItem item, int step){
		IQDataServices dataService = initDataService(item.getBusinessModel());
		List list = null;
		if (item.getStructure() != StructureOfDataItem.STRUCTURE_MEASURE)
		{
			try
			{
				list = dataService.getMembers(item, step);
			}
			catch (DataServicesException dse)
			{
				dse.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Constructs a relational filter conditional
	 */
	public ExpressionInterface newRelationalFilterExpression(FilterLogicTestNodeInterface testNode, 
															 Object itemObject, 
															 int	exprType, 
															 Object conditionObject, 
															 boolean conditionNegated,
															 List valueObjects)
	{
		ExpressionInterface expression = null;
		
		if (itemObject == null || conditionObject == null) {
			return null;
		}
		
		if (conditionObject instanceof FunctionNameID) {
			if (!(itemObject instanceof ExpressionInterface)) {
				// A function call needs an expression as its first operand, so any other item
				// object is rejected here.
				throw new IllegalArgumentException();
			}
			ExpressionInterface item = (ExpressionInterface)itemObject;
			try {
				ServerProperties srvProps = _businessModel.getServerProperties();
				Function function = srvProps.getFunctionByNameID((FunctionNameID)conditionObject);
				if (function != null) {
					// Uses the first value when one exists and otherwise a constant of the item's
					// type. Any further values are ignored.
					ExpressionInterface containsArg = BaseFilterObjectFactory.newConstantExpression(exprType);
					if (valueObjects != null && valueObjects.size() > 0) {
						containsArg = (ExpressionInterface)valueObjects.get(0);
					}
					FunctionCall fCallExp = new FunctionCall(function, item, containsArg);
					expression = fCallExp;
				}
			}
			catch (MetadataException me) {
				// On a metadata failure, or when the server has no such function, the result stays
				// null, and newFilterExpression then falls back to the superclass builder.
				me.printStackTrace();
			}
		}
		else {
			expression = newConditionalExpression(testNode, itemObject, exprType, 
													conditionObject, conditionNegated,
													valueObjects);
		}

		return expression;
	}

	/**
	 * Returns null when the node has no item or no condition. The expression type comes from the
	 * item when it is an expression, or else it is 0. Each value is unwrapped from a
	 * FilterValueInterface to its unformatted value, and non-expressions become a typed constant
	 * when null or a typed string expression otherwise. Example: values ["10", null] with type t
	 * become [string expression "10" of type t, constant of type t].
	 */
	public ConditionalExpression newConditionalExpression(FilterLogicTestNodeInterface testNode) {
		FilterConditionInterface condition = testNode.getCondition();
		FilterItemInterface item = testNode.getFilterItem();
		testNode.getFilterItemQualifiers();
		List values = testNode.getTestValuesList();
		if (item == null) {
			return null;
		}
		if (condition == null) {
			return null;
		}
		
		Object itemObject = item.getItem();
	
		int	exprType = 0;
		if (itemObject instanceof ExpressionInterface) {
			exprType = ((ExpressionInterface)itemObject).getExpressionType();
		}

		Object conditionObject = condition.getCondition();
		boolean conditionNegated = condition.isConditionObjectNegated();
		
		List valueObjects = new ArrayList();
		if (values != null) {
			for (int i = 0; i < values.size(); i++) {
				Object value = values.get(i);
				if (value instanceof FilterValueInterface) {
					value = ((FilterValueInterface)value).getUnformattedValue();
				}
				if (!(value instanceof ExpressionInterface)) {
					ExpressionInterface eVal = null;
					if (value == null) {
						eVal = BaseFilterObjectFactory.newConstantExpression(exprType);
					}
					else {
						eVal = BaseFilterObjectFactory.newStringExpression(value.toString(), exprType);
					}
					value = eVal;
				}
				valueObjects.add(value);
			}
		}

		return newConditionalExpression(testNode, itemObject, exprType, conditionObject, conditionNegated, valueObjects);
	}

	/**
	 * Dispatches on the condition object: a ComparisonOperator, or identity with the cached In,
	 * Between or TestForNull Class. Any other condition returns null. The negation flag is copied
	 * onto every expression it builds. Values must already be ExpressionInterface instances.
	 */
	private ConditionalExpression newConditionalExpression(FilterLogicTestNodeInterface testNode, 
														   Object itemObject,
														   int exprType, 
														   Object conditionObject, 
														   boolean conditionNegated,
														   List valueObjects)
	{		
		// An "in" condition with only one value is treated as equals.
		if ((conditionObject == (inConditionClass == null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass))
			&& valueObjects != null && valueObjects.size() == 1) {
			// Example: an In condition with values ["East"] becomes a comparison item = "East",
			// while ["East", "West"] stays an In list. This pairs with newTestNode, which maps an
			// equality condition on relational models to the In condition.
			conditionObject = ComparisonOperator.COMPARE_EQ;				
		}
		ConditionalExpression expression = null;

		if (conditionObject instanceof ComparisonOperator) {
			ExpressionInterface rightExpr;
			// Only the first value is compared; with no values the right side becomes a typed
			// constant, so an expression is still produced.
			if (valueObjects != null && valueObjects.size() > 0) {
				rightExpr = (ExpressionInterface)valueObjects.get(0);
			}
			else {
				rightExpr = BaseFilterObjectFactory.newConstantExpression(exprType);
			}
			SimpleConditionalExpression_Comparison compExpr = 
				new SimpleConditionalExpression_Comparison();
			compExpr.setComparisonOperator((ComparisonOperator)conditionObject);
			compExpr.setIsNegated(conditionNegated);
			compExpr.setLeftExpression((ExpressionInterface)itemObject);
			compExpr.setRightExpression(rightExpr);
			expression = compExpr;
		}
		else if (conditionObject == 
			(inConditionClass == null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass)) {
			// The whole value list becomes the comparison list, including an empty list.
			SimpleConditionalExpression_In inExpr = 
				new SimpleConditionalExpression_In();
			inExpr.setIsNegated(conditionNegated);
			inExpr.setWhatToCompare((ExpressionInterface)itemObject);
			inExpr.setComparisonList(valueObjects);
			expression = inExpr;
		}
		else if (conditionObject == 
			(betweenConditionClass == null ? (betweenConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_Between")) : betweenConditionClass)) {
			// Missing bounds default to typed constants. Example: values [5] give between 5 and a
			// constant, and values beyond the second are ignored.
			ExpressionInterface leftExpr = BaseFilterObjectFactory.newConstantExpression(exprType);
			ExpressionInterface rightExpr = BaseFilterObjectFactory.newConstantExpression(exprType);
			if (valueObjects != null) {
				if (valueObjects.size() > 0) {
					leftExpr = (ExpressionInterface)valueObjects.get(0);
				}
				if (valueObjects.size() > 1) {
					rightExpr = (ExpressionInterface)valueObjects.get(1);
				}
			}
			SimpleConditionalExpression_Between betweenExpr = 
				new SimpleConditionalExpression_Between();
			betweenExpr.setIsNegated(conditionNegated);
			betweenExpr.setWhatToCompare((ExpressionInterface)itemObject);
			betweenExpr.setLeftExpression(leftExpr);
			betweenExpr.setRightExpression(rightExpr);
			expression = betweenExpr;
		}
		else if (conditionObject == 
			(testForNullConditionClass == null ? (testForNullConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_TestForNull")) : testForNullConditionClass)) {
			// A null test uses no values.
			SimpleConditionalExpression_TestForNull nullExpr = 
				new SimpleConditionalExpression_TestForNull();
			nullExpr.setIsNegated(conditionNegated);
			nullExpr.setWhatToCompare((ExpressionInterface)itemObject);
			expression = nullExpr;
		}

		return expression;

	}

	/**
	 * Returns null when the item or condition is missing, and testNode must be non-null. Without
	 * qualifiers on the node it builds a MemberFilterExpression over member names taken from the
	 * node's values, so only the condition's negation flag is used. With qualifiers it builds a
	 * DataBasedFilterExpression that compares the qualifier members on the left with the converted
	 * values on the right.
	 */
	private ExpressionInterface newOLAPFilterExpression(FilterLogicTestNodeInterface testNode,
			Object itemObject, int exprType, Object conditionObject, 
			boolean conditionNegated,
			List valueObjects)
	{
		if (itemObject == null) {
			return null;
		}
		if (conditionObject == null) {
			return null;
		}
		ExpressionInterface expression = null;

		List qualifiers = testNode.getFilterItemQualifiers();
		if (qualifiers == null || qualifiers.size() <= 0) {

			MemberFilterExpression filterExpression = new MemberFilterExpression();
			filterExpression.setWhatToCompare((ExpressionInterface) itemObject);
			filterExpression.setIsNegated(conditionNegated);
			List members = getExpressionListFromTestNodeValues(testNode);
			filterExpression.setMemberNames(members);
			expression = filterExpression;
		}
		else 
		{
			DataBasedFilterExpression filterExpression =
				new DataBasedFilterExpression();
			filterExpression.setWhatToFilter((ExpressionInterface)itemObject);
			filterExpression.setIsNegated(conditionNegated);
			List memberValues = valueObjects;
			List memberNames = getMemberListFromTestNodeQualifiers(testNode);
			filterExpression.setLeftExpression(memberNames);
			filterExpression.setRightExpression(memberValues);
			

			// A condition that is not a ComparisonOperator leaves the data-based filter without an
			// operator.
			if (conditionObject instanceof ComparisonOperator) {
				filterExpression.setComparisonOperator(
						(ComparisonOperator)conditionObject);
			}
			expression = filterExpression;
		}
		
		return expression;
	}

	/**
	 * Creates an ExpressionInterface from a list of raw values.
	 * @param values the list of values
	 * @param expressionType the ExpressionInterface type of the desired
	 * result
	 * @return a list of ExpressionInterface objects that contain the
	 * values of the supplied values list
	 */
	private List _getExpressionListForValues(List values, int expressionType)
	{
		if (values == null) return null;

		List valueObjects = new ArrayList();
		for (int i = 0; i < values.size(); i++)
		{
			Object value = values.get(i);
			if (value instanceof FilterValueInterface)
			{
				FilterValueInterface filterValue = (FilterValueInterface) value;
				if (filterValue.getData() instanceof ExpressionInterface)
					value = filterValue.getData();
				else
					value = filterValue.getUnformattedValue();
			}
			if (!(value instanceof ExpressionInterface))
			{
				value = BaseFilterObjectFactory.createExpressionFromNative(value, expressionType);
			}
			valueObjects.add(value);
		}
		return valueObjects;
	}

	/**
	 * Makes sure that Prompt expressions contain AttributeDescriptor instances
	 * that have been properly updated with regard to expression type.
	 * @param expressions a list of ExpressionInterface instances as created
	 * by _getExpressionListForValues()
	 * @param exprType the desired expression type
	 */
	private void setPromptTypeAttributes(List expressions, int exprType)
	{
		if (expressions != null)
		{
			for (Iterator i = expressions.iterator(); i.hasNext(); )
			{
				Object obj = i.next();
				if (obj instanceof Prompt)
				{
					Prompt prompt = (Prompt)obj;
					int promptType = prompt.getExpressionType();
					if (promptType != exprType)
					{
						AttributeType attrType = getAttrbuteType(exprType);
						AttributeDescriptorInterface attrDesc = prompt.getAttributeDescriptor();
						if (attrDesc != null)
						{
							attrDesc.setType(attrType);
							if (exprType == 2L)
							{
								prompt.getAttributeDescriptor().setSupplementalProperty("IQ_Quote_Style", "NUMBER");//$NON-NLS-1$ //$NON-NLS-2$
							}
							else
							{
								prompt.getAttributeDescriptor().setSupplementalProperty("IQ_Quote_Style", "STRING"); //$NON-NLS-1$ //$NON-NLS-2$
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Takes the JDBC type from the last entry of the list ExpressionUtil returns for the
	 * expression type, and falls back to the string attribute type when there is no list. A
	 * non-null list must hold at least one Integer. The label comes from
	 * BaseCalculatedItemAdapter, with the OLAP flag taken from the model's structure and false
	 * when either is missing.
	 */
	private AttributeType getAttrbuteType(int expressionType)
	{
		List jdbcTypes = ExpressionUtil.getJdbcTypes(expressionType);
		if (jdbcTypes == null) return AttributeTypeFactory.STRING_ATTRIBUTE_TYPE;
		int last = jdbcTypes.size() - 1;
		int jdbcType = ((Integer)jdbcTypes.get(last)).intValue();
		boolean isOlap = false;
		if (_businessModel != null && _businessModel.getStructure() != null) {
			isOlap = _businessModel.getStructure().isOLAP();
		}
		String labelType = BaseCalculatedItemAdapter.getExpressionTypeLabel(expressionType,isOlap);
		return new AttributeType(labelType, jdbcType);
	}

	/**
	 * Main path from a test node to an expression. It returns null at once when the node has no
	 * item or condition. Otherwise it converts the values, aligns prompt types, and builds an OLAP
	 * or relational expression according to the model's structure. When that yields null,
	 * including when there is no model, it falls back to the superclass's conditional expression.
	 */
	public ExpressionInterface newFilterExpression(FilterLogicTestNodeInterface testNode)
	{
		ExpressionInterface expression = null;
		FilterConditionInterface condition = testNode.getCondition();
		FilterItemInterface item = testNode.getFilterItem();
		
		//short circuit
		if (item == null || condition == null) {
			return expression;
		}
		
		List values = testNode.getTestValuesList();
		Object itemObject = item.getItem();
		int	exprType;	
		// The type reported for the test node wins; the item's own expression type is used only
		// when that type is 0.
		exprType = (int)this.getItemType(testNode);
		if (exprType == 0 && itemObject instanceof ExpressionInterface) {
			exprType = ((ExpressionInterface)itemObject).getExpressionType();
		}

		Object conditionObject = condition.getCondition();
		boolean conditionNegated = condition.isConditionObjectNegated();

		List valueObjects = _getExpressionListForValues(values, exprType);
		// Must run after the values are converted, because it only sees Prompt objects once they
		// are in the expression list.
		setPromptTypeAttributes(valueObjects, exprType);

		if (_businessModel != null) {
			if (_businessModel.getStructure().isOLAP()) {
				expression = newOLAPFilterExpression(testNode, itemObject, exprType, conditionObject, conditionNegated, valueObjects);
			}
			else if (_businessModel.getStructure().isRelational()) {
				expression = newRelationalFilterExpression(testNode, itemObject, exprType, conditionObject, conditionNegated, valueObjects);
			}
		}
		
		if (expression == null) {
			// The super call uses the superclass builder, not this class's public
			// newConditionalExpression override, which converts values differently.
			expression = super.newConditionalExpression(testNode);
		}

		return expression;
	}
	
	/**
	 * Handles the modification of the state of the filter. 
	 * If the filter exists it modifies the values that are used for the filter using the test node passed in.
	 *
	 * @param filterItem	The filter that will get modified; may be null.
	 * @param testNode		Contains all the information that will be put into the filter item.
	 * 
	 * @return TRUE if successful
	 */
	public boolean updateSimpleFilterFromTestNode(FilterItem filterItem, FilterLogicTestNodeInterface testNode){
		final String name = testNode.getFilterLabel();
		final String description = testNode.getFilterDescription();
		ExpressionInterface result = null;
		
		result = newFilterExpression(testNode);
		
		if (result == null) {
			return false;
		}
	
		if (filterItem != null){
			if (!updateSimpleFilter(filterItem, name, description, result))
				return false;
		} 
		
		if (this._businessModel != null) {
			addFilterItem(filterItem);
		}
		
		return true;
	}
	
	/**
	 * Handles the modification of the state of the filter. 
	 * If the filter exists it modifies the values that are used for the filter using the test node passed in.
	 *
	 * @param filterItem	The filter that gets modified.
	 * @param left	The first filter to compare.
	 * @param right	The second filter to compare.
	 * @param relationType	The relationship between the two filters.
	 * @param isNegated	   TRUE if the compound filter is negated.
	 * 
	 * @return TRUE if successful
	 */
	public boolean updateCompoundFilter(FilterItem filterItem, FilterItem left, FilterItem right, ConditionalRelationType relationType, 
		boolean isNegated){
		
		if (filterItem instanceof CompoundFilter){
			CompoundFilter compoundFilter = (CompoundFilter)filterItem;
			
			compoundFilter.setLeftFilter(left);
			compoundFilter.setRightFilter(right);
			compoundFilter.setIsNegated(isNegated);
			
			if (left != null && right != null)
				compoundFilter.setRelationType(relationType);
			else
				compoundFilter.setRelationType(null);
			
			if (_businessModel != null)
				addFilterItem(compoundFilter);
		} else {
			throw new IllegalArgumentException();
		}
		return true;
	}
	
	/**
	 * Returns null for a null item. OLAP items get the structure-specific OLAP conditions, and all
	 * other items get the relational conditions chosen from the item's expression.
	 */
	public FilterConditionListInterface getConditionList(DataItem item) {
		if (item == null) {
			return null;
		}
		if (item.getStructure().isOLAP()) {
			return getOLAPConditions(item);
		} else {
			return getRelationalConditions(item.getExpression());
		}
		
	}
	
	

	/**
	 * @return relational conditions
	 */
	public FilterConditionInterface[] getRelationalConditions() {
		FilterConditionInterface[] conditions = { IS_IN_LIST_OR_EQUAL_TO,
				IS_NOT_IN_LIST_OR_EQUAL_TO, 
				IS_IN_LIST, IS_NOT_IN_LIST,
				IS_LESS_THAN, IS_LESS_THAN_OR_EQUAL, IS_GREATER_THAN,
				IS_GREATER_THAN_OR_EQUAL, IS_BETWEEN, IS_NOT_BETWEEN, IS_NULL, IS_NOT_NULL};
		return conditions;
	}
	
	/**
	 * @return character conditions
	 */
    public FilterConditionInterface[] getRelationalCharacterConditions() {
    	// Twelve conditions for character items. CONTAINS and LIKE take the place of the plain
    	// list variants, and DOES_NOT_CONTAIN is not offered.
    	FilterConditionInterface[] conditions = { IS_IN_LIST_OR_EQUAL_TO,
    			IS_NOT_IN_LIST_OR_EQUAL_TO, 
    			IS_LESS_THAN, IS_LESS_THAN_OR_EQUAL, 
    			IS_GREATER_THAN, IS_GREATER_THAN_OR_EQUAL, 
    			IS_BETWEEN, IS_NOT_BETWEEN, CONTAINS, LIKE, IS_NULL, IS_NOT_NULL };
    	return conditions;
    }

    /**
     * @return numeric conditions
     */
    public FilterConditionInterface[] getRelationalNumericConditions() {
    	// Ten conditions for numeric items, with no text matching. Less-than and greater-than come
    	// before their or-equal forms here, unlike the other lists.
    	FilterConditionInterface[] conditions = { IS_IN_LIST_OR_EQUAL_TO,
    			IS_NOT_IN_LIST_OR_EQUAL_TO, 
    			IS_LESS_THAN, 
    			IS_GREATER_THAN,
    			IS_LESS_THAN_OR_EQUAL, IS_GREATER_THAN_OR_EQUAL, 
    			IS_BETWEEN, IS_NOT_BETWEEN, IS_NULL, IS_NOT_NULL};
    	return conditions;
    }
	
	public Object[] getDefaultOLAPNonMeasureConditions() {
		// Dimension, hierarchy and level items can only be matched for equality or inequality on
		// members.
		Object[] conditions = { OLAP_EQUAL_TO, OLAP_IS_NOT_EQUAL_TO };
		return conditions;
	}
	
	public Object[] getDefaultOLAPMeasureConditions() {
		// Six comparisons, also used as the conditions of the cached qualified item.
		Object[] conditions = { IS_EQUALS,
				IS_NOT_EQUALS, 
				IS_LESS_THAN,
				IS_GREATER_THAN, 
				IS_LESS_THAN_OR_EQUAL, 
				IS_GREATER_THAN_OR_EQUAL };
		return conditions;
	}


	/**
	 * Always returns a list object, which is empty for a null item. Dimension, hierarchy and level
	 * items get the non-measure pair, measures get the comparisons, and any other structure gets a
	 * literal pair of OLAP equality conditions. That literal does not go through
	 * getDefaultOLAPNonMeasureConditions, so overriding that method does not change this fallback.
	 */
	public FilterConditionListInterface getOLAPConditions(DataItem item)
	{
		DefaultFilterConditionList model = new DefaultFilterConditionList();
		
		if (item != null) {
			Object[] conditions = null;
			if (item.getStructure() == StructureOfDataItem.STRUCTURE_DIMENSION ||
				item.getStructure() == StructureOfDataItem.STRUCTURE_HIERARCHY ||
				item.getStructure() == StructureOfDataItem.STRUCTURE_LEVEL) {
				conditions = getDefaultOLAPNonMeasureConditions();
			}
			else if (item.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) {
				conditions = getDefaultOLAPMeasureConditions();
			}
			
			//	add the default conditions
			if (conditions == null) {
				conditions = new Object[] {
						OLAP_EQUAL_TO,
						OLAP_IS_NOT_EQUAL_TO };
			}
			
            // Arrays.asList yields a fixed-size list backed by the array.
            model.setConditionList(Arrays.asList(conditions));
		}
		
		return model;
	}


	/**
	 * This method creates a test node using the supplied data.
	 * A newly created filter item is added to the selected filterItemList.
	 * A utility method to assist programmers
	 * constructing complex conditional trees
	 * @param name
	 * @param desc
	 * @param item
	 * @param conditionObject
	 * @param isNegated
	 * @param values
	 * @param filterItemList
	 * @return the new test node, or null if no matching item or condition is found
	 */
	public FilterLogicTestNodeInterface newTestNode(String name, String desc, Object item, Object conditionObject, 
													boolean isNegated, List values,
													FilterItemListInterface filterItemList) {

		FilterItemInterface filterLogicItem = findMatchingFilterItem(filterItemList, item);

		if (filterLogicItem == null) {
			if (!(item instanceof ResourceAwareStringExpression) && !(item instanceof DataItem)) {
				return null;
			}
			ExpressionInterface expression = (ExpressionInterface)item;
			DataItem dataItem = null;
			String label = null;
			if (item instanceof DataItem) {
				dataItem = (DataItem)item;
				label = dataItem.getLabel();
				// From here item is the DataItem's expression, while the DataItem itself is still
				// passed on for conditions and lookups.
				item = dataItem.getExpression();
			}
			else {
				label = BaseFilterObjectFactory.getExpressionUtilText(expression);
			}

			//  get the qualifiers
			FilterQualifierListInterface qualifiers = null;
			
			FilterItemInterface newItem = convertToFilterableItem((ExpressionInterface)item, label, dataItem, qualifiers);
			if (filterItemList != null) {
				filterItemList.getFilterItemList().add(newItem);
			}
			
			filterLogicItem = newItem;
		}
		
		// Test nodes from this overload never carry qualifiers.
		List filterLogicQualifiers = null;
		FilterConditionInterface filterLogicCondition = null;
		
		// For relational models, an "equal to" condition is matched
		// against the "in" condition.
		if(!this._businessModel.getStructure().isOLAP() && conditionObject == ComparisonOperator.COMPARE_EQ){
			filterLogicCondition = findMatchingConditionObject(filterLogicItem, 
					(inConditionClass==null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass), 
					isNegated); 
		}else{
			filterLogicCondition = findMatchingConditionObject(filterLogicItem, conditionObject, isNegated);
		}
		
		if (filterLogicCondition == null) {
			return null;
		}

		// turn the natives into filterValues
		List valuesList = null;
		// A null values list stays null on the test node, while an empty list gives an empty list.
		if (values != null) {
			valuesList = new ArrayList(values.size());
			for (Iterator i = values.iterator(); i.hasNext();) {
				Object v = i.next();
				valuesList.add(BaseFilterObjectFactory.createFilterValueFromNative(v));
			}
		}
		
		DefaultFilterLogicTestNode testNode = new DefaultFilterLogicTestNode(filterLogicItem, filterLogicQualifiers, filterLogicCondition, valuesList);
		
		if (name != null) {
			testNode.setFilterLabel(name);
		}
		if (desc != null) {
			testNode.setFilterDescription(desc);
		}

		return testNode;
	}

	/**
	 * Same as the overload without qualifiers, except that the qualifiers are wrapped into a
	 * qualifier list for a newly built item, so it gets a qualified item, and are also used in
	 * condition matching and stored on the test node.
	 */
	public FilterLogicTestNodeInterface newTestNode(String name, String desc, Object item, List qualifiers, 
	                                                Object conditionObject, 
													boolean isNegated, List values,
													FilterItemListInterface filterItemList) {

		FilterItemInterface filterLogicItem = findMatchingFilterItem(filterItemList, item);

		if (filterLogicItem == null) {
			if (!(item instanceof ResourceAwareStringExpression) && !(item instanceof DataItem)) {
				return null;
			}
			ExpressionInterface expression = (ExpressionInterface)item;
			DataItem dataItem = null;
			String label = null;
			if (item instanceof DataItem) {
				dataItem = (DataItem)item;
				label = dataItem.getLabel();
				item = dataItem.getExpression();
			}
			else {
				label = BaseFilterObjectFactory.getExpressionUtilText(expression);
			}

			//  get the qualifiers
			FilterQualifierListInterface qList = null;
			if (qualifiers != null) {
				qList = new DefaultFilterQualifierList(qualifiers); 
			}
			
			FilterItemInterface newItem = convertToFilterableItem((ExpressionInterface)item, label, dataItem, qList);
			if (filterItemList != null) {
				filterItemList.getFilterItemList().add(newItem);
			}
			filterLogicItem = newItem;
		}
		
		FilterConditionInterface filterLogicCondition = null;
		
		// For relational models, an "equal to" condition is matched
		// against the "in" condition.
		if(!this._businessModel.getStructure().isOLAP() && conditionObject == ComparisonOperator.COMPARE_EQ){
			filterLogicCondition = findMatchingConditionObject(filterLogicItem, 
					(inConditionClass==null ? (inConditionClass = classForName("com.ralnoro.iquery.metadata.expr.relational.SimpleConditionalExpression_In")) : inConditionClass), 
					isNegated, qualifiers);
		}else{		
			filterLogicCondition = findMatchingConditionObject(filterLogicItem, conditionObject, isNegated, qualifiers);
		}
		if (filterLogicCondition == null) {
			return null;
		}

		// turn the natives into filterValues
		List valuesList = null;
		if (values != null) {
			valuesList = new ArrayList(values.size());
			for (Iterator i = values.iterator(); i.hasNext();) {
				Object v = i.next();
				valuesList.add(BaseFilterObjectFactory.createFilterValueFromNative(v));
			}
			values = null;
		}
		DefaultFilterLogicTestNode testNode = new DefaultFilterLogicTestNode(filterLogicItem, qualifiers, filterLogicCondition, valuesList);
		
		if (name != null) {
			testNode.setFilterLabel(name);
		}
		if (desc != null) {
			testNode.setFilterDescription(desc);
		}

		return testNode;
	}

	/**
	 * The null literal can only bind to the Locale overload, because the other four-argument
	 * overload takes a primitive boolean, so prompts stay allowed with no locale.
	 */
	public static FilterConditionInterface getConditionFromRB(String key, Object nativeObject, boolean isNegated) {
		return getConditionFromRB(key, nativeObject, isNegated, null);
	}
	
	/**
	 * Delegates with a null locale.
	 */
	public static FilterConditionInterface getConditionFromRB(String key, Object nativeObject, boolean isNegated, boolean promptsAllowed) {
		return getConditionFromRB(key, nativeObject, isNegated, promptsAllowed, null);
	}

	/**
	 * Delegates with prompts allowed.
	 */
	public static FilterConditionInterface getConditionFromRB(String key, Object nativeObject, boolean isNegated, Locale locale) {
		return getConditionFromRB(key, nativeObject, isNegated, true, locale);
	}

	public static FilterConditionInterface getConditionFromRB(String key, Object nativeObject, boolean isNegated, boolean promptsAllowed,
			Locale locale) {
		return DefaultAdvancedFilterCondition.getAdvancedConditionFromRB(key, nativeObject, isNegated, promptsAllowed, locale);
	}

	/**
	 * Casts the shared factory's result to DefaultAdvancedFilterCondition so that the value-list
	 * and user-value flags can be set on it.
	 */
	public static FilterConditionInterface getConditionFromRB(String key, Object nativeObject, boolean isNegated, boolean promptsAllowed,
		boolean isValueListAllowed, boolean isUserValueAllowed, Locale locale) {
		DefaultAdvancedFilterCondition condition = (DefaultAdvancedFilterCondition) DefaultAdvancedFilterCondition.getAdvancedConditionFromRB(key, nativeObject, isNegated, promptsAllowed, locale);
		condition.setValueListAllowed(isValueListAllowed);
		condition.setUserValueAllowed(isUserValueAllowed);
		return condition;
	}

	/**
	 * After the superclass is localized, updates the list-or-equal, OLAP equality, CONTAINS and
	 * LIKE conditions held by this factory.
	 */
	public void setLocale(Locale locale) {
		super.setLocale(locale);
		FilterConditionInterface[] conditions = { IS_IN_LIST_OR_EQUAL_TO, IS_NOT_IN_LIST_OR_EQUAL_TO, 
													OLAP_EQUAL_TO, OLAP_IS_NOT_EQUAL_TO,
													CONTAINS,LIKE };
		for (int i = 0; i < conditions.length; i++) {
			conditions[i].setLocale(locale);
		}
	}
	
	/**
	 * Not static, so retrieve can call the factory's newFilterDataValue for each lookup value.
	 */
	private class LookupDeferredRetrievalList extends DeferredRetrievalList {
		protected LookupList  _lookup;

		public LookupDeferredRetrievalList(LookupList lookup, DataItem dataItem) {
			super(null, dataItem);
			_lookup = lookup;
		}

		/**
		 * Runs the conversion once per list. Each LookupValue is converted into a filter data
		 * value for the list's data item, and a null values list becomes an empty list.
		 */
		public void retrieve() throws DataRetrievalError {
			if (!isRetrieved()) {
				// Set before the values are read, so a later call does not read again even if a
				// conversion throws partway through.
				_isRetrieved = true;
				List lookupValues = _lookup.getValuesList();
				if (lookupValues != null) {
					_retrievedValues = new ArrayList(lookupValues.size());
					Iterator it = lookupValues.iterator();
					LookupValue fvalue = null;
					while (it.hasNext()) {
						fvalue = (LookupValue)it.next();
						Object dataValue =  newFilterDataValue(fvalue, _dataItem);
						_retrievedValues.add(dataValue);
					}
				} else {
					_retrievedValues = new ArrayList();
				}
			}
		}
	}

	/**
	 * Filled lazily by the ternaries in this class. A class loader yields one Class object per
	 * name, so the == checks against these fields hold however many times they are resolved.
	 */
	static Class dataSourceCubeClass;
	static Class dataItemClass;
	static Class inConditionClass;
	static Class betweenConditionClass;
	static Class testForNullConditionClass;
	
	/**
	 * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an Error, so field
	 * initializers and expressions can call it without a throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

}
