/*
 * A tree node backed by a FilterItem. initNode reads the item: a compound filter recursively
 * builds child nodes from its left and right filters; a single filter becomes a leaf whose test
 * node comes from the factory; a compound conditional expression is rejected with
 * IllegalArgumentException. The commit paths extend the base ones by writing node state back
 * through the factory (simple update, clear, compound update), and commitNode marks the FilterItem
 * hidden after each successful commit.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.metadata.expr.FunctionCall;

/**
 * Advanced filter tree node backed by a FilterItem.
 * */

public class FilterItemAdvancedTreeNodeForFilters extends FilterItemAdvancedTreeNode 
{

    /**
     * Used only by clone; _copyMembers fills the state.
     */
    protected FilterItemAdvancedTreeNodeForFilters(){
        super();   
    }

    public FilterItemAdvancedTreeNodeForFilters( FilterItem filterItem, 
                                                FilterObjectFactoryInterface objectFactory,
                                                FilterItemListInterface filterItemList){
        super(filterItem,objectFactory,filterItemList);
    }
    
    public Object clone(){
        // Shares references through _copyMembers, so the clone edits the same native FilterItem.
        FilterItemAdvancedTreeNode clone = new FilterItemAdvancedTreeNodeForFilters();
        _copyMembers(clone);
        return clone;
    }
    
    public boolean createNativeCompoundFilter(){
        // Replaces this node's native filter with a new compound from the factory before the base
        // handles the rest; the previous native is no longer referenced by this node.
        _filterItem = _objectFactory.newCompoundFilter();
        return super.createNativeCompoundFilter();
    }    

    /**
     * Runs from the base constructor only for a non-null native. A non-FilterItem returns false
     * and leaves the flags unchanged.
     */
    protected boolean initNode() { 
        boolean ok = false;
        if(_filterItem instanceof FilterItem){
            if(_filterItem instanceof CompoundFilter){
                ok = _initCompoundFilterNode();
    
            }else{
                ok = _initSingleFilterNode();
            }
        }else {
            ok = false;
        }
        return ok;
    }    

    
    boolean _initSingleFilterNode() {
        boolean ok = false;
        
        ExpressionInterface expression = ((FilterItem)_filterItem).getExpression();
        // A filter with no expression is an understood, empty leaf; without a test node it later
        // commits as a cleared condition.
        if( expression == null){ 
            _isLeaf = true;
            _isUnderstood = true;
            ok = true;
        }else{
            if(expression instanceof CompoundConditionalExpression){
                throw new IllegalArgumentException("Compound Conditional Expression not allowed");
            }else{
                ok = initNode(expression);
            }
        }

        return ok;

    }
        
    /**
     * Always succeeds. The relation is stored in persistent form and each child gets this node as
     * parent. If either side is missing, the condition is dropped, so the node later commits as a
     * group placeholder.
     */
    boolean _initCompoundFilterNode() {        
        CompoundFilter compoundFilter = (CompoundFilter)_filterItem;
        
        _isCompoundFilter = true;
        _isLeaf = false;
        ConditionalRelationType condType = compoundFilter.getRelationType();
        _isNegated = compoundFilter.isNegated();
        if(null != condType){
            _logicalCondition = condType.getPersistentForm();
        }
        FilterItem left = compoundFilter.getLeftFilter();
        if(left!=null){
            _left = new FilterItemAdvancedTreeNodeForFilters(left,_objectFactory,_filterItemList);
            _left._parent = this;
        }
        FilterItem right = compoundFilter.getRightFilter();
        if(right!=null){
            _right = new FilterItemAdvancedTreeNodeForFilters(right,_objectFactory,_filterItemList);
            _right._parent = this;
        }
        _isUnderstood = true;
        
        if(_left==null || _right==null){
            _logicalCondition = null;
        }
        
        
        return true;
    }
    
