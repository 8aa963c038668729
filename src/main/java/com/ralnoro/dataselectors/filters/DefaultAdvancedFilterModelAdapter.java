/*
 * Adapts a business model or business query filter into the editing model that the filter selector
 * editors work against. The constructors first record the initial filter and the object that
 * cancel() reverts to, then setModel builds a logic-list adapter; its logic tree and filter object
 * factory become the shared state for every later call. Editor support comes in pairs: set...Info
 * pushes a test node's item, qualifiers or values into an attached editor, and apply...Changes
 * reads the editor back, converts the result through the factory and writes it into the node when
 * the node is a DefaultFilterLogicTestNode. commitChanges commits through the adapter and then
 * stamps label, description and intra-model ID onto the root filter object. Prompt lookups go
 * through a lazily filled map keyed by the prompt label with a leading "&".
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.dataservices.DataServicesException;
import com.ralnoro.iquery.dataservices.IQDataServices;
import com.ralnoro.iquery.dataservices.IQDataServicesFactory;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelObject;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.Prompt;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ConstantExpression;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.ResourceAwareStringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpression;
import com.ralnoro.iquery.metadata.expr.StringExpressionUtil;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.swing.dataselectors.editors.ExpressionValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.FilterItemEditorInterface;
import com.ralnoro.swing.dataselectors.editors.PromptValueEditorInterface;
import com.ralnoro.swing.dataselectors.editors.QualifiersEditorInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * This class acts as a DataSelectors filters interface to the MetaModel filters
 * via the BusinessModelFilterItemToAdvancedLogicListAdapter class.  It implements
 * the AdvancedFilterModelInterface.
 */
