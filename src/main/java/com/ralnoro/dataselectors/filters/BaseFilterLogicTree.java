package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.step.CompoundStep;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
public class BaseFilterLogicTree implements SimpleFilterLogicTreeInterface
{
  private static final boolean DEBUG = false;

  public static final String RB_KEY = "BaseFilterLogicTree.";

  /**
   * Default condition for group infix notation
   */
  protected static String DEFAULT_LOGICAL_CONDITION = "AND";
  /**
   * Root node for boolean tree
   *
   * May contain one leaf
   */
  BaseFilterLogicTreeNode _rootSimpleTree = null;
  /**
   * Index of understood filters to their respective tree location
   */
  Map _mapOfTestNodesToTreeNodes = new HashMap();
  /**
   * List of understood filter terms in the boolean tree
   */
  List _listOfUnderstoodTestNodes = new ArrayList();
  /**
   * Enumerated value of the committed condition for this filter tree
   */
  ConditionalRelationType _rootConditionalRelationType = null;
  /**
   * Is this tree capable of multiple conditions?
   */
  protected boolean _enforceRootConditionType = false;
  protected boolean _enforceBooleanPrecedence = false;

  public static String ERROR_COMMITTING_NODE = RB.getStringResource(
      RB_KEY, "ErrorMessage.CommittingNode.txt.fmt");


  public BaseFilterLogicTree()
  {
    this(false);
  }

  public BaseFilterLogicTree(boolean enforceAsAllSameType)
  {
    _enforceRootConditionType = enforceAsAllSameType;
  }

  protected BaseFilterLogicTree(BaseFilterLogicTree other)
  {
    this();
    if (other != null)
    {
      other.copyMembers(this);
    }
  }
  
  protected Object clone() {
    BaseFilterLogicTree clone = new BaseFilterLogicTree();
    copyMembers(clone);
    return clone;
  }

  protected void copyMembers(BaseFilterLogicTree other)
  {
    //Default copyMembers
    copyMembers(other, false);
  }

  protected void copyMembers(BaseFilterLogicTree other, boolean copyTestNodes)
  {
    other._enforceRootConditionType = _enforceRootConditionType;
    other._rootConditionalRelationType = _rootConditionalRelationType;
    BaseFilterLogicTreeNode otherRoot = null;
    if (_rootSimpleTree != null)
    {
      otherRoot = (BaseFilterLogicTreeNode)_rootSimpleTree.copy(copyTestNodes);
    }
    other._rootSimpleTree = otherRoot;
    other.refreshNodeList();
  }

  public SimpleFilterLogicTreeNodeInterface getRoot() {return _rootSimpleTree;}

  public SimpleFilterLogicTreeNodeInterface setRoot(
      SimpleFilterLogicTreeNodeInterface root)
  {
    SimpleFilterLogicTreeNodeInterface oldRoot = _rootSimpleTree;
    BaseFilterLogicTreeNode newRoot = null;
    if(root instanceof BaseFilterLogicTreeNode)
    {
      newRoot = (BaseFilterLogicTreeNode)root;
    }
    _rootSimpleTree = newRoot;
    refreshNodeList();
    return oldRoot;
  }

  /**
   * findMatchingFilterItem
   *
   * @param itemObject Object
   * @return FilterItemInterface
   */
  public FilterItemInterface findMatchingFilterItem(Object itemObject) {
    return null;
  }

  /**
   * getConditionalRelationType
   *
   * @param filterItem Object
   * @return ConditionalRelationType
   */
  public ConditionalRelationType getConditionalRelationType(Object filterItem)
  {
    ConditionalRelationType type = null;
    if(filterItem instanceof CompoundFilter)
    {
      type = ((CompoundFilter)filterItem).getRelationType();
    }
    else if(filterItem instanceof CompoundStep)
    {
      List conditions = ( (CompoundStep) filterItem).getStepsConditions();
      if (conditions != null && conditions.size() > 0)
      {
        String stepCondition = (String) conditions.get(0);
        if ("OR".equals(stepCondition))
        {
          type = ConditionalRelationType.OR;
        }
        else
        {
          type = ConditionalRelationType.AND;
        }
      }
    }
    return type;
  }

  /**
   * Clear:  Removes all data from the Logic Tree.
   *
   */
  public void clear()
  {
    if (_rootSimpleTree != null)
    {
      _rootSimpleTree.removeNode();
      this._rootSimpleTree = null;
      refreshNodeList();
    }
  }

  /**
   * commitTree: Creates a backend Native Filter Condition representing the Boolean Algebra Formula
   *
   * @return boolean - true if the tree was committed successfully
   */
  public boolean commitTree()
  {
    boolean isOK = true;

    if (_rootSimpleTree != null)
    {
      // Precedence is applied by reshaping the tree before the commit, so the native filter is
      // built from the pivoted structure.
      if (_enforceBooleanPrecedence)
      {
      	enforceBooleanPrecedence();
      }
      // Returns true when the tree is empty, so committing an empty tree counts as success.
      isOK = _rootSimpleTree.commitNode();
    }
    return isOK;
  }

  /**
   * cancel:  Cancel changes
   *
   */
  public void cancel(Object initialFilter){}


  /**
   * isEnforceRootConditionType
   *
   * @return boolean
   */
  public boolean isEnforceRootConditionType() {
    return _enforceRootConditionType;
  }

  /**
   * setEnforceRootConditionType
   *
   * @param enforceRootConditionType boolean
   */
  public void setEnforceRootConditionType(boolean enforceRootConditionType) {
    this._enforceRootConditionType = enforceRootConditionType;
  }

  public boolean isBooleanPrecedenceEnforced()
  {
    return this._enforceBooleanPrecedence;
  }

  public void setEnforceBooleanPrecedence(boolean value)
  {
    this._enforceBooleanPrecedence = value;
  }


  /**
   * getRootFilterItem:  Get's the committted filter for this logic tree.
   *
   * @return Object
   */
  public Object getRootFilterItem()
  {
    Object nativeItem = null;

    if (_rootSimpleTree != null)
    {
      nativeItem = _rootSimpleTree.getNativeFilter();
    }
    return nativeItem;
  }

  public void refreshNodeList()
  {
    //Clear the map of index/testNode associations
    this._mapOfTestNodesToTreeNodes.clear();
    //Clear the list of testNodes
    this._listOfUnderstoodTestNodes.clear();
    //Now start searching for the current tree representing valid test nodes
    List validSimpleTreeLeafNodes = null;
    if (_rootSimpleTree != null)
    {
      validSimpleTreeLeafNodes = _rootSimpleTree.listUnderstoodLeafNodes();
    }
    if (validSimpleTreeLeafNodes == null)
    {
      //Means we haven't even started the filter tree...
      return;
    }
    Iterator iter = validSimpleTreeLeafNodes.iterator();
    while (iter.hasNext())
    {
      BaseFilterLogicTreeNode treeNode = (BaseFilterLogicTreeNode)iter.next();
      this._listOfUnderstoodTestNodes.add(treeNode._testNode);
      this._mapOfTestNodesToTreeNodes.put(treeNode._testNode, treeNode);
    }
  }

  /**
   * getUnderstoodTestNodeList
   *
   * @return List
   */
  public List getUnderstoodTestNodeList()
  {
    return _listOfUnderstoodTestNodes;
  }

  /**
   * areAllNodesUnderstood
   *
   * @return boolean
   */
  public boolean areAllNodesUnderstood()
  {
    if (_rootSimpleTree == null)
    {
      return true;
    }
    return _rootSimpleTree.areAllNodesUnderstood();
  }