    boolean initNode( ExpressionInterface expression) {
        boolean ok = false;
        // Kept even for unsupported expression types, which become leaves that are not understood,
        // so commit skips them.
        _expression = expression;
        if(expression instanceof ConditionalExpression){
            ok = initNode((ConditionalExpression)expression);
        }else if(expression instanceof FunctionCall){
            ok = initNode((FunctionCall)expression);
        }else{
            _isLeaf = true;
            _isUnderstood = false;
            ok = false;
        }
                
        return ok;
    }
    
    
    boolean initNode( FunctionCall fCall) { 
        _isLeaf = true;
        // The test node is built from the whole FilterItem, not just the call; if the factory
        // returns null, the node is not understood.
        _testNode = _objectFactory.newTestNode((FilterItem)_filterItem,_filterItemList);
        _isUnderstood = _testNode != null;
        return _isUnderstood;
    }
    
    boolean initNode( ConditionalExpression condExpr) {   
        if(condExpr instanceof CompoundConditionalExpression){
            throw new IllegalArgumentException("Compound Conditional Expression not allowed");
        }
        _isLeaf = true;
        // Same as the function-call case: the factory derives the test node from the FilterItem,
        // and null means not understood.
        _testNode = _objectFactory.newTestNode( (FilterItem)_filterItem,_filterItemList);
        _isUnderstood = _testNode != null;
        return _isUnderstood;
    }
    
    public boolean commitNode(){
        boolean isOK = super.commitNode();
        // Every successfully committed FilterItem is hidden; FilterItemAdvancedTree.commitTree
        // unhides only the root afterwards.
        if(isOK && _filterItem instanceof FilterItem){
             ((FilterItem)_filterItem).setIsHidden(true);
        }
        return isOK;
    }

    boolean commitAsSimpleFilterCondition(){
        // The factory writes the test node into the FilterItem first; on failure the base flags
        // stay as they were. The expression is re-read, so _expression matches what was written.
        if(!_objectFactory.updateSimpleFilterFromTestNode(_filterItem,_testNode)){
            return false;
        }
        _expression = ((FilterItem)_filterItem).getExpression();
        return super.commitAsSimpleFilterCondition();
    }
    
    boolean commitAsClearedFilterCondition(){
        FilterItem filterItem = (FilterItem) getNativeFilter();
        // With no native filter, the factory call is skipped and only the flags are reset.
        if(filterItem!=null && !_objectFactory.clearFilterCondition(filterItem)){
            return false;
        }
        return super.commitAsClearedFilterCondition();
    }
    
    boolean commitAsGroupPlaceHolder(){
        
        // The base moves a lone child to the right and commits it; the native compound is then
        // updated with no relation type and the node's negation flag.
        boolean isOK = super.commitAsGroupPlaceHolder();
        if(isOK){
            FilterItem filterItem = (FilterItem) getNativeFilter();
            if(filterItem!=null){
                FilterItem leftResult = (_left!=null?
                                        (FilterItem)_left.getNativeFilter(): null);
                FilterItem rightResult = (_right!=null?
                                        (FilterItem)_right.getNativeFilter(): null);
                if(!_objectFactory.updateCompoundFilter(filterItem, 
                                                    leftResult,
                                                    rightResult,
                                                    null,
                                                    _isNegated)){
                    return false;
                }
            }
        
        }
        return isOK;

    }
    
    boolean commitAsCompoundFilter(){
        // Negated nodes go through the wrapper path; otherwise the children are committed first,
        // then the native compound gets both child natives and the relation converted back from
        // its persistent form.
        if(_isNegated){
            return commitNegatedCompoundFilter();
        }else{
            boolean isOK = super.commitAsCompoundFilter();
            if(isOK){
                FilterItem filterItem = (FilterItem) getNativeFilter();
                if(filterItem!=null){
                    FilterItem leftResult = (_left!=null?
                                            (FilterItem)_left.getNativeFilter(): null);
                    FilterItem rightResult = (_right!=null?
                                            (FilterItem)_right.getNativeFilter(): null);
                    if(!_objectFactory.updateCompoundFilter(filterItem, 
                                                        leftResult,
                                                        rightResult,
                                                        ConditionalRelationType.fromPersistentForm(_logicalCondition),
                                                        _isNegated)){
                        return false;
                    }
                }
            
            }
            return isOK;
    
        }

    }
    
    public Object getNativeFilter(){
        // Always the node's own native object, which createNativeCompoundFilter may have replaced.
        return _filterItem;
    }
    
}
