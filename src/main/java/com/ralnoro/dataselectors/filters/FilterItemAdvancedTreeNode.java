/*
 * Binds a logic tree node to a native filter object, the factory that edits it, the filter item
 * list and the expression read from it. The constructor stores these and, for a non-null native
 * filter, calls the overridable initNode to parse it. A null native filter gives a leaf that is
 * not understood. commitNode chooses a commit path from the node's shape; the commitAs methods
 * reset the node flags and commit children recursively, and subclasses extend them to write
 * changes back to native objects.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.expr.ExpressionInterface;
import com.ralnoro.iquery.util.Logger;

import java.text.MessageFormat;

public class FilterItemAdvancedTreeNode extends BaseFilterLogicTreeNode {

    protected  FilterObjectFactoryInterface 
            _objectFactory;
    protected  FilterItemListInterface
            _filterItemList;
    /**
     * The expression parsed from the native filter; it is cleared by removeNode.
     */
    protected  ExpressionInterface  
            _expression;
    
    public FilterItemAdvancedTreeNode(Object nativeFilter,
                                      FilterObjectFactoryInterface objectFactory,
                                      FilterItemListInterface filterItemList) {
        this(nativeFilter,objectFactory,filterItemList,null);
    }

    public FilterItemAdvancedTreeNode(Object nativeFilter, 
                                      FilterObjectFactoryInterface objectFactory,
                                      FilterItemListInterface filterItemList, 
                                      FilterLogicTestNodeInterface testNode) {
        this();
        
        _filterItem = nativeFilter;
        _objectFactory = objectFactory;
        _filterItemList = filterItemList;
        _testNode = testNode;
        // A supplied test node clears the logical condition, so the node commits as a simple
        // condition.
        if(testNode!=null){
            _logicalCondition = null;
        }
        // A null native filter leaves the node not understood, so commitNode returns true and
        // changes nothing.
        if(nativeFilter == null){
            _isLeaf = true;
            _isUnderstood = false;
        }else{
            initNode();
        }
        
    }

    protected FilterItemAdvancedTreeNode() {
        super();
    }
    
    /**
     * Copies references only, so the clone shares factory, list and expression with this node.
     */
    protected void _copyMembers(BaseFilterLogicTreeNode clone){
        super._copyMembers(clone);
        if(null!=clone){
            if(clone instanceof FilterItemAdvancedTreeNode){
                FilterItemAdvancedTreeNode node = (FilterItemAdvancedTreeNode)clone;
                node._objectFactory = _objectFactory;
                node._filterItemList = _filterItemList;
                node._expression = _expression;
            }
        }
    }

    /**
     * Equal only when the base state matches and the expression, factory and list are equal, with
     * null matching only null.
     */
    public boolean equals(Object other){
        if(other instanceof FilterItemAdvancedTreeNode){
            FilterItemAdvancedTreeNode test = (FilterItemAdvancedTreeNode)other;
            if( super.equals(other) && 
                (test._expression == null?_expression==null: test._expression.equals(_expression)) &&
                (test._objectFactory == null?_objectFactory==null: test._objectFactory.equals(_objectFactory)) &&
                (test._filterItemList == null?_filterItemList==null: test._filterItemList.equals(_filterItemList)) ){
                    return true;
            }        
        }
        return false;
    }
    
    /**
     * Drops this node's references before the base removal runs.
     */
    public void removeNode() {
        _expression = null;
        _objectFactory = null;
        _filterItemList = null;
        super.removeNode();
    }
    
    
    
    public boolean commitNode(){
        // Checked in order: an unparsed node is left untouched and counts as success; a test node
        // commits as a simple condition; no children means cleared; a compound with one child is a
        // group placeholder and with two a full compound; a compound conditional goes to its own
        // path; any other shape is logged as an error and fails.
        if(!_isUnderstood){
            return true;
        }
        boolean ok = false;
        
        if(_testNode!=null){
            ok = commitAsSimpleFilterCondition();
        }else if(_left == null && _right == null){
            ok = commitAsClearedFilterCondition();
        }else if(_isCompoundFilter){
            if(_left == null || _right == null){
                ok = commitAsGroupPlaceHolder();
            }else{
                ok = commitAsCompoundFilter();
            }
        }else if(_isCompoundConditional){
            ok = commitAsCompoundConditionalFilter();
        }else{
            String msg = MessageFormat.format(BaseFilterLogicTree.ERROR_COMMITTING_NODE, new String[]{this.toString()});  
            Logger.error(msg,this.getClass());
            return false;

        }
        return ok;
    }
    
    boolean commitAsSimpleFilterCondition(){
        _isLeaf = true;
        
        _right = null;
        _left = null;
        _isCompoundConditional = false;
        _isCompoundFilter = false;
        _isUnderstood = true;
        
        return true;
    }
    
    boolean commitAsClearedFilterCondition(){
        _isLeaf = true;
        
        _right = null;
        _left = null;
        _isCompoundConditional = false;
        _isCompoundFilter = false;
        _isUnderstood = true;
    
        return true;
    }
    
    /**
     * Moves a lone child to the right side and commits it. For example, left=A, right=null becomes
     * left=null, right=A, and A.commitNode must succeed.
     */
    boolean commitAsGroupPlaceHolder(){
        if(_left!=null && _right!= null){
            return false;
        }
        if(_left!=null){
            _right = _left;
            _left = null;
        }
        if(_right!=null){        
            if(!_right.commitNode()){
                return false;
            }
        }
        _isLeaf = false;
        _isCompoundConditional = false;
        _isCompoundFilter = true;
        _isUnderstood = true;
        return true;        
    }
    
    /**
     * Moves a copy of this node into its right child, gives this node a fresh native compound, and
     * makes it a negated wrapper. With left null and the compound flag set, the recommit takes the
     * group-placeholder path when the node is still understood.
     */
    boolean commitNegatedCompoundFilter(){
                
        BaseFilterLogicTreeNode newNode = (BaseFilterLogicTreeNode)clone();
        createNativeCompoundFilter();
        this._isNegated = true;
        this._logicalCondition = null;
        this._left = null;
        this._right = newNode;
        _testNode = null;
        this._isCompoundConditional = false;
        this._isCompoundFilter = true;        
        newNode._isNegated = false;
        newNode._parent = this;
        boolean isOk = commitNode();     

        return isOk;
    
    }
    
    boolean commitAsCompoundFilter(){
        
        if(_isNegated){
            return commitNegatedCompoundFilter();
        }else{
            // Left is committed before right, and the first failure stops the commit before the
            // flags are set.
            if(_left!=null && !_left.commitNode()){
                return false;
            }
            if(_right!=null && !_right.commitNode()){
                return false;
            }    
            _isLeaf = false;
            _isCompoundConditional = false;
            _isCompoundFilter = true;
            _isUnderstood = true;
            return true;
        }
    }
    
    /**
     * Always reports failure, so a compound-conditional node makes commitNode return false unless
     * a subclass overrides this.
     */
    boolean commitAsCompoundConditionalFilter(){
        return false;
    }    
}