  /**
   * This method is used to replace the leaf at a specified index
   *
   * @param index int
   * @param testNode FilterLogicTestNodeInterface
   * @return Object - Replaced object found at the index
   */
  public Object setLeafAt(int index, FilterLogicTestNodeInterface testNode)
  {
    // The list and the map must stay in step. The tree node keeps its position, and the new test
    // node replaces the old one in both indexes.
    Object oldTestNode = _listOfUnderstoodTestNodes.get(index);
    BaseFilterLogicTreeNode treeNode =
        (BaseFilterLogicTreeNode)_mapOfTestNodesToTreeNodes.get(oldTestNode);
    treeNode.updateNode(testNode);
    _listOfUnderstoodTestNodes.set(index, testNode);
    _mapOfTestNodesToTreeNodes.remove(oldTestNode);
    _mapOfTestNodesToTreeNodes.put(testNode, treeNode);
    return oldTestNode;
  }

  /**
   * Removes a group entirely
   *
   * @param treeNode BaseFilterLogicTreeNode
   */
  protected void removeNode(BaseFilterLogicTreeNode treeNode)
  {
    // Removing a node also removes its parent compound. The sibling (remainder) takes the parent's
    // place under the grandparent.
    BaseFilterLogicTreeNode parent = treeNode._parent;
    if (parent != null)
    {
    	BaseFilterLogicTreeNode top = parent._parent;
      //Preserve the original data
      BaseFilterLogicTreeNode left = parent._left;
      BaseFilterLogicTreeNode right = parent._right;
      BaseFilterLogicTreeNode remainder = null;
      //Clear branches & parent link
      parent._parent = null;
      // When treeNode is neither child, the else branch still treats it as the left child and
      // keeps the right child.
      if (treeNode == right)
      {
        remainder = left;
        parent._left = null;
      }
      else
      {
        remainder = parent._right;
        parent._right = null;
      }
      if (remainder != null)
      {
        //Assign the backlink of the 'leftover' node to the grandpa
        remainder._parent = top;
      }
      if (top != null)
      {
      	//RE-Attach to the top branch available (grandpa!)
        if (top._right == parent)
        {
          top._right = remainder;
        }
        else
        {
          top._left = remainder;
        }
        // A null remainder leaves the grandparent with one side empty. The grandparent is then
        // collapsed, unless it is negated: a negated grandparent keeps its NOT and has its only
        // child moved to the left side.
        if (remainder == null)
        {
          //If the remainder was NULL, the top needs to be repaired/moved up...
          BaseFilterLogicTreeNode toMove = top;
          BaseFilterLogicTreeNode destination = top._parent;
          if (top._isNegated)
          {
            if (top._left == null)
            {
              top._left = top._right;
              top._right = null;
            }
          }
          else
          {
            if (top._left == null)
            {
              toMove = top._right;
            }
            else
            {
              toMove = top._left;
            }
          }
          // When the grandparent was the root, the node chosen to move up becomes the new root.
          if (top._parent == null)
          {
            this._rootSimpleTree = toMove;
            toMove._parent = null;
          }
          else
          {
            left = top._parent._left;
            right = top._parent._right;
            if (top == right)
            {
              if (left != null)
              {
                if (toMove != right)
                {
                  top._parent._right = toMove;
                  toMove._parent = top._parent;
                }
              }
              else
              {
                top = top._parent;
                _reparent(top._parent, top, toMove);
              }
            }
          }
        }
      }
      else
      {
        _rootSimpleTree = remainder;
      }
      //The grandparent has been reclaimed now.. KILL the parent.
      parent.removeNode();
    }
    else
    {
      //Even though the parent is NULL, it's still possible the root node
      //is still a compound... remove anyway!
      treeNode.removeNode();
      //Clear the root branch... as there IS a candidate to remove.
      _rootSimpleTree = null;
    }
    // The leaf list and map are rebuilt from the tree after every structural change, so indexes
    // held before this call are no longer valid.
    refreshNodeList();
  }

  /**
   * This method is used to remove the leaf (with its group root) at a specified index
   *
   * @param index int
   * @return Object - Removed object found at the index
   */
  public Object removeLeafAt(int index)
  {
    Object oldTestNode = _listOfUnderstoodTestNodes.get(index);
    SimpleFilterLogicTreeNodeInterface treeNode =
        (SimpleFilterLogicTreeNodeInterface)_mapOfTestNodesToTreeNodes.get(oldTestNode);
    //Verify this isn't an orphaned leaf...
    treeNode = getGroupRootNode(treeNode);
    //Remember.. this refreshes the node list!!!
    this.removeNode((BaseFilterLogicTreeNode)treeNode);
    return oldTestNode;
  }


  /**
   * Creates a tree-node, holding the test-node if one is given
   *
   * @return BaseFilterLogicTreeNode
   */
  public BaseFilterLogicTreeNode newTestTreeNode(FilterLogicTestNodeInterface testNode)
  {
    BaseFilterLogicTreeNode node = null;
    node = new BaseFilterLogicTreeNode();
    if (testNode != null)
    {
      node.updateNode(testNode);
    }
    return node;
  }

  /**
   * creates a new Group
   *
   * @param left BaseFilterLogicTreeNode
   * @param right BaseFilterLogicTreeNode
   * @return BaseFilterLogicTreeNode
   */
  public BaseFilterLogicTreeNode newCompoundTreeNode(
      BaseFilterLogicTreeNode left,
      BaseFilterLogicTreeNode right)
  {
    BaseFilterLogicTreeNode node = newTestTreeNode(null);
    if (node != null)
    {
      node.createNativeCompoundFilter();
      node.updateNode(left,right);
    }
    return node;
  }

  public static final int ADD_AT_END = -1;

  /**
   * This method is used to add a new leaf at the specified 'index'.
   *
   * @param index int
   * @param testNode FilterLogicTestNodeInterface
   */
  public void addLeafAt(int index, FilterLogicTestNodeInterface testNode)
  {
    // ADD_AT_END (-1) is mapped to the current leaf count, so the leaf is appended. Example: with
    // 3 leaves it is inserted at index 3.
    int treeSize = this._listOfUnderstoodTestNodes.size();
    if (index == ADD_AT_END)
    {
      index = treeSize;
    }

    BaseFilterLogicTreeNode treeNode = newTestTreeNode(testNode);
    if (_rootSimpleTree == null)
    {
      _rootSimpleTree = treeNode;
    }
    else
    if (_actsAsLeaf(_rootSimpleTree))
    {
      //The root acts as a single leaf, so this is a side-wise aggregation.
      _rootSimpleTree = (index == 0) ? newCompoundTreeNode(treeNode, _rootSimpleTree)
          : newCompoundTreeNode(_rootSimpleTree,treeNode);
    }
    else
    if (_rootSimpleTree.getLeftChild() == null &&
        _rootSimpleTree.getRightChild() == null)
    {
      //This is just an empty GROUP being overwritten with a new leaf
      _rootSimpleTree.updateNode(treeNode, null);
    }
    else
    if (_rootSimpleTree.getLeftChild() == null &&
        !_rootSimpleTree.isNegated() &&
        (_rootSimpleTree.getRightChild() == null ||
         _rootSimpleTree.getRightChild().isLeaf()))
    {
      //This is just an empty GROUP + a right leaf being BUMPED to the right
      if (index == 0)
      {
        _rootSimpleTree.updateNode(treeNode, _rootSimpleTree._right);
      }
      else
      {
        _rootSimpleTree.updateNode(_rootSimpleTree._right, treeNode);
      }
    }
    else if (_rootSimpleTree.getRightChild() == null && index == treeSize)
    {
      //In this case, we have a node without a right side...
      _rootSimpleTree.updateNode(_rootSimpleTree._left, treeNode);
    }
    else
    {
      // The index is compared with the list size as it was before this insert. An equal index
      // wraps the whole existing tree and the new leaf in a new top compound.
      if (index == this._listOfUnderstoodTestNodes.size())
      {
        //Special case of append the last node in the group...
        _rootSimpleTree = newCompoundTreeNode(_rootSimpleTree, treeNode);
      }
      else
      {
        BaseFilterLogicTreeNode compoundTreeNode = null;
        //If 'index' = 0, that means that it's a direct left add..
        BaseFilterLogicTreeNode nodeToBumpRight =
            (BaseFilterLogicTreeNode)this._mapOfTestNodesToTreeNodes.get(
            this._listOfUnderstoodTestNodes.get(index));
        BaseFilterLogicTreeNode parentNode = nodeToBumpRight._parent;
        if (parentNode == null)
        {
          //How did this happen?
          compoundTreeNode = newCompoundTreeNode(nodeToBumpRight, treeNode);
          _rootSimpleTree = compoundTreeNode;
        }
        else
        {
          BaseFilterLogicTreeNode parentRightNode = parentNode._right;
          BaseFilterLogicTreeNode parentLeftNode = parentNode._left;
          // The new leaf is paired with the node currently at 'index', placed to its left, so that
          // node moves one position right.
          if (nodeToBumpRight == parentLeftNode)
          {
            compoundTreeNode = newCompoundTreeNode(treeNode, parentLeftNode);
          }
          else
          {
            // Here the node at 'index' is a right child, but the new compound pairs the parent's
            // left child with the new leaf, and the parent's right side is kept.
            compoundTreeNode = newCompoundTreeNode(parentLeftNode, treeNode);
          }
          parentNode.updateNode(compoundTreeNode, parentRightNode);
        }
      }
    }
    //Register the new leaf
    this._listOfUnderstoodTestNodes.add(index, testNode);
    this._mapOfTestNodesToTreeNodes.put(testNode, treeNode);
  }