public class DefaultAdvancedFilterModelAdapter 
extends SimpleFilterListEditorModelBase
implements AdvancedFilterModelInterface {
	
	private static final boolean DEBUG = false;
	
	protected BusinessModel _businessModel = null;
	protected BusinessQuery _businessQuery = null;
	protected Object _initialFilterObject = null;
	protected SimpleFilterLogicTreeInterface _logicTree = null;
	protected FilterObjectFactoryInterface _filterObjectFactory = null;
	protected PromptValueEditorInterface _promptValueEditor = null;
	protected ExpressionValueEditorInterface _expressionValueEditor = null;
	protected FilterItemEditorInterface _filterItemEditor = null;
	protected QualifiersEditorInterface _filterQualifierEditor = null;
	/**
	 * Values are filter values built from Prompt objects; entries are added by
	 * refreshPromptValueMap and getPromptedValueByName and are never removed.
	 */
	protected Map _promptMap = null; 	// key is label - &label
	
	protected String _filterLabel = null;
	protected String _filterDescription = null;
	/**
	 * Set to false by setModel only when an initial FilterItem (model) or DataItem (query) is
	 * loaded into the adapter; otherwise it stays true.
	 */
	protected boolean _newFilter = true;
	protected Locale _locale;
	
	// Filter object that cancel() reverts the logic tree to.
	protected Object _revertToFilterObject = null;

	
	/**
	 * Constructs a new DefaultAdvancedFilterModelAdapter with an empty tree
	 */
	public DefaultAdvancedFilterModelAdapter() {
		this((BusinessModel) null);
	}
	
	/**
	 * Constructs a new DefaultAdvancedFilterModelAdapter with a tree built from 
	 * the specified BusinessModel
	 */
	public DefaultAdvancedFilterModelAdapter(BusinessModel businessModel) {
		this(businessModel, null);
	}
	
	/**
	 * Constructs a new DefaultAdvancedFilterModelAdapter with a tree built from 
	 * the specified BusinessModel, and preselected with the specified initialFilter
	 */
	public DefaultAdvancedFilterModelAdapter(BusinessModel businessModel, 
			  								 Object initialFilter) {
		// Must come before setModel, because setModel reads _initialFilterObject to decide whether
		// to load an existing filter or start an empty one.
		_setInitialFilter(initialFilter);
		setModel(businessModel);
	}

	/**
	 * Constructs a new DefaultAdvancedFilterModelAdapter with a tree built from 
	 * the BusinessModel associated with the specified BusinessQuery 
	 */
	public DefaultAdvancedFilterModelAdapter(BusinessQuery businessQuery) {
		this(businessQuery, null);
	}

	/**
	 * Constructs a new DefaultAdvancedFilterModelAdapter with a tree built from 
	 * the BusinessModel associated with the specified BusinessQuery, and preselected 
	 * with the specified initialFilter
	 */
	public DefaultAdvancedFilterModelAdapter(BusinessQuery businessQuery, 
			  								 Object initialFilter) {
		_setInitialFilter(initialFilter);
		setModel(businessQuery);
	}

	/**
	 * Only a FilterItem initial filter is loaded here; any other initial object, such as a
	 * DataItem, gives an adapter with an empty filter.
	 */
	public void setModel(BusinessModel businessModel) {
		setBusinessModel(businessModel);
		
		BusinessModelFilterItemToAdvancedLogicListAdapter adapter = null;
			
		if(_initialFilterObject instanceof FilterItem) {
			adapter = 
				new BusinessModelFilterItemToAdvancedLogicListAdapter(businessModel, 
																	  (FilterItem) _initialFilterObject);
			_newFilter = false;
		} else {
			adapter = new BusinessModelFilterItemToAdvancedLogicListAdapter(businessModel);
		}
		
		// The tree and factory are copied out of the adapter so that cancel, clear and every
		// editor conversion work on the same objects the adapter commits.
		_logicTree = adapter.getFilterLogicTree();
		_filterObjectFactory = adapter.getFilterObjectFactory();
		setAdapter(adapter);
	}

	/**
	 * setBusinessQuery also takes the business model from the query, so model-based calls such as
	 * prompt lookup and isValidFilter still work. Only a DataItem initial filter is loaded here.
	 */
	public void setModel(BusinessQuery businessQuery) {
		setBusinessQuery(businessQuery);
		
		BusinessQueryFilterItemToAdvancedLogicListAdapter adapter = null;
			
		if(_initialFilterObject instanceof DataItem) {
			adapter = 
				new BusinessQueryFilterItemToAdvancedLogicListAdapter(businessQuery, 
																	  (DataItem) _initialFilterObject);
			_newFilter = false;
		} else {
			adapter = new BusinessQueryFilterItemToAdvancedLogicListAdapter(businessQuery);
		}
		
		_logicTree = adapter.getFilterLogicTree();
		_filterObjectFactory = adapter.getFilterObjectFactory();
		setAdapter(adapter);
	}

	/**
	 * Chooses what cancel() restores. A FilterItem or step is used as it is, and a DataItem is
	 * reduced to its filterable step. Anything else, including null, leaves the revert target
	 * null, and cancel then passes null to the tree.
	 */
	private void _setInitialFilter(Object filter) {
		_initialFilterObject = filter;
		
		if(_initialFilterObject instanceof FilterItem ||
		   _initialFilterObject instanceof StepInterface) {
			_revertToFilterObject = _initialFilterObject;
		} else if(filter instanceof DataItem) {
			_revertToFilterObject = getFilterableStep((DataItem) _initialFilterObject);
		} else {
			_revertToFilterObject = null;
		}
	}
	
	/**
	  * Returns item's last compound, member or data based filter step,
	  * skipping trailing rank filters, or null if there is none.
	  */
	public static StepInterface getFilterableStep(DataItem item) {

		// Walks the step list from last to first. Trailing rank filters are skipped, and the first
		// other step decides the result. Example: [Member, Rank, Rank] returns the Member filter,
		// while [Compound, X, Rank] with X any other step type returns null. A null item, a null
		// list or an empty list also gives null.
		StepInterface step = null;
		StepInterface aStep;
		int index = -1;
		
		if(item != null) {
			List stepList = item.getSteps();
			if(stepList!= null) {
				for(index=stepList.size()-1; index>=0; index--) {
					aStep = (StepInterface) stepList.get(index);
					
					if(aStep instanceof CompoundStep ||
						aStep instanceof DataItemMemberFilter ||
						aStep instanceof DataItemDataBasedFilter) {
						step = aStep;
						break;
					} else if(aStep instanceof DataItemRankFilter) {
						continue;
					} else {
						step = null;
						break;
					}
				}
			}
		}
		return step;
	}

	/**
	 * Specifies the BusinessModel on which this editor's tree is bases
	 */
	public void setBusinessModel(BusinessModel model) {
		_businessModel = model;
	}

	/**
	 * Returns the BusinessModel associated with this editor's tree
	 */
	public BusinessModel getBusinessModel() {
		return _businessModel;
	}

	/**
	 * Specifies the BusinessQuery on which this editor's tree is bases
	 */
	public void setBusinessQuery(BusinessQuery model) {
		_businessQuery = model;
		// A null query leaves the previously set business model in place.
		if(model != null) _businessModel = model.getBusinessModel();
	}

	/**
	 * @return Returns the BusinessQuery associated with this editor's tree
	 */
	public BusinessQuery getBusinessQuery() {
		return _businessQuery;
	}

	/**
	 * With no current selection (-1), the node is appended and the index then points at the new
	 * last element, but only if the add succeeded. Otherwise the node replaces the entry at the
	 * current index, and the selection model is rebuilt from that stored entry.
	 */
	public void setSelection(FilterLogicTestNodeInterface value) {

		if(_selectionIndex == -1) {
			if(addSelection(value)) {
				_selectionIndex = _filterLogicList.getFilterList().size() - 1;
			}
		} else {
			_filterLogicList.getFilterList().set(_selectionIndex, value);
			FilterLogicTestNodeInterface initialSelection = 
				(FilterLogicTestNodeInterface) _filterLogicList.getFilterList().get(_selectionIndex);
			_selectionModel = getChangableSelectionModel(initialSelection);
		}
	}
	
	public boolean commitChanges() {
		boolean success = false;
		// Without an adapter there is nothing to commit, and the method returns false.
		if(_adapter != null) {
			success = _adapter.commitChanges();
			
			if(success) {
				// Label and description are applied only after a successful adapter commit, so
				// they land on the root object the commit produced.
				applyFilterLabel();
				applyFilterDescription();
				
				// Swap IntraModelIDs if they were changed:
				Object newObject = null;
				// When editing an existing FilterItem produced a root object with a different
				// intra-model ID, the IDs are swapped so that the committed object carries the ID
				// the initial filter had.
				if(_initialFilterObject != null && 
				   _initialFilterObject instanceof FilterItem) {
					newObject = getRootFilterObject();
					if( newObject != null &&
						newObject instanceof BusinessModelObject) {
						
						BusinessModelObject bmOld = 
							(BusinessModelObject) _initialFilterObject;
						BusinessModelObject bmNew =
							(BusinessModelObject) newObject;
						if(!bmNew.getIntraModelID().equals(bmOld.getIntraModelID())) {
							_swapIntraModelIDs(bmOld, bmNew);
						}
					}
				}
			}
		}
		return success;
	}
	
	/**
	 * Moves the first object onto a freshly generated ID before giving its old ID to the second,
	 * so the two never hold the same ID at once. If a fresh ID cannot be obtained, the fixed ID
	 * "old_filter" is used instead. ID failures are printed and not thrown, so commitChanges still
	 * reports success.
	 */
	private void _swapIntraModelIDs(BusinessModelObject one, BusinessModelObject two) {
		String newID = one.getIntraModelID();
		
		try {
			FilterItem tempFilter = _businessModel.newFilterItem();
			String tempID = tempFilter.getIntraModelID();
			one.setIntraModelID(tempID);
		} catch(MetadataException e) {
			try {
				one.setIntraModelID("old_filter");
			} catch (InvalidIDException e1) {
				e1.printStackTrace();	
			}
		}
		
		try {
			two.setIntraModelID(newID);
		} catch (InvalidIDException e1) {
			e1.printStackTrace();	
		}
	}
	
	public Object getRootFilterObject() {
		if(_adapter != null) {
			return _adapter.getRootFilterObject();
		} else {
			return null;
		}
	}
	
	/**
	 * Hands the revert target chosen in _setInitialFilter to the tree; with no tree this does
	 * nothing.
	 */
	public void cancel() {
		if(_logicTree != null) {
			_logicTree.cancel(_revertToFilterObject);
		}
	}

	public void setFilterLabel(String label) {
		_filterLabel = label;
	}

	/**
	 * Writes the cached label exactly as it stands onto a BusinessModelObject root. That value is
	 * null if setFilterLabel and getFilterLabel were never called.
	 */
	protected void applyFilterLabel() {
		Object rootFilter = getRootFilterObject();
		if(rootFilter != null &&
		   rootFilter instanceof BusinessModelObject) {
			BusinessModelObject bmObj = null;
			try {
				bmObj = (BusinessModelObject) rootFilter;
				bmObj.setLabel(_filterLabel);	
			} catch (MetadataException e) {
				e.printStackTrace();
			}
		}
	}
	
	public String getFilterLabel() {
		// The label is read from the root object once and then cached. Later changes to the root
		// are not seen until setFilterLabel replaces the cache. A null root label is re-read on
		// the next call.
		if(_filterLabel == null) {
			Object rootFilter = getRootFilterObject();
			if(rootFilter != null &&
				rootFilter instanceof BusinessModelObject) {
				_filterLabel = 
					((BusinessModelObject) rootFilter).getLabel();
			} 
		}
		return _filterLabel;
	}
	
	public void setFilterDescription(String value) {
		_filterDescription = value;
	}
	
	/**
	 * Writes the cached description as it stands, the same way applyFilterLabel writes the label.
	 */
	protected void applyFilterDescription() {
		Object rootFilter = getRootFilterObject();
		if(rootFilter != null &&
		   rootFilter instanceof BusinessModelObject) {
			try {
				((BusinessModelObject) rootFilter).setDescription(_filterDescription);
			} catch (MetadataException e) {
				e.printStackTrace();	
			}
		}
	}
	
	public String getFilterDescription() {
		// The description is cached lazily in the same way as the label.
		if(_filterDescription == null) {
			Object rootFilter = getRootFilterObject();
			if(rootFilter != null &&
				rootFilter instanceof BusinessModelObject) {
				_filterDescription = ((BusinessModelObject) rootFilter).getDescription();
			} 
		}
		return _filterDescription;
	}
	
	public boolean addSelection(FilterLogicTestNodeInterface value) {
		return _filterLogicList.getFilterList().add(value);
	}
	 
	/**
	 * Requires a valid selection index: with -1, List.remove throws IndexOutOfBoundsException.
	 * Afterwards there is no selection, and the selection model is a fresh empty node.
	 */
	public void removeSelection() {
		_filterLogicList.getFilterList().remove(_selectionIndex);
		_selectionIndex = -1;
		_selectionModel = new DefaultFilterLogicTestNode();	
	}

	public SimpleFilterLogicTreeInterface getSelectionTree() {
		return _logicTree;
	}

	public boolean isOLAP() {
		// The model is checked before the query. Because setBusinessQuery copies the query's
		// model, the query branch is reached only when that model was null.
		if(_businessModel != null) {
			return _businessModel.getStructure().isOLAP();
		} else if(_businessQuery != null) {
			return _businessQuery.getInputStructure().isOLAP();
		} else {
			return false;
		}
	}

	public PromptValueEditorInterface getPromptValueEditor() {
		return _promptValueEditor;
	}

	public void setPromptValueEditor(PromptValueEditorInterface promptValueEditor) {
		this._promptValueEditor = promptValueEditor;
	}

	public ExpressionValueEditorInterface getExpressionValueEditor() {
		return _expressionValueEditor;
	}

	public void setExpressionValueEditor(ExpressionValueEditorInterface expressionValueEditor) {
		this._expressionValueEditor = expressionValueEditor;
	}

	public FilterItemEditorInterface getFilterItemEditor() {
		return _filterItemEditor;
	}

	public void setFilterItemEditor(FilterItemEditorInterface filterItemEditor) {
		this._filterItemEditor = filterItemEditor;
	}

	public QualifiersEditorInterface getFilterQualifierEditor() {
		// Each call first refreshes the qualifier editor from the current selection, so callers
		// always receive an editor loaded with that node's qualifiers.
		setFilterQualifierEditorInfo(getSelection());
		return _filterQualifierEditor;
	}

	/**
	 * Subclasses may override to define when to return part of the
	 * filterQualifier and then skip beyond it.
	 * An example would be to use the intra model id of a dimension to know to return the
	 * next level of the hierarchy, or in the case of no hierarchy, to skip up to
	 * and beyond the dimension.
	 * 
	 * @param nativeItem the native item
	 * @return the skip point, or null for no skipping
	 * @throws FilterException 
	 */
	protected String getFilterQualifierSkipID(Object nativeItem) throws FilterException {
		String itemID = null;
		if(nativeItem instanceof DataItem) {
			DataItem dataItem = (DataItem) nativeItem;
			try {
				// The ID lookup runs only for its possible exception; the dimension name always
				// replaces it. Any failure is wrapped in a FilterException, and non-DataItem input
				// yields null.
				itemID = dataItem.getID();
				itemID = BusinessQueryOLAPUtil.getDimensionName(_businessModel, dataItem); 
			} catch (Exception e) {
				throw new FilterException(e);
			}
		} 
		return itemID;

	}
	
	/**
	 * Loads the qualifier editor from the node: the skip point from the item, the sub-qualifiers
	 * as initial values, and the primary qualifier's label as the item name. Without qualifiers
	 * the editor still receives an empty map and a null label.
	 */
	public void setFilterQualifierEditorInfo(FilterLogicTestNodeInterface testNode) {
		
		if(_filterQualifierEditor != null && testNode != null) {

			FilterItemInterface item = testNode.getFilterItem();

			String itemID = null;
			if(item != null) {
				try {
					itemID = getFilterQualifierSkipID(item.getItem());
				} catch(FilterException e) {
					// TODO should handle this exception better
					e.printStackTrace();
				}
			}
			
			Map selectedQualifierMap = new HashMap();
			String qualifierLabel = null;
			
			List qualifiers = testNode.getFilterItemQualifiers();

			if(qualifiers != null && qualifiers.size() > 0) {
			
				// Extract the qualifiers list out of this if there,
				// and use that list instead:
				// the selector interface assumes a list of QUALIFIED
				// selections, rather than multiple SEPARATE selections.
				FilterQualifierInterface primaryQualifier = 
					(FilterQualifierInterface) qualifiers.get(0);
				List subQualifiers = null;
				// A first qualifier whose value is itself a list stands for the whole qualified
				// selection. Example: [P(list [A, B, C])] makes A the primary qualifier and gives
				// the map {0: B, 1: C}, keyed by 0-based position after the primary.
				if(primaryQualifier.getQualifier() instanceof List) {
					qualifiers =(List) primaryQualifier.getQualifier();
					primaryQualifier = (FilterQualifierInterface) qualifiers.get(0);
				}
				
				if(qualifiers.size() > 1) {
					subQualifiers = qualifiers.subList(1, qualifiers.size());
				} 
				
				// Now fill the map of selected sub-qualifiers:
				if(subQualifiers != null) {
					FilterQualifierInterface q = null;
					Object qObject = null;
		
					for(int i=0; i < subQualifiers.size(); i++) {
						q = (FilterQualifierInterface) subQualifiers.get(i);
						String memberName = null;
						qObject = q.getQualifier();
						
						// Expression qualifiers are shown by their readable text from the factory;
						// any other qualifier is shown by its qualifier label.
						if(qObject instanceof ExpressionInterface) {
							memberName = 
								BaseFilterObjectFactory.
								getExpressionUtilText((ExpressionInterface) qObject);
						} else {
							memberName = q.getQualifierLabel();
						}
						selectedQualifierMap.put(new Integer(i), memberName);
					}
				} 

				if(primaryQualifier != null) {
					qualifierLabel = primaryQualifier.getQualifierLabel();
				}
			}
			
			_filterQualifierEditor.skipItem(itemID);
			_filterQualifierEditor.initialValues(selectedQualifierMap);
			_filterQualifierEditor.itemName(qualifierLabel);
					
		} 
	}
	
	public FilterQualifierInterface applyFilterQualifierEditorChanges(FilterLogicTestNodeInterface testNode) {
		return applyFilterQualifierEditorChanges(testNode, null);
	}

	/**
	 * Reverse of setFilterQualifierEditorInfo. The innermost primary qualifier is kept first, and
	 * each selected unique name (from the given map, or from the editor when the map is null)
	 * becomes one more qualifier, in the map's iteration order. The whole list is wrapped into one
	 * qualifier. Example: primary P plus {0:"u1"} gives the wrapped list [P, q(u1)].
	 */
	public FilterQualifierInterface applyFilterQualifierEditorChanges(FilterLogicTestNodeInterface testNode,
																	 Map selectedQualifierMap) {
		
		FilterQualifierInterface newQualifier = null;
		if(_filterQualifierEditor != null && testNode != null) {

			// get the uniqueNames out of the map
			if(selectedQualifierMap == null) {
				selectedQualifierMap = _filterQualifierEditor.selectedValues();
			}

			// convert the resulting uniqueNames to filter qualifier objects
			FilterQualifierInterface qualifier = null;
			List qualifierList = null;
			Set entrySet = selectedQualifierMap.entrySet();
			// The extra slot leaves room for the primary qualifier ahead of the selected values.
			qualifierList = new ArrayList(entrySet.size() + 1);
			String valueUniqueName = null;
			
			List qList = testNode.getFilterItemQualifiers();
			FilterQualifierInterface primaryQualifier = null;
			// Descends through nested list qualifiers to the innermost first entry, stopping at an
			// empty list or at a first entry that is not a FilterQualifierInterface.
			while ( qList != null && qList.size() > 0 && qList.get(0) instanceof FilterQualifierInterface ) {
				if ( qList.get(0) instanceof FilterQualifierInterface ) {
					primaryQualifier = (FilterQualifierInterface )qList.get(0);
					if ( primaryQualifier.getQualifier() instanceof List ) {
						qList = (List) primaryQualifier.getQualifier();
					} else {
						qList = null;
					}
				}
			}
			
			if(primaryQualifier != null)
			qualifierList.add(primaryQualifier);

			for(Iterator i=entrySet.iterator(); i.hasNext(); ) {
                Map.Entry entry = (Map.Entry) i.next();
                valueUniqueName = (String) entry.getValue();
                qualifier = ((BaseFilterObjectFactory)_filterObjectFactory).createFilterQualifierFromNative(valueUniqueName);
                qualifierList.add(qualifier);
			}
			
			// wrap the whole list in a single qualifier
			newQualifier = ((BaseFilterObjectFactory)_filterObjectFactory).createFilterQualifierFromNative(qualifierList);

			// expects the newQualifier to be List of FilterQualifiers
			if ( testNode instanceof DefaultFilterLogicTestNode ) {
				((DefaultFilterLogicTestNode)testNode).setFilterItemQualifiers(Collections.singletonList(newQualifier));
			}
			
		} 
		return newQualifier;
		
	}

	public void setPromptValueEditorInfo(FilterLogicTestNodeInterface testNode, int valueIndex) {
		if(_promptValueEditor != null && testNode != null) {
			// The prompt type comes from the node's filter item, which must not be null here.
			_promptValueEditor.setPromptType((int) testNode.getFilterItem().getItemType());
			
			Object expression = null;
			List valueList = testNode.getTestValuesList();
			// A missing index passes null to the editor. A FilterValueInterface is reduced to its
			// unformatted value before it is shown.
			if(valueList != null && valueList.size() > valueIndex) {
				Object obj = valueList.get(valueIndex);
				if(obj instanceof FilterValueInterface) {
					expression = ((FilterValueInterface) obj).getUnformattedValue();
				} else {
					expression = obj;
				}
			}
			_promptValueEditor.setPromptData(expression);
		} 
	}

	/**
	 * The editor's prompt data is converted to a filter value through the static factory method.
	 * For a DefaultFilterLogicTestNode that value is stored at valueIndex; other nodes only get
	 * the return value.
	 */
	public FilterValueInterface applyPromptValueEditorChanges(FilterLogicTestNodeInterface testNode, int valueIndex) {
		
		FilterValueInterface newValue = null;
		
		if(_promptValueEditor != null && testNode != null) {
			
			Object newExpression = _promptValueEditor.getPromptData();

			BaseFilterObjectFactory factory = 
				(BaseFilterObjectFactory) _filterObjectFactory;
			newValue = 
				BaseFilterObjectFactory.createFilterValueFromNative(newExpression);


			if(testNode instanceof DefaultFilterLogicTestNode) {
	            List oldList = testNode.getTestValuesList();
	            if(oldList == null) {
	                oldList = new ArrayList();
	            }
	            
	            // Pads with nulls so that set() can reach the index. Example: a list of size 1
	            // with valueIndex 3 becomes [v0, null, null, newValue].
	            while(oldList.size() <= valueIndex) {
	                oldList.add(null);
	            }
				
	            oldList.set(valueIndex, newValue);
	            
	            ((DefaultFilterLogicTestNode) testNode).setTestValuesList(oldList);
			} 
		}
		return newValue;
	}

	public void setExpressionValueEditorInfo(FilterLogicTestNodeInterface testNode, int valueIndex) {
		if(_expressionValueEditor != null && testNode != null) {

			int eType = 0;
			List qList = testNode.getFilterItemQualifiers();
			// For OLAP data with qualifiers, the expression type comes from the qualified item,
			// such as a level under a dimension, instead of the bare item.
			if( isOLAP() && qList != null && qList.size() > 0 ) {
				FilterItemInterface item = testNode.getFilterItem().getQualifiedItem(qList);
				eType = (int)item.getItemType();	
			} else {
				eType = (int) testNode.getFilterItem().getItemType();
				
			}
			_expressionValueEditor.setExpressionType(eType);
			
			Object expression = null;
			List valueList = testNode.getTestValuesList();
			if(valueList != null && valueList.size() > valueIndex) {
				Object obj = valueList.get(valueIndex);
				if(obj instanceof FilterValueInterface) {
					FilterValueInterface value = (FilterValueInterface) obj;
					// A value whose data type matches the editor's type is passed whole; otherwise
					// only its unformatted value is passed, so the editor never receives a value
					// typed for something else.
					if(value.getDataType() == eType) {
						// get the Object I can pass directly into the editor as is.
						// TODO really, this needs a test to verify EXACT object needed,
						// rather than just conformity
						expression = value;
					} else {
						// get the unformatted value and pass it.
						expression = value.getUnformattedValue();
					}
				} else {
					expression = obj;
				}
			}
			_expressionValueEditor.setExpression(expression);
		} 
		// TODO catch exceptions and set status
	}

	/**
	 * Expects the editor to return a FilterValueInterface or null. Null leaves the node untouched
	 * and returns null; otherwise the value's data becomes a new filter value stored at valueIndex
	 * with null padding, as for prompt values.
	 */
	public FilterValueInterface applyExpressionValueEditorChanges(FilterLogicTestNodeInterface testNode, int valueIndex) {
		
		FilterValueInterface newValue = null;
		
		if(_expressionValueEditor != null 
		   && testNode != null) {
			
			Object newExpression = _expressionValueEditor.getExpression();
			
			if (newExpression != null) {
				BaseFilterObjectFactory factory = 
					(BaseFilterObjectFactory) _filterObjectFactory;
				newValue = 
					BaseFilterObjectFactory.createFilterValueFromNative(((FilterValueInterface)newExpression).getData());
			
				if(testNode instanceof DefaultFilterLogicTestNode) {
		            List oldList = testNode.getTestValuesList();
		            if(oldList == null) {
		                oldList = new ArrayList();
		            }
		            
		            while(oldList.size() <= valueIndex) {
		                oldList.add(null);
		            }
					
		            oldList.set(valueIndex, newValue);
		            
		            ((DefaultFilterLogicTestNode) testNode).setTestValuesList(oldList);
				}
			} 
		} 
		return newValue;
	}
	

	/**
	 * Only an item that is an ExpressionInterface produces editor data, with the expression as
	 * both raw and unformatted value and its readable text as the formatted value. Any other item,
	 * or a missing item, sends null to the editor.
	 */
	public void setFilterItemEditorInfo(FilterLogicTestNodeInterface testNode) {
		if(_filterItemEditor != null && testNode != null) {
			Object input = null;
			if( testNode.getFilterItem() != null)
				input = testNode.getFilterItem().getItem();
			
			FilterValueInterface  fvi = null;
			
			if(input instanceof ExpressionInterface) {
				ExpressionInterface expression = (ExpressionInterface) input;
				Object value = expression;
				Object unformattedValue = expression;
				int dataType = expression.getExpressionType();
				// NOTE text is readable in the current locale
				String formattedValue = null;
				try {
					formattedValue = 
						StringExpressionUtil.getInstance().
							getReadableText(expression);
				} catch (MetadataException me) {
				}
				Object format = null;	// data type never changes in AdvancedLogic selector

				fvi = 
					new DefaultFilterValue(value, formattedValue, dataType, format,
										   unformattedValue);
			}
			_filterItemEditor.setFilterItemData(fvi);
		} 
		// TODO handle object factory exceptions creating filter value
	}

	/**
	 * Accepts only a FilterValueInterface with non-null formatted text whose data is a
	 * StringExpression with non-blank text. Returns null when that check fails, so the caller can
	 * tell nothing was applied.
	 */
	public FilterItemInterface applyFilterItemEditorChanges(FilterLogicTestNodeInterface testNode) {
		
		FilterItemInterface newItem = null;
		if (_filterItemEditor != null && testNode != null) {
			Object data = _filterItemEditor.getFilterItemData();
			if( data instanceof FilterValueInterface ) {
				FilterValueInterface transport = (FilterValueInterface)data;
				if ( transport.getFormattedValue() != null && transport.getData() instanceof StringExpression ) {
					StringExpression exp = (StringExpression)transport.getData();
					String expText = null;
					try { expText = exp.getText(); } 
					catch (MetadataException e) { expText = null; }
					if ( expText != null && expText.trim().length() > 0 ) {
						FilterItemInterface oldItem = testNode.getFilterItem();
						// An unchanged expression keeps the existing item and leaves the node
						// alone. Only a different expression creates a new item through the
						// factory.
						if ( oldItem != null && _isEquivalentExpression(transport.getData(), oldItem.getItem()) ) {
							newItem = oldItem;
						} else {
							newItem = ((BaseFilterObjectFactory)_filterObjectFactory).createFilterItemFromNative(data, null);
							if(testNode instanceof DefaultFilterLogicTestNode) {
								((DefaultFilterLogicTestNode)testNode).setFilterItem(newItem);
							}
						}
					}
				}
			}
		} 
		return newItem;
	}
	
	/**
	 * Treats two nulls as equivalent and otherwise relies on equals of the first argument.
	 */
	private boolean _isEquivalentExpression(Object one, Object two) {
		boolean result;
		if(one == null ) {
			result = two == null;
		} else {
			result = one.equals(two);
		}
		return result;
	}

	public void setFilterQualifierEditor(QualifiersEditorInterface filterQualifierEditor) {
		this._filterQualifierEditor = filterQualifierEditor;
	}

	public void clear() {
		clear(false);
	}
	
	/**
	 * Clears the logic tree when one exists; the commit flag does not change what happens.
	 */
	public void clear(boolean commit) {
		if(_logicTree != null) {
			_logicTree.clear();
		}
	}
	
	/**
	 * True only for a ResourceAwareStringExpression, either given directly or as a filter value's
	 * data, that references at least one BusinessModelResource. Null values and filter values
	 * without data give false.
	 */
	public boolean isEditedExpressionValue(Object value) {
		
		if(value == null) return false;
		Object o = null;
		
		if(value instanceof FilterValueInterface) {
			Object data = ((FilterValueInterface) value).getData();
			if(data == null) return false;
			o = data;
		} else {
			o = value;
		}
		
		boolean isEdited = false;
		
		if(o instanceof ResourceAwareStringExpression) {
			ResourceAwareStringExpression rase = 
				(ResourceAwareStringExpression) o;
			
			List list = 
				rase.getResources(BusinessModelResource.class, 0);
			isEdited = (list.size() > 0); 	
		} 
		
		return isEdited;
		
	}

	/**
	 * True when a filter value's data is a StringExpression. A value that is not a
	 * FilterValueInterface always gives false.
	 */
	public boolean isUserCreatedValue(Object value) {
		if(value != null && value instanceof FilterValueInterface) {
			value = ((FilterValueInterface) value).getData();
			if(value instanceof StringExpression) {
				return true;
			}
		}
		return false;
	}

	public boolean isQuotedValue(Object value) {
		if(value != null && value instanceof FilterValueInterface
		   && ((FilterValueInterface) value).getDataType() == 3L) {
			value = ((FilterValueInterface) value).getData();
			if(value instanceof ConstantExpression) {
				return true;
			}
		}
		return false;
	}

	public boolean isPromptedValue(Object value) {
		if(value != null) {
			if(value instanceof FilterValueInterface) {
				value = ((FilterValueInterface) value).getData();
			} 
			
			// The constant's text is treated as a prompt name. Example: "Region" is looked up as
			// "&Region". A hit replaces the value with the prompt's data, and a miss makes it
			// null, so the result is false.
			if(value instanceof ConstantExpression) {
				String potentialName = ((ConstantExpression) value).getValue();
				value = getPromptedValueByName(potentialName);
				if(value != null) {
					value = ((FilterValueInterface) value).getData();
				} 
			}
			
			if(value instanceof Prompt) {
				return true;
			}
		}
		
		return false;
	}

	public Map getPromptValueMap() {
		if(_promptMap == null) {
			refreshPromptValueMap();
		}
		return _promptMap;
	}

	/**
	 * Adds entries for prompts that are not yet mapped and keeps existing entries, so prompts
	 * removed from the model stay in the map. Each prompt label must be non-null, and it is
	 * prefixed with "&" unless it already starts with one.
	 */
	protected void refreshPromptValueMap() {
		if(_promptMap == null) {
			_promptMap = new HashMap();
		}
		
		if(_businessModel != null) {
			List prompts = 
				_businessModel.getObjects(3, Prompt.class);
			if(prompts != null) {
				Prompt prompt = null;
				String key = null;
				
				for(Iterator i=prompts.iterator(); i.hasNext(); ) {
					prompt = (Prompt) i.next();
					key = prompt.getLabel();
					if(!key.startsWith("&")) {
						key = "&" + key;
					}
					if(_promptMap.get(key) == null) {
						BaseFilterObjectFactory factory = 
							(BaseFilterObjectFactory) _filterObjectFactory;
						_promptMap.put(key, BaseFilterObjectFactory.
											createFilterValueFromNative(prompt));
					}
				}
			}
		}
	}

	public FilterValueInterface getPromptedValueByName(String name) {
	
		FilterValueInterface promptedValue = null;
		
		if(name != null) {
			Map pMap = getPromptValueMap();
			// Names are normalized the same way as the map keys, so "Region" and "&Region" find
			// the same entry.
			if(!name.startsWith("&")) {
				name = "&" + name;
			}
			Object o = pMap.get(name);
			// A miss triggers one refresh and a retry. pMap is the same object as _promptMap,
			// because the refresh creates a map only when none exists, so the retry sees the new
			// entries.
			if(o == null) {
				refreshPromptValueMap();
				o = pMap.get(name);
			} 
			if(o != null) {
				if(o instanceof FilterValueInterface) {
					promptedValue = (FilterValueInterface) o;
				} else if(o instanceof Prompt) {
					BaseFilterObjectFactory factory = 
						(BaseFilterObjectFactory) _filterObjectFactory;
					promptedValue = 
						BaseFilterObjectFactory.createFilterValueFromNative((Prompt) o);
						
					if(promptedValue != null &&
					   promptedValue.getData() instanceof Prompt) {
						Prompt prompt = (Prompt) promptedValue.getData();
						String key = prompt.getLabel();
						if(!key.startsWith("&")) {
							key = "&" + key;
						}
						pMap.put(key, promptedValue);
					}
				}
			}
		}
		
		return promptedValue;
	}

	public FilterObjectFactoryInterface getFilterObjectFactory() {
		return _filterObjectFactory;
	}

	/**
	 * Specifies the factory that will be used to convert the object
	 * created by this model into native filter item objects.
	 */
	public void setFilterObjectFactory(FilterObjectFactoryInterface factory) {
		_filterObjectFactory = factory;	
	}

	/**
	 * Returns the maximum number of output observations, or 10000
	 * if no filter object factory is set.
	 */
	public int getMaxOutputObservations() {
		if(_filterObjectFactory != null) {
			return _filterObjectFactory.getMaxOutputObservations();
		} else {
			return 10000;
		}
	}

	/**
	 * Specifies the maximum number of output observations.
	 * @see #getMaxOutputObservations
	 */
	public void setMaxOutputObservations(int max) {
		// Without a factory the value is not stored anywhere; getMaxOutputObservations then keeps
		// returning the default.
		if(_filterObjectFactory != null) {
			_filterObjectFactory.setMaxOutputObservations(max);
		}
	}

	public Locale getLocale() {
		return _locale;
	}

	public void setLocale(Locale locale) {
		// Compares by reference, so only a different Locale instance is stored and forwarded to
		// the factory.
		if(locale != _locale) {
			_locale = locale;
			if(_filterObjectFactory != null) {
				_filterObjectFactory.setLocale(locale);
			}
		}
	}

	/**
	 * Builds the node's filter expression through the factory, wraps it in a new filter item of
	 * the business model and runs it through a new data service's verify. Returns true only when
	 * verification completes, returns false for a null node or a null expression, and rethrows
	 * service or metadata errors as FilterException. A business model must be set.
	 */
	public boolean isValidFilter(FilterLogicTestNodeInterface testNode) throws FilterException {
		boolean isValid = false;
		if(testNode != null) {
			ExpressionInterface newExpression = 
				((BaseAdvancedFilterObjectFactory) _filterObjectFactory).newFilterExpression(testNode);					
			if (newExpression != null) {																													 
				try {
					IQDataServices dataService = IQDataServicesFactory.newService();
					FilterItem filterItem = _businessModel.newFilterItem();
					filterItem.setExpression(newExpression);
					dataService.verify(filterItem);
					isValid = true;		
				}
				catch(DataServicesException dse) {					
					throw new FilterException(dse);
				}
				catch(MetadataException me) {
					throw new FilterException(me);
				}
			}	 
		}
			
		return isValid;
	}

}
