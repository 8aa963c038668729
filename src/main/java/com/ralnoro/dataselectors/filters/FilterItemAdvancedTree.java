/*
 * Builds and edits a boolean logic tree over a native filter object, backed either by FilterItem
 * nodes or by step-model nodes from a DataItem's step list or a StepInterface. setRootFilterObject
 * picks the mode and builds _rootSimpleTree, and the factory and item list must be set before it
 * runs because node construction uses them. New test and compound nodes are made in the same mode.
 * In filter mode, removed nodes' native filters are queued and deleted through the factory only
 * when commitTree runs. commitTree then commits the base tree and reads the root's native filter
 * back; cancel drops the queue and rebuilds from a given filter.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemDataBasedFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemMemberFilter;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemRankFilter;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterItemAdvancedTree extends BaseFilterLogicTree {
    private static final boolean DEBUG = false;
    
    /**
     * The native root. For a DataItem it is replaced by the chosen step, or by null if none
     * qualifies; after commitTree it is replaced by the root node's native filter.
     */
    Object                      _rootFilterItem = null;
    /**
     * Selects step nodes or FilterItem nodes for newly created nodes, and decides whether removals
     * are queued; setRootFilterObject overrides it for FilterItem and DataItem roots.
     */
    boolean                     _useStepModel = false;
    protected  FilterObjectFactoryInterface 
                                _filterObjectFactory  = null;
    FilterItemListInterface     _filterItemList       = null;
    /**
     * Native filters of removed nodes in filter mode, kept until commitTree deletes them through
     * the factory; cancel empties it.
     */
    List                        _filterNodesToRemove  = new ArrayList();
    
    StepInterface               _stepModelRoot = null;
    DataItem                    _stepModelItem = null;
    /**
     * Position in the DataItem's step list where the backward search stopped: the chosen step, the
     * first non-rank step that ended the search, or -1 when every step was a rank filter.
     */
    int                         _stepModelIndex = -1;


    public FilterItemAdvancedTree(Object filter, 
                                  FilterItemListInterface filterItemList, 
                                  boolean enforceAsAllSameType,
                                  FilterObjectFactoryInterface filterObjectFactory){
        // The step model defaults on only for a StepInterface filter; FilterItem and DataItem
        // roots reset it in setRootFilterObject anyway.
        this(filter,filterItemList,enforceAsAllSameType,filterObjectFactory,
                filter instanceof StepInterface);
    }

    public FilterItemAdvancedTree( Object filter, 
                                   FilterItemListInterface filterItemList, 
                                   boolean enforceAsAllSameType,
                                   FilterObjectFactoryInterface filterObjectFactory,
                                   boolean useStepModel) {

        super(enforceAsAllSameType);        
        _enforceBooleanPrecedence = filterObjectFactory.enforceBooleanPrecedence();
        _useStepModel = useStepModel;
        _filterItemList = filterItemList;
        _filterObjectFactory = filterObjectFactory;

        // Must come after the factory and list are stored, since the root node built here reads
        // them.
        setRootFilterObject(filter);
        // Roots that set no relation type, such as a null filter or a bare StepInterface, fall
        // back to AND when a root condition type is enforced.
        if(_enforceRootConditionType && _rootConditionalRelationType==null){
            _rootConditionalRelationType = ConditionalRelationType.AND;
        }
        
    }

    /**
     * Used only by clone; copyMembers fills in the state afterwards.
     */
    FilterItemAdvancedTree(){
        super();
    }

    /**
     * Clone
     */
    protected Object clone(){
        FilterItemAdvancedTree clone = new FilterItemAdvancedTree();
        copyMembers(clone);
        return clone;
    }

    /**
     * Copy Members
     * @param other - tree to which members are copied
     */
    protected void copyMembers(BaseFilterLogicTree other) {
        // References are shared, not duplicated, so the clone edits the same list, factory and
        // native objects; the pending removal list is not copied, so the clone starts with an
        // empty one.
        if(null != other){
            if(other instanceof FilterItemAdvancedTree){
                FilterItemAdvancedTree adv = (FilterItemAdvancedTree) other;
                adv._filterItemList = _filterItemList;
                adv._filterObjectFactory = _filterObjectFactory;
                adv._rootFilterItem = _rootFilterItem;
                adv._stepModelItem = _stepModelItem;
                adv._stepModelIndex = _stepModelIndex;
                adv._stepModelRoot = _stepModelRoot;
                adv._useStepModel = _useStepModel;
            }
        }
        super.copyMembers(other);
    }

    protected void setRootFilterObject(Object filterItem){
        _rootFilterItem = filterItem;
        if(null!=_rootFilterItem){
            if(_rootFilterItem instanceof FilterItem){
                _useStepModel = false;
                // A FilterItem root always uses filter-mode nodes, whatever the constructor flag
                // said.
                _rootConditionalRelationType = getConditionalRelationType(_rootFilterItem);
                _rootSimpleTree = new FilterItemAdvancedTreeNodeForFilters((FilterItem)_rootFilterItem,_filterObjectFactory,_filterItemList);
            }else if(_rootFilterItem instanceof DataItem){
                _useStepModel = true;
                
                _stepModelItem = (DataItem)_rootFilterItem;
                _stepModelRoot = null;
                _rootSimpleTree = null;
                // Walks the steps from last to first, skipping rank filters; the first compound,
                // member or data-based filter becomes the root, and any other step type ends the
                // search with no root. For example, [Member, Rank, Rank] picks index 0, while
                // [Member, X, Rank] stops at index 1 with a null root.
                List stepList = _stepModelItem.getSteps();
                if(stepList!=null){
                    _stepModelIndex = stepList.size()-1;
                    while(_stepModelIndex>=0){
                        StepInterface step = (StepInterface)stepList.get(_stepModelIndex);
                        if( step instanceof CompoundStep ||
                            step instanceof DataItemMemberFilter ||
                            step instanceof DataItemDataBasedFilter){
                            _stepModelRoot = step;
                            break;
                        }else if(!(step instanceof DataItemRankFilter)){
                            _stepModelRoot = null;
                            break;
                        }
                        _stepModelIndex -= 1;
                    }
                }
                
                // From here on the root refers to the step, not the DataItem; if no step
                // qualified, _rootSimpleTree stays null.
                _rootFilterItem = _stepModelRoot;
                if(null!=_rootFilterItem){                
                    _rootConditionalRelationType = getConditionalRelationType(_rootFilterItem);
                    _rootSimpleTree = new FilterItemAdvancedTreeNodeForSteps((StepInterface)_rootFilterItem,
                                                                             _filterObjectFactory,
                                                                             _filterItemList,
                                                                             _stepModelItem,
                                                                                 _enforceRootConditionType,
                                                                             null);
                }


            }else if(_rootFilterItem instanceof StepInterface){
                // No relation type is read for a bare step root, and _stepModelItem keeps whatever
                // value it already had.
                _useStepModel = true;
                _rootSimpleTree = new FilterItemAdvancedTreeNodeForSteps((StepInterface)_rootFilterItem,
                                                                         _filterObjectFactory,
                                                                         _filterItemList,
                                                                         _stepModelItem,
                                                                             _enforceRootConditionType,
                                                                         null);
            }
        }else{
            // A null filter leaves no tree; _useStepModel keeps its previous value.
            _rootSimpleTree = null;
        }

    }

    public boolean commitTree(){
        // Queued deletions run before the tree commits, and each entry leaves the queue as it is
        // applied, so a later commit does not repeat them.
        Iterator iter = _filterNodesToRemove.iterator();
        while(iter.hasNext()){
            Object nativeItem = iter.next();
            _filterObjectFactory.removeFilterItem(nativeItem);
            iter.remove();
        }


        boolean isOK = true;
        CompoundFilter cf = null;
        if(null!=_rootSimpleTree){

            // The root FilterItem is unhidden, and a compound root without a label gets a default
            // one; a MetadataException while labelling is printed and the commit continues.
            if(_rootSimpleTree._filterItem instanceof FilterItem){
                ((FilterItem)_rootSimpleTree._filterItem).setIsHidden(false);
                if(_rootSimpleTree._isCompoundFilter &&
                   _rootSimpleTree._filterItem instanceof CompoundFilter){
                    cf = (CompoundFilter)_rootSimpleTree._filterItem;
                    try {
                        if(cf.getLabel()==null){
                            cf.setLabel("unnamed filter");
                        }
                    } catch (MetadataException e) {
                        e.printStackTrace();
                    }
                }            
            }
            

            // Node commits in filter mode mark each FilterItem hidden (see
            // FilterItemAdvancedTreeNodeForFilters.commitNode), which is why the root is unhidden
            // again below.
            isOK = super.commitTree();

            if(_useStepModel && _rootSimpleTree._filterItem instanceof StepInterface){
                // step-model roots need no visibility update
            }else if(!_useStepModel && _rootSimpleTree._filterItem instanceof FilterItem){
                ((FilterItem)_rootSimpleTree._filterItem).setIsHidden(false);
            }
           
            // Re-read because committing can give the root node a new native object, for example
            // when a negated compound is wrapped in a fresh compound filter.
            _rootFilterItem = _rootSimpleTree.getNativeFilter();
            
        }
        // True when there is no tree to commit.
        return isOK;
    }

    public void cancel(Object initialFilter){
        // Rebuilds the tree from the given filter, dropping uncommitted edits;
        // pending removals in _filterNodesToRemove are dropped as well.
        _filterNodesToRemove.clear();
        setRootFilterObject(initialFilter);
        refreshNodeList();
    }




    /**
     * Delegates to the factory, scoped to this tree's filter item list.
     */
    public FilterItemInterface findMatchingFilterItem(Object itemObject){
        return _filterObjectFactory.findMatchingFilterItem(_filterItemList,itemObject);
    }

    protected void removeNode(BaseFilterLogicTreeNode treeNode) {
        // Only filter-mode natives are queued for deletion; step-mode removals go straight to the
        // base class.
        if(!_useStepModel){
            _filterNodesToRemove.add(treeNode.getNativeFilter());
        }
        super.removeNode(treeNode);
    }

    
    
    /*
     * New Tree Node
     */
    public BaseFilterLogicTreeNode newTestTreeNode(FilterLogicTestNodeInterface testNode){

        Object     nativeItem = null;
        BaseFilterLogicTreeNode treeNode = null;

        // Step mode asks the factory for a step built from the test node and hands the test node
        // to the node constructor. Filter mode starts from an empty FilterItem and applies the
        // test node with updateNode. Either way the result is null when the factory returns null.
        if(_useStepModel){
            nativeItem = _filterObjectFactory.newFilterStep(testNode);
            if(null != nativeItem){
                treeNode = new FilterItemAdvancedTreeNodeForSteps((StepInterface)nativeItem,
                                                                  _filterObjectFactory,
                                                                  _filterItemList,
                                                                  _stepModelItem,
                                                                          _enforceRootConditionType,
                                                                      testNode);
            }
        }else{
            nativeItem = _filterObjectFactory.newFilterItem();
            if(null != nativeItem){
                treeNode = new FilterItemAdvancedTreeNodeForFilters((FilterItem)nativeItem,
                                                                    _filterObjectFactory,
                                                                    _filterItemList);
                treeNode.updateNode(testNode);
            }
        }

        return treeNode;

    }


    /**
     * Create New Compound Tree Node
     * @param left
     * @param right
     * @return compound tree node
     */
    public BaseFilterLogicTreeNode newCompoundTreeNode( BaseFilterLogicTreeNode left, 
                                         BaseFilterLogicTreeNode right ){
        // The native item is always null here, so the constructor builds an unparsed leaf.
        // createNativeCompoundFilter then supplies the native compound (the filter subclass gets
        // it from the factory), and updateNode attaches the two children.
        Object     nativeItem = null;
        FilterItemAdvancedTreeNode treeNode = null;

        if(_useStepModel){
            treeNode = new FilterItemAdvancedTreeNodeForSteps((StepInterface)nativeItem,
                                                              _filterObjectFactory,
                                                              _filterItemList,
                                                              _stepModelItem,
                                                                      _enforceRootConditionType);
        }else{
            treeNode = new FilterItemAdvancedTreeNodeForFilters((FilterItem)nativeItem,
                                                                _filterObjectFactory,
                                                                _filterItemList);
        }
        treeNode.createNativeCompoundFilter();
        treeNode.updateNode(left,right);
        return treeNode;


    }


}