  /**
   * Returns true if the logical leaf is negated
   *
   * @param index int
   * @return boolean
   */
  public boolean isLeafNegated(int index)
  {
    SimpleFilterLogicTreeNodeInterface treeNode = this.getTreeNodeByIndex(index);
    SimpleFilterLogicTreeNodeInterface groupRootNode = getGroupRootNode(treeNode);
    return groupRootNode.isNegated();
  }

  /**
   * This will toggle the node negated state
   *
   * If it is determined the node is part of a grouping, it is reported
   * as functionally negated if an tree-node (if the node isn't the right
   * child on a shared group of two direct children), then there is no point
   * in toggling it...
   *
   * If the node selected is part of a group of trues AND false, then the unselected
   * node will remain the TRUTH and the selected node will become negation of that
   * state.
   *
   * @param index int
   */
  public void toggleLeafNegated(int index)
  {
    this.setLeafNegated(index, !this.isLeafNegated(index));
  }

  /**
   * This will force the explicit negative state on the selected node
   * via the index
   *
   * @param index int
   * @param value boolean
   */
  public void setLeafNegated(int index, boolean value)
  {
    BaseFilterLogicTreeNode treeNode = this.getTreeNodeByIndex(index);
    BaseFilterLogicTreeNode groupRootNode = (BaseFilterLogicTreeNode)getGroupRootNode(treeNode);
    BaseFilterLogicTreeNode parent = treeNode._parent;
    //If not value = negation set to TRUE (not negated)
    //AND the group root act like a leaf...
    //Orphan this particular leaf
    if (!value && _actsAsLeaf(groupRootNode) && groupRootNode != treeNode)
    {
      //Re-parent sibling leaf + kill the old empty group
      _reparent(parent._parent, parent, treeNode);
      _killNode(parent);
      return;
    }
    //If a single leaf was registered as a group orphan... Let's make it a tree
    if (groupRootNode == treeNode && value)
    {
      groupRootNode = _explicitlyGroup(treeNode);
      if (groupRootNode._left == null && groupRootNode._right != null)
      {
        //Promote a right-only 'orphan' as a left option only.
        groupRootNode._left = groupRootNode._right;
        groupRootNode._right = null;
      }
      this.refreshNodeList();
    }//IF grouping block
    _setGroupNegated(groupRootNode, value);
    //If in a group and we have to de-negate it, do so by explicitly grouping the old group
    if (groupRootNode._parent != null && groupRootNode == groupRootNode._parent._left)
    {
      if (!value && !_actsAsLeaf(groupRootNode))
      {
        groupRootNode = _explicitlyGroup(groupRootNode);
      }
      else if (value && !_actsAsLeaf(groupRootNode) && _hasOnlyOneChild(groupRootNode))
      {
        //A negated group with a single child is replaced by the negated child itself
        BaseFilterLogicTreeNode child = groupRootNode._left;
        if (child == null)
        {
          child = groupRootNode._right;
        }
        child._isNegated = true;
        child._parent = groupRootNode._parent;
        groupRootNode._parent._left = child;
        this._killNode(groupRootNode);
      }//ELSE IF group to negative...
    }
  }

  private void _setGroupNegated(BaseFilterLogicTreeNode groupRoot, boolean value)
  {
    groupRoot._isNegated = value;
  }

  /**
   * Inserts an empty group clone above 'node' with node as its only, right, child. Both nodes are
   * marked dirty so they are rebuilt on commit.
   */
  private BaseFilterLogicTreeNode _explicitlyGroup(BaseFilterLogicTreeNode node)
  {
    BaseFilterLogicTreeNode newNode = this.cloneEmpty(node);
    newNode._isDirty = true;
    newNode._left = null;
    newNode._right = node;
    this._reparent(node._parent, node, newNode);
    node._parent = newNode;
    node._isDirty = true;
    return newNode;
  }

  /**
   * Is the leaf part of grouping (left + right) or (left + ..)
   *
   * @param index int
   * @return boolean
   */
  public boolean isLeafGrouped(int index)
  {
    if (index >= _listOfUnderstoodTestNodes.size())
    {
      return false;
    }

    SimpleFilterLogicTreeNodeInterface treeNode = this.getTreeNodeByIndex(index);
    //This won't return null as getTreeNodeByIndex won't be null
    SimpleFilterLogicTreeNodeInterface groupRootNode = getGroupRootNode(treeNode);

    SimpleFilterLogicTreeNodeInterface parent = groupRootNode.getParent();
    //Check the edge cases when the leaf IS part of the negated group...
    if (parent != null)
    {
      //In the first case
      if (parent.isNegated() &&
          parent.getLeftChild() != null &&
          parent.getRightChild() != null)
      {
        //A leaf inside a negated group of two children is reported as grouped
        return true;
      }
    }
    return !_actsAsLeaf(groupRootNode);
  }

  /**
   * Get's the functional conditional text for the left/right
   *
   * node - to see the symbolic relationship between two nodes
   *
   * Null is returned for separate filters.
   *
   * @param index int
   * @return String (only 'and','or' or null)
   */
  public String getLeafConditionalRelationType(int index)
  {
    // Needs a following leaf, so the last index and any index past the end return null. Example:
    // with 4 leaves only indexes 0 to 2 have a relation.
    if (index > this._listOfUnderstoodTestNodes.size() - 2)
    {
      //Index is off the end of the leaf list or the begin of list has been reached!!!
      return null;
    }
    //Locate the common parent node (which represents the conditional text)
    Object node1 = _listOfUnderstoodTestNodes.get(index);
    BaseFilterLogicTreeNode one =
      (BaseFilterLogicTreeNode)_mapOfTestNodesToTreeNodes.get(node1);
    Object node2 = _listOfUnderstoodTestNodes.get(index + 1);
    BaseFilterLogicTreeNode two =
      (BaseFilterLogicTreeNode)_mapOfTestNodesToTreeNodes.get(node2);
    BaseFilterLogicTreeNode parent =
      this._getCommonParent(one,two);
    if (parent == null) return null;

    // The relation between adjacent leaves is stored on their nearest common ancestor.
    return parent._logicalCondition;
  }

  /**
   * Sets/forces the group joining conditional syntax for the two
   * specified leaves
   *
   * @param index int
   * @param value String (only 'and','or' or null)
   */
  public void setLeafConditionalRelationType(int index, String value)
  {
    if (index > this._listOfUnderstoodTestNodes.size() - 2)
    {
      //Index is off the end of the leaf list or the begin of list has been reached!!!
      return;
    }
    //This is not a local operation, but a common parent operation
    BaseFilterLogicTreeNode one =
      (BaseFilterLogicTreeNode)this._mapOfTestNodesToTreeNodes.get(
      this._listOfUnderstoodTestNodes.get(index));
    BaseFilterLogicTreeNode two =
      (BaseFilterLogicTreeNode)this._mapOfTestNodesToTreeNodes.get(
      this._listOfUnderstoodTestNodes.get(index + 1));
    BaseFilterLogicTreeNode parent = this._getCommonParent(one,two);
    // Setting the relation for one adjacent pair changes every pair that shares the same common
    // ancestor.
    parent._logicalCondition = value;

  }

  /**
   * Splits the entire group starting at 'index'
   *
   * @param indexOfMember int - Can be group Root or Member!!!
   */
  public void splitGroup(int indexOfMember)
  {
    BaseFilterLogicTreeNode memberNode = this.getTreeNodeByIndex(indexOfMember);
    //Get the closest group root
    BaseFilterLogicTreeNode splitRoot = (BaseFilterLogicTreeNode)this.getGroupRootNode(memberNode, false);
    if (memberNode == splitRoot)
    {
      //the left only group node is the actual leaf - simple remove the group notation
      //ensuring the parent IS a group (should be, but no hurt in checking)
      if (splitRoot._parent != null && splitRoot._parent._isNegated)
      {
        if (splitRoot._parent._left != null && splitRoot._parent._right != null)
        {
          //If the group doesn't have a left-only, there really isn't anything to SPLIT!
          splitRoot._parent._isNegated = false;
        }
      }
    }
    else
    if (splitRoot == null || _actsAsLeaf(splitRoot))
    {
      return;
    }
    else
    if (splitRoot.getLogicalCondition() == null)
    {
      // A group with no logical condition is only a bracket, so it is removed by linking its
      // single child to the parent.
      _splitGroupingPlaceHolder(splitRoot);
    }
    else
    if (splitRoot._parent == null)
    {
      _splitGroupingConditional(splitRoot);
    }
    else
    if (splitRoot.isNegated() && splitRoot == splitRoot._parent._left)
    {
      _splitGroupingConditional(splitRoot);
    }
    else
    {
      _splitGroupingConditional(splitRoot._parent);
    }
  }

  /**
   * Takes out unneeded compound 'GROUP' by linking
   * the parent+child together
   *
   * @param splitRoot BaseFilterLogicTreeNode
   */
  private void _splitGroupingPlaceHolder(BaseFilterLogicTreeNode splitRoot)
  {
    if (splitRoot == null) return;
    //If by accident it's called on a leaf
    if (splitRoot._isLeaf) return;
    //Only a group with a single child is a placeholder
    if (!this._hasOnlyOneChild(splitRoot)) return;
    //Get the top
    BaseFilterLogicTreeNode parent = splitRoot._parent;
    BaseFilterLogicTreeNode child = splitRoot._right;
    if (child == null)
    {
      child = splitRoot._left;
    }
    this._reparent(parent, splitRoot, child);
    this._killNode(splitRoot);
  }

  /**
   * Takes a group with a condition and depending the type & quantity
   * of children it can be flattened or cloned to exapand it's import/export
   * context if needed (or functionality)
   *
   * @param splitRoot BaseFilterLogicTreeNode
   */
  private void _splitGroupingConditional(BaseFilterLogicTreeNode splitRoot)
  {
    if (splitRoot == null) return;
    //If by accident it's called on a leaf
    if (splitRoot._isLeaf) return;
    //If it's already split, don't do it again...
    if (splitRoot._left == null || splitRoot._right == null) return;

    BaseFilterLogicTreeNode parent = splitRoot._parent;
    BaseFilterLogicTreeNode r_child = splitRoot._right;
    BaseFilterLogicTreeNode l_child = splitRoot._left;
    //Check the 'left' child of the right child... does it have a direct condition?
    BaseFilterLogicTreeNode r_child_l = r_child._left;
    // When the right child has no condition or no left subtree, only the NOT is dropped.
    if (r_child.getLogicalCondition() == null || r_child_l == null)
    {
      //Nothing to restructure, only drop the negation
      if (splitRoot.isNegated()) splitRoot._isNegated = false;
      return;
    }
    //If neg - set to not
    if (r_child._isNegated) r_child._isNegated = false;
    /*
     * Improved diagram
     * --------------------------------------------------
     *         splitRoot[condition=and]                         parent
     *         |     |                                   |              |
     *         |     r_child[condition=or,lc=or]         |              |
     *         |     |                             |          |         |
     * l_child[lc=and] r_child_l[condition=(nil),lc=and] l_child[lc=and] |
     *     |         |        (last __logic^)     |                      |
     *     (DC)      (DC)                    (DC, top (+1),r + (split))
     *
     * Desired Final:
     * - Iterate _down_ the 'r_child' node and find the end of table...
     * - drop off the right same-child group
     * - repeat adding the r_child_l into the new nodetree and end bumping one too many
     * - ensure the last expansion ends up repeating childs rather than another bump.
     * --------------------------------------------------
     * parent[condition = left]
     * |                                                    |
     * splitRoot[condition=and]                              r_child = splitRoot.copy()[lc=and]
     * |                                                    |                                 |
     * l_child[lc=and]                                      new br[condition=and]             null
     *      |                                                    |           |
     *      (DC)                                   r_child_l[cond="or",lc=or]  null
     *                                                    |           |
     *                                                 r_gchild_s[] r_child_l2[]
     *                                                    |
     *                                                   (DC)
     *
     * --------------------------------------------------
     */
     while (r_child_l._left != null && !r_child_l._isNegated && !this._actsAsLeaf(r_child_l))
     {
       r_child_l = r_child_l._left;
     }
     // r_child takes splitRoot's place, then splitRoot is hung at the bottom of r_child's left
     // chain, taking the place of the node reached by the walk.
     this._reparent(parent, splitRoot, r_child);
     //Now add the switch from the LEFT child down
     r_child_l._parent._left = splitRoot;
     splitRoot._parent = r_child_l._parent;
     //Now insert the right-most child here!!!
     BaseFilterLogicTreeNode tmp = r_child_l;
     //If the testNode is null AND the left or right is null...
     //The order doesn't matter.. REMOVE the node and pick-up the other child
     if (r_child_l._testNode == null && (r_child_l._left == null || r_child_l._right == null) && !r_child_l.isNegated())
     {
       tmp = r_child_l._right;
       if (tmp == null)
       {
         tmp = r_child_l._left;
       }
       this._killNode(r_child_l);
     }
     splitRoot._right = tmp;
     tmp._parent = splitRoot;
  }

  /**
   * Simple helper to relink the parent
   *
   * @param parent BaseFilterLogicTreeNode
   * @param oldChild BaseFilterLogicTreeNode
   * @param newChild BaseFilterLogicTreeNode
   */
  private void _reparent(BaseFilterLogicTreeNode parent, BaseFilterLogicTreeNode oldChild, BaseFilterLogicTreeNode newChild)
  {
    // With a null parent the new child becomes the tree root, so this also replaces the root.
    newChild._parent = parent;
    if (parent != null)
    {
        if (parent._left == oldChild)
        {
          parent._left = newChild;
        }
        else
        {
          parent._right = newChild;
        }
    }
    else
    {
      this._rootSimpleTree = newChild;
    }
  }

  /**
   * Kill the old tree node's connection to it's parent
   *
   * @param node BaseFilterLogicTreeNode
   */
  private void _killNode(BaseFilterLogicTreeNode node)
  {
    // Links are cleared before removeNode so the node's former neighbours stay in the tree.
    node._parent = null;
    node._right = null;
    node._left = null;
    node.removeNode();
  }

  /**
   * Basic check on a group node...
   *
   * @param node SimpleFilterLogicTreeNodeInterface
   * @return boolean
   */
  private boolean _actsAsLeaf(SimpleFilterLogicTreeNodeInterface node)
  {
    // A NOT around exactly one plain leaf counts as a leaf for moving and grouping.
    if (node.isLeaf())
    {
      return true;
    }
    //If the node is negated and has only one child
    if (node.isNegated() && _hasOnlyOneChild(node))
    {
      SimpleFilterLogicTreeNodeInterface child = node.getLeftChild();
      if (child == null)
      {
        child = node.getRightChild();
      }
      if (child.isLeaf())
      {
        //This is a group - negation with a trivial leaf
        return true;
      }
    }
    return false;
  }


  /**
   * Checks if the node has only a left or right side
   *
   * @param node SimpleFilterLogicTreeNodeInterface
   * @return boolean
   */
  private boolean _hasOnlyOneChild(SimpleFilterLogicTreeNodeInterface node)
  {
    if (node == null)
    {
      // Null is rejected. A node with no children returns false, the same as a node with two.
      throw new IllegalArgumentException("Cannot supply a null argument!");
    }
    if (node.getLeftChild() != null && node.getRightChild() != null)
     {
       return false;
     }
    else
    if (node.getLeftChild() == null && node.getRightChild() == null)
    {
      //In the case of... no children, it's a special group having no group
      return false;
    }
    return true;
  }

  /**
   * Logically moves the leaf to the left if possible
   *
   * All moves in a tree from left-right are basically swaps on the siblings.
   *
   * Up requires a 'find-first' parent of one:
   *      - It has to have a right side...
   *
   * Once the location is reached the original reversal and remapping can
   * take place.
   *
   * @param index int
   */
  public void moveLeafUp(int index)
  {
    if (index > 0)
    {
      //Get the leaf at that location
      BaseFilterLogicTreeNode treeNode = (BaseFilterLogicTreeNode)
          _mapOfTestNodesToTreeNodes.get(
          _listOfUnderstoodTestNodes.get(index));
      // A leaf wrapped in a single-child NOT moves together with its wrapper.
      if (treeNode._parent != null && treeNode._parent._isNegated && this._hasOnlyOneChild(treeNode._parent))
      {
        treeNode = treeNode._parent;
      }
      BaseFilterLogicTreeNode parent = treeNode._parent;
      if (parent == null)
      {
        //How did this happen?  How'd they move above the root?
        return;
      }
      else
      {
        if (parent._right == null)
        {
          //Hmm.... as there is no passable block for this move, just return as is
          return;
        }
        //Find the direct parent with the common relationship
        BaseFilterLogicTreeNode sibling = (BaseFilterLogicTreeNode)
          _mapOfTestNodesToTreeNodes.get(
          _listOfUnderstoodTestNodes.get(index - 1));
        BaseFilterLogicTreeNode common = this._getCommonParent(treeNode, sibling);
        // The previous leaf is reached through the nearest common ancestor, and moving means
        // swapping its two branches. A half-empty ancestor cannot be swapped.
        if (common._left == null || common._right == null)
        {
          //Can't swap!
          return;
        }
        else
        if (this._actsAsLeaf(common._left))
        {
          if (this._actsAsLeaf(common._right))
          {
            //Swap the simplest plain case, 2 leaves on opposite sides should be switched
            BaseFilterLogicTreeNode swap = common._right;
            common._right = common._left;
            common._left = swap;
          }
          else
          {
            //In most cases here, you remove the left notation
            //(unless negated)
            //and create a new compound from the right
            BaseFilterLogicTreeNode newNode = null;
            // A compound right branch is wrapped in an empty group before moving left, unless it
            // is negated, so its bracket is kept.
            if (common._right.isNegated())
            {
              newNode = common._right;
            }
            else
            {
              // The clone is cleared field by field so that only the group structure of the parent
              // is reused.
              newNode = (BaseFilterLogicTreeNode)parent.clone();
              newNode.createNativeCompoundFilter();
              newNode._testNode = null;
              newNode._logicalCondition = null;
              newNode._left = null;
              newNode._right = common._right;
              newNode._right._parent = newNode;
              newNode._isNegated = false;
            }
            BaseFilterLogicTreeNode swap = common._left;
            common._left = newNode;
            newNode._parent = common;
            common._right = swap;
          }
        }
        else
        {
          swapSiblingNodes(common);
        }
      }
      this.refreshNodeList();
    }
  }

  /**
   * This is a helper to swap two branches past each other
   *
   * @param parent BaseFilterLogicTreeNode
   */
  private void swapSiblingNodes(BaseFilterLogicTreeNode parent)
  {
    //Don't DO it if the parent doesn't exist or is flat
    if (parent == null)
    {
      return;
    }
    /*
     * IF parent came in as B
     *
     * Scenario 1
     * ----------
     * A[common]
     * |       |
     * B[!neg] C
     *
     * Swapping will keep 'common' as the root, but +B becomes the sub-branch of C[B[{left}{right}]]
     * The GROUP notation of C becomes the original right state of B = <BC>[B[{left}{right}]]
     *
     * Scenario 2
     * ----------
     * A[common]
     * |       |
     * B[and]  C
     * |  |
     * D  E
     *
     * Swapping will keep 'common' as the group root NODE, but the groups of B & C swap
     *
     * A          <()->[D[C[E{empty}]]]
     * |          |                  |
     *<BC>        B         <&&>      C
     * |  |       |         |  |      |
     *(B),C      (A),D      E {e}     D
     *
     *
     * Scenario 3
     * ----------
     * A[common]
     * |       |
     * Bneg[or]C
     * |  |
     * D  E
     *
     * Swapping will yield a NEW GROUP[group node == common[ !|  <|D,C|>(common,old B[right swapped child])]
     *                                                 |          |
     *                                         !B         (!neg)D,
     *                                         |  |
     *                                        D, {new node}C,(<|D,C|>)
     */

    if (parent._left == null || parent._right == null)
    {
      return;
    }
    // A negated left branch is swapped as a whole unit. A plain compound moving into the left slot
    // is wrapped in an explicit group.
    if (parent._left._isNegated)
    {
      BaseFilterLogicTreeNode r_child = parent._right;
      parent._right = parent._left;
      if (r_child._isNegated || _actsAsLeaf(r_child))
      {
        parent._left = r_child;
      }
      else
      {
        parent._left = r_child;
        r_child._parent = parent;
        //Convert the right child (now 'OF THE LEFT BRANCH' into a group notation
        r_child = this._explicitlyGroup(r_child);
      }
    }
    else
    {
      BaseFilterLogicTreeNode swap = parent._right;
      // For an unnegated left compound, its right child is moved to the top right, and the old
      // right branch takes its place.
      parent._right = parent._left._right;
      parent._right._parent = parent;
      // A left compound whose left side is empty is discarded when the incoming branch acts as a
      // leaf, so no empty bracket remains.
      if (parent._left._left == null && (swap._isNegated || this._actsAsLeaf(swap)))
      {
        //IF it's a group notation but the LEFT is a leaf/negat
        //get RID of the notation
        BaseFilterLogicTreeNode trash = parent._left;
        parent._left = swap;
        swap._parent = parent;
        _killNode(trash);
      }
      else
      {
        parent._left._right = swap;
        swap._parent = parent._left;
      }
    }

  }

  /**
   * Logically moves the leaf to the right if possible
   *
   * All moves in a tree from left-right are basically swaps on the siblings.
   *
   * Once the location is reached the original reversal and remapping can
   * take place.
   *
   * @param index int
   */
  public void moveLeafDown(int index)
  {
    if (index < this._listOfUnderstoodTestNodes.size() - 1)
    {
      //Get the leaf at that location
      BaseFilterLogicTreeNode treeNode = (BaseFilterLogicTreeNode)
          _mapOfTestNodesToTreeNodes.get(
          _listOfUnderstoodTestNodes.get(index));
      if (treeNode._parent != null && treeNode._parent._isNegated && this._hasOnlyOneChild(treeNode._parent))
      {
        treeNode = treeNode._parent;
      }
      BaseFilterLogicTreeNode parent = treeNode._parent;
      if (parent == null)
      {
        //How did this happen?  How'd they move above the root?
        return;
      }
      else
      {
        if (parent._right == null)
        {
          //Hmm.... as there is no passable block for this move, just return as is
          return;
        }
        // A left child swaps directly with a leaf-like right sibling. A compound sibling is first
        // wrapped in a new group.
        if (treeNode == parent._left)
        {
          if (_actsAsLeaf(parent._right))
          {
            parent._left = parent._right;
            parent._right = treeNode;
          }
          else
          {
            //Create a true group node
            BaseFilterLogicTreeNode newNode = this.cloneEmpty(parent);
            newNode._right = parent._right;
            newNode._right._parent = newNode;
            parent._left = newNode;
            newNode._parent = parent;
            parent._right = treeNode;
          }
        }
        else
        {
        //Find the direct parent with the common relationship
        //between local index and one more down...
        BaseFilterLogicTreeNode sibling = (BaseFilterLogicTreeNode)
          _mapOfTestNodesToTreeNodes.get(
          _listOfUnderstoodTestNodes.get(index + 1));
        BaseFilterLogicTreeNode common = this._getCommonParent(treeNode, sibling);
        if (common._left == null || common._right == null)
        {
          //Can't swap!
          return;
        }
        else
        if (common._left._isNegated || common._left._right != null)
        {
          //Swap the 'pair' left since it isn't a leaf!
          swapSiblingNodes(common);
        }
        else
        {
          return;
        }
      }
      }
      this.refreshNodeList();
    }
  }

  /**
   * groupLeaves
   *
   * @param startIndex int
   * @param endIndex int
   */
  public void groupLeaves(int startIndex, int endIndex)
  {
    //A single leaf can't be grouped
    if (startIndex == endIndex) return;
    BaseFilterLogicTreeNode firstNode = this.getTreeNodeByIndex(startIndex);
    BaseFilterLogicTreeNode lastNode = this.getTreeNodeByIndex(endIndex);
    //Ignore same node selects
    if (firstNode == lastNode) return;
    //Get the common parent
    BaseFilterLogicTreeNode commonNode = this._getCommonParent(firstNode, lastNode);
    //NOW construct the 'proper' left->right.
    List searchList = new ArrayList();
    BaseFilterLogicTreeNode walker = firstNode;
    searchList.add(walker);
    // Records the path from the first leaf up to the common ancestor, so the left walk below can
    // tell when it leaves that path.
    while (walker != commonNode)
    {
      walker = walker._parent;
      searchList.add(walker);
    }
    //Locate the candidate for merging the left-right
    BaseFilterLogicTreeNode leftRemainder = commonNode;
    /*

     *       this_node[lc="and"]
     *      |                  |
     *      parent^            this_node_R^
     *     |      |
     *     |      this_node_L^
     *     {}
     */
    while (searchList.contains(leftRemainder))
    {
      //In case a 'next' isn't there... bail
      if (leftRemainder._right == null || leftRemainder._left == null)
      {
        leftRemainder = null;
        break;
      }
      leftRemainder = leftRemainder._left;
    }
    //By cloning it - the LOGICAL condition can be forced...
    BaseFilterLogicTreeNode tmp = null;
    if (leftRemainder == null)
    {
      //Just wrap in a new node.
      tmp = cloneEmpty(firstNode._parent);
    }
    else
    {
      tmp = leftRemainder._parent;
      // The detached right branch is moved into the vacated left slot as it is when it acts as a
      // leaf or is negated; otherwise it is wrapped in an empty group.
      if (this._actsAsLeaf(tmp._right) || tmp._right._isNegated)
      {
        tmp._parent._left = tmp._right;
        tmp._right._parent = tmp._parent;
      }
      else
      {
        //Set left as a generated empty group node
        tmp._parent._left = cloneEmpty(firstNode._parent);
        tmp._right._parent = tmp._parent._left;
        tmp._parent._left._right = tmp._right;
        tmp._parent._left._parent = tmp._parent;
      }
    }
    // The new group node takes commonNode's place in the tree and holds commonNode as its right
    // child.
    this._reparent(commonNode._parent, commonNode, tmp);
    tmp._right = commonNode;
    commonNode._parent = tmp;
    /*
     *             [new_node]
     *            |         |
     *      rem_parent      this_node^
     *     |      |
     *     [blank]{this_node_L^}
     */
  }

  /**
   * Creates an empty group node cloned from the template
   *
   * @param template BaseFilterLogicTreeNode
   * @return BaseFilterLogicTreeNode
   */
  BaseFilterLogicTreeNode cloneEmpty(BaseFilterLogicTreeNode template)
  {
    // The clone keeps the template's right link. Callers either overwrite _right or rely on this.
    BaseFilterLogicTreeNode tmp = (BaseFilterLogicTreeNode)template.clone();
    tmp.createNativeCompoundFilter();
    tmp._isNegated = false;
    tmp._logicalCondition = null;
    tmp._testNode = null;
    tmp._isCompoundConditional = false;
    tmp._isCompoundFilter = true;
    tmp._left = null;
    return tmp;
  }

  /**
   * getFirstLeafInGroup
   *
   * @param memberIndex int
   * @return int
   */
  public int getFirstLeafInGroup(int memberIndex)
  {
    BaseFilterLogicTreeNode node = this.getTreeNodeByIndex(memberIndex);
    BaseFilterLogicTreeNode groupNode = (BaseFilterLogicTreeNode)getGroupRootNode(node);
    //First leaf is alway the left traversing 'leaf'
    node = _getFarLeftChild(groupNode);
    //If null return -1 (test for -1 and don't bother)
    if (node == null || node == groupNode)
    {
      return -1;
    }
    return getIndexOfFilterLogicTestNode(node._testNode);
  }

  /**
   * getLastLeafInGroup
   *
   * @param memberIndex int
   * @return int
   */
  public int getLastLeafInGroup(int memberIndex)
  {
    BaseFilterLogicTreeNode node = this.getTreeNodeByIndex(memberIndex);
    BaseFilterLogicTreeNode groupNode = (BaseFilterLogicTreeNode)getGroupRootNode(node);
    //Last leaf is alway the right traversing 'leaf'
    node = _getFarRightChild(groupNode);
    //If null return -1 (test for -1 and don't bother)
    if (node == null || node == groupNode)
    {
      return -1;
    }
    return getIndexOfFilterLogicTestNode(node._testNode);
  }

  /**
   * Get's the first leaf
   *
   * @param root BaseFilterLogicTreeNode
   * @return BaseFilterLogicTreeNode
   */
  private BaseFilterLogicTreeNode _getFarLeftChild(BaseFilterLogicTreeNode root)
  {
    BaseFilterLogicTreeNode node = root;
    // Both children are tried, so a group whose only child is on the right still reaches a leaf.
    // An empty group returns itself.
    while (!node.isLeaf())
    {
      if (node._left != null)
      {
        node = node._left;
      }
      else
      if (node._right != null)
      {
        node = node._right;
      }
      else
      {
        break;
      }
    }
    return node;
  }

  /**
   * Get's the last leaf
   *
   * @param root BaseFilterLogicTreeNode
   * @return BaseFilterLogicTreeNode
   */
  private BaseFilterLogicTreeNode _getFarRightChild(BaseFilterLogicTreeNode root)
  {
    BaseFilterLogicTreeNode node = root;
    while (!node.isLeaf())
    {
      if (node._right != null)
      {
        node = node._right;
      }
      else
      if (node._left != null)
      {
        node = node._left;
      }
      else
      {
        break;
      }
    }
    return node;

  }

  /**
   * getFilterLogicTestNodeByIndex
   *
   * @param index int
   * @return FilterLogicTestNodeInterface
   */
  public FilterLogicTestNodeInterface getFilterLogicTestNodeByIndex(int index)
  {
    return (FilterLogicTestNodeInterface)_listOfUnderstoodTestNodes.get(index);
  }

  /**
   * getIndexOfFilterLogicTestNode
   *
   * @param testNode FilterLogicTestNodeInterface
   * @return int
   */
  public int getIndexOfFilterLogicTestNode(FilterLogicTestNodeInterface testNode)
  {
    return _listOfUnderstoodTestNodes.indexOf(testNode);
  }

  /**
   * getTreeNodeByIndex: Returns the true node (irregardless of group notation)
   *
   * @param index int
   * @return BaseFilterLogicTreeNode
   */
  public BaseFilterLogicTreeNode getTreeNodeByIndex(int index)
  {
    // An index at or past the end returns null instead of throwing. A negative index still throws.
    if (index < this._listOfUnderstoodTestNodes.size())
    {
      Object testNode = _listOfUnderstoodTestNodes.get(index);
      return (BaseFilterLogicTreeNode)_mapOfTestNodesToTreeNodes.get(testNode);
    }
    return null;
  }

  /**
   * getGroupRootNode:  Returns the group root for this group
   *
   * @param node SimpleFilterLogicTreeNodeInterface
   * @return GroupRootNode
   */
  public SimpleFilterLogicTreeNodeInterface getGroupRootNode(
      SimpleFilterLogicTreeNodeInterface node)
  {
    return (SimpleFilterLogicTreeNodeInterface)this.getGroupRootNode(node, true);
  }

  /**
   * getGroupRootNode: Get's any group root node for this nodeid
   *
   * @return GroupRootNode
   * @param node SimpleFilterLogicTreeNodeInterface
   * @param findOutermost boolean - Setting to true allows you to
   *                                get the top-most valid group root!
   *                                (if false, get's the closest)
   */
  public SimpleFilterLogicTreeNodeInterface getGroupRootNode(
      SimpleFilterLogicTreeNodeInterface node, boolean findOutermost)
  {
    // The group root defaults to the node passed in, so a plain leaf with no grouping ancestor is
    // its own group root.
    SimpleFilterLogicTreeNodeInterface init = node, root = node;
    SimpleFilterLogicTreeNodeInterface parent = null;
    while (node != null)
    {
      //because of compound filters, I must verify
      SimpleFilterLogicTreeNodeInterface left = node.getLeftChild();
      SimpleFilterLogicTreeNodeInterface right = node.getRightChild();
      //Can't assume the node passed in isn't a leaf!!!
      parent = node.getParent();
      // Leaves and childless groups are passed over; the search goes on at their parent.
      if (node.isLeaf() || (left == null && right == null) )
      {
        //Logically, if the node is a leaf, the parent is the potential group root
        //Ignore it though
      }
      else
      //If the node has no condition - assume a group root
      if (node.getLogicalCondition() == null)
      {
        // In outermost mode every placeholder group found on the way up replaces the previous
        // candidate, so the highest one wins.
        if (findOutermost)
        {
          root = node;
        }
        else
        if (!node.isNegated())
        {
          //The closest non-negated placeholder group is the group root
          if ( (left != null || right != null) )
          {
            root = node;
            return root;
          }
        }
      }
      else
      {//Either a NEGATED root OR A right anchored nodes with a left sibling(or two(!))
        // An unnegated conditional node at the root is never a group root on its own; in outermost
        // mode the last candidate found below it is kept.
        if (parent == null)
        {
          if (node.isNegated())
          {
            root = node;
            return root;
          }
          //Otherwise... keep searching
        }
        else
        if (
            node == parent.getRightChild()
            ||
            node.isNegated()
            )
        {
          // A conditional node counts as a group root only when it has two children and is either
          // a right child or negated.
          if (left != null && right != null)
          {
            root = node;
            if (!findOutermost)
            {
              //If the parent has no condition - the parent is the group root
              if (parent.getLogicalCondition() == null)
              {
                //In this case, it's a SEQUENTIAL SPLIT - perfect grouping
                root = parent;
              }
              return root;
            }
          }
        }
      }
      node = parent;
    }
    return root;
  }

  /**
   * _getCommonParent: Checks two nodes and finds their closest common ancestor
   *
   * @param one BaseFilterLogicTreeNode
   * @param two BaseFilterLogicTreeNode
   * @return BaseFilterLogicTreeNode
   */
  private BaseFilterLogicTreeNode _getCommonParent(BaseFilterLogicTreeNode one,
                                BaseFilterLogicTreeNode two)
  {
    BaseFilterLogicTreeNode common = null;
    if (one == null || two == null) return common;
    //NEED to get all parents for parent 'one'!!!
    List parents = new ArrayList();
    for (BaseFilterLogicTreeNode node = one; node != null; node = node._parent)
    {
      parents.add(node);
    }
    //For the second, search up until something matches!
    for (; two != null; two = two._parent)
    {
      if (parents.contains(two))
      {
        common = two;
        break;
      }
    }
    return common;
  }

  /**
   * Gets the non-negated compound nodes down the left side from the root
   *
   * @return List[BaseFilterLogicTreeNode] from the root downward
   */
  private List _getTrunkNodes()
  {
    List nodeList = new ArrayList();
    SimpleFilterLogicTreeNodeInterface node = this._rootSimpleTree;
    // The trunk is the chain of unnegated compounds from the root down the left side, where the
    // groups are joined one after another.
    while (node != null && !node.isNegated() && !this._actsAsLeaf(node))
    {
      nodeList.add(node);
      node = node.getLeftChild();
    }
    return nodeList;
  }

  /**
   * canGroupLeaves
   *
   * @param first int
   * @param last int
   * @return boolean
   */
  public boolean canGroupLeaves(int first, int last)
  {
    BaseFilterLogicTreeNode firstNode = getTreeNodeByIndex(first);
    BaseFilterLogicTreeNode lastNode = getTreeNodeByIndex(last);
    return this.canGroupLeaves(firstNode,lastNode);
  }

  /**
   * canGroupLeaves
   *
   * @param first BaseFilterLogicTreeNode
   * @param last BaseFilterLogicTreeNode
   * @return boolean
   */
  public boolean canGroupLeaves(BaseFilterLogicTreeNode first, BaseFilterLogicTreeNode last)
  {
    if (first == null || last == null) return false;
    if (first == last) return false;
    BaseFilterLogicTreeNode common = this._getCommonParent(first, last);
    //If the root nodes are all... well ROOT they are SEQUENTIALLY compounded
    List rootGroup = this._getTrunkNodes();
    // Leaves whose common ancestor is on the trunk, or at the root, can always be grouped.
    if (rootGroup.contains(common)) return true;
    if (common._parent == null) return true;
    //A negated common group can't be regrouped
    else
    if (common._isNegated)
    {
      return false;
    }
    else
    if (common._parent._right == common || common._parent._right == null)
    {
      //Local node search... getting common from the domain of the selected leaf.
      //Find the child of 'common' on the path to the last leaf
      BaseFilterLogicTreeNode walk = last;
      while (walk._parent != common)
      {
        walk = walk._parent;
      }
      BaseFilterLogicTreeNode left = null;
      BaseFilterLogicTreeNode right = null;
      left = _getFarLeftChild(common);
      right = _getFarRightChild(common);
      // A selection that already covers the whole group cannot be grouped again.
      if (first == left && right == last)
      {
        //The selection already spans the whole group
        return false;
      }
      //Force a direct left/right
      if (common._right == walk)
      {
        left = first;
        right = last;
      }
      else
      {
        left = last;
        right = first;
      }
      //Now 'unnegate' the left if needed...
      if (left._parent != null && left._parent._isNegated && _hasOnlyOneChild(left._parent))
      {
        left = left._parent;
      }
      // A selection that starts directly under the common ancestor has nothing left to bracket.
      if (left._parent == common)
      {
        return false;
      }
      BaseFilterLogicTreeNode lastGroup = null;
      walk = left._parent;
      while (walk != common)
      {
        //NOT Compound of this system
        if (walk._parent._right == null ||
            walk._parent._left == null
            ||
            walk._parent._right == walk)
        {
          lastGroup = walk._parent;
        }
        walk = walk._parent;
      }
      //If there are no 'extras' the first is 'easy'
      if (lastGroup == null)
      {
        return true;
      }
      //Verify no right AND the top-most group is right anyway
      walk = common;
      // When the highest nested group found is also the bottom of the common ancestor's left
      // chain, grouping would only rebuild it, so it is refused.
      while (walk._left != null)
      {
        walk = walk._left;
      }
      //If we traveled all the way down and it's the top-most
      if (walk == lastGroup) return false;
      return true;
    }//IF local parent isn't to the right...
    return true;
  }

  //------------------------------DEBUG Methods-----------------------------
  /**
   * Temporary Debug method
   */
  public void printTree()
  {
    this.printTree(_rootSimpleTree);
  }

  /**
   * Prints out a tree representation with embedded group notation
   */
  private void printTree(SimpleFilterLogicTreeNodeInterface root)
  {
    this.printTree(root, "", "ROOT-", new HashMap());
  }

  private String toDebugNodeString(SimpleFilterLogicTreeNodeInterface node)
  {
    if (node == null)
    {
      return "NODE: <EMPTY>  [" + node + "]";
    }
    if (node.isLeaf() && node.getLeftChild() == null && node.getRightChild() == null)
    {
      FilterLogicTestNodeInterface testNode = node.getTestNode();
      if (testNode != null)
      {
        return "LEAF: " + testNode + " (id=" + testNode.hashCode() + ")";
      }
      return "LEAF: <EMPTY>  [" + node + "]  (id=" + node.hashCode() + ")";
    }
    else
    {
      String NOT = "", CONDITION = "GROUP ";
      if (node.isNegated()) NOT = "NOT ";
      if (node.getLogicalCondition() != null) CONDITION = node.getLogicalCondition() + " ";

      return "NODE: " + NOT + CONDITION + "  [" + node + "] (id=" + node.hashCode() + ")";
    }
  }

  /**
   * Recursive tree printer
   *
   * @param root SimpleFilterLogicTreeNodeInterface
   * @param spacer String
   * @param prefix String
   * @param visited Map
   *
   */
  private void printTree(SimpleFilterLogicTreeNodeInterface root, String spacer, String prefix,
                          Map visited)
  {
    System.out.println("_DEBUG_:" + spacer + prefix + this.toDebugNodeString(root));
    // The visited map stops recursion when a node is linked into the tree more than once.
    if (root != null && (!root.isLeaf() || root.getLeftChild() != null || root.getRightChild() != null))
    {
      if(root.isLeaf())
      {
        System.out.println("_DEBUG_:" + spacer + "WARNING - Parent node is not flagged as COMPOUND!");
      }
      //Determine if this node has been done...
      if (visited.get(root) != null)
      {
        System.out.println("_DEBUG_:" + spacer + "  RECURSIVE NODE LINK <stopping here>");
      }
      else
      {
        //Add to the visited list
        visited.put(root, Boolean.TRUE);
        printTree(root.getLeftChild(),spacer + "  ", "L-", visited);
        printTree(root.getRightChild(),spacer + "  ", "R-", visited);
      }
    }
  }

  /**
   * printFilter
   */
  public void printFilter()
  {
    System.out.println("_DEBUG_: " + Util.getExpressionString(this, 1));
  }

  /**
   * Shallow copy that goes through clone, so it always produces a base tree and does not copy test
   * nodes.
   */
  public SimpleFilterLogicTreeInterface copy()
  {
    return (SimpleFilterLogicTreeInterface)this.clone();
  }

  public SimpleFilterLogicTreeInterface copy(boolean copyTestNodes)
  {
    BaseFilterLogicTree clone = new BaseFilterLogicTree();
    copyMembers(clone, copyTestNodes);
    return clone;
  }


  /**
   * Does nothing and returns false unless precedence enforcement has been turned on.
   */
  public boolean enforceBooleanPrecedence()
  {
    if (_enforceBooleanPrecedence)
    {
      return this.enforceBooleanPrecedence(_rootSimpleTree);
    }
    else
    {
      return false;
    }
  }

  /**
   * Walks the tree from the given node and pivots AND nodes below
   * the OR nodes found down their left side, so that AND binds tighter than OR.
   *
   * @param node BaseFilterLogicTreeNode
   * @return boolean - true if the tree was modified
   */
  protected boolean enforceBooleanPrecedence(BaseFilterLogicTreeNode node)
  {
    boolean modified = false;
    if (node == null)
    {
      return false;
    }
    if (node.isLeaf())
    {
      return false;
    }
    if (!node._isCompoundFilter)
    {
      return false;
    }
    // Negated nodes are never pivoted because a NOT must keep bracketing the same set of leaves.
    if (!node.isNegated())
    {
      //Find and pivot
      if (node._left != null && node._right != null)
      {
        if ("AND".equals(node._logicalCondition))
        {
          modified = pivotANDNodeDown(node);
        }
      }
    }
    // After a pivot the subtree above may need a new pivot, so the walk restarts at the parent
    // rather than descending into children that have just moved.
    if (modified && node._parent != null)
    {
      //After a modification, re-check from the parent
      boolean reModified = enforceBooleanPrecedence(node._parent);
      modified |= reModified;
    }
    else
    {
      if (node._left != null)
      {
        boolean leftModified = enforceBooleanPrecedence(node._left);
        modified |= leftModified;
      }
      if (node._right != null)
      {
        boolean rightModified = enforceBooleanPrecedence(node._right);
        modified |= rightModified;
      }
    }
    return modified;
  }

  /**
   * Lifts the OR found by findPivot above pivotDown. Returns false and leaves the tree unchanged
   * when there is no pivot.
   */
  protected boolean pivotANDNodeDown(BaseFilterLogicTreeNode pivotDown)
  {
    BaseFilterLogicTreeNode pivotParent = pivotDown._parent;
    BaseFilterLogicTreeNode pivotDownEnd = pivotDown;
    BaseFilterLogicTreeNode pivotUp = null;
    BaseFilterLogicTreeNode remainder = null;
    pivotUp = this.findPivot(pivotDown);
    if (pivotUp == null)
    {
      return false;
    }
    remainder = pivotUp._right;
    pivotDownEnd = pivotUp._parent;
    /*
     *                  PivotParent
     *                      OR
     *                  lpivotUp ^  pivotDown (AND)
     *       remainder|      OR lpivotUp^
     *                |   remainder  pivotDown
     */
    //If the remainder is NOW a combination node - clone and insert
    if (remainder._isCompoundFilter && remainder._left != null && remainder._right != null && !remainder._isNegated)
    {
      // A full non-negated compound moved under another node is wrapped in an empty group, so it
      // keeps its own bracketing instead of blending with the new parent's condition.
      BaseFilterLogicTreeNode newNode = cloneEmpty(remainder);
      newNode._right = remainder;
      remainder._parent = newNode;
      remainder = newNode;
    }
    pivotUp._right = pivotDown;
    pivotDown._parent = pivotUp;
    pivotDownEnd._left = remainder;
    remainder._parent = pivotDownEnd;
    pivotUp._parent = pivotParent;
    if (pivotParent == null)
    {
      this._rootSimpleTree = pivotUp;
    }
    else
    if (pivotParent._left == pivotDown)
    {
      pivotParent._left = pivotUp;
    }
    else
    {
      pivotParent._right = pivotUp;
    }
    return true;
  }

  protected boolean checkNeedForPivot(BaseFilterLogicTreeNode pivotDown)
  {
    BaseFilterLogicTreeNode result = findPivot(pivotDown);
    return result != null;
  }

  /**
   * Returns the first OR compound found down the left spine from pivotDown itself, or null when
   * none can be reached.
   */
  private BaseFilterLogicTreeNode findPivot(
		  BaseFilterLogicTreeNode pivotDown)
  {
    BaseFilterLogicTreeNode walk = pivotDown;
    while (walk != null)
    {
      // Only a full, non-negated compound can be walked through, so a NOT group, a half-empty
      // group or a leaf on the left spine stops the search.
      if (walk.isLeaf() || walk.isNegated() || !walk._isCompoundFilter || walk._left == null || walk._right == null)
      {
        //If the node isn't a full compound... there's no pivot to find
        return null;
      }
      else
      {
        if ("OR".equals(walk._logicalCondition))
        {
          return walk;
        }
        else
        {
          // The search follows only the left spine, so an OR that sits only in a right branch is
          // never chosen as a pivot.
          walk = walk._left;
        }
      }
    }
    return null;
  }

}
