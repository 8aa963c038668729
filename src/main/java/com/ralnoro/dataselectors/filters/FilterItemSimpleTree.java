/*
 * Turns a filter item, possibly a binary tree of compound filters, into an editable tree whose
 * understood leaves are shown as a flat, ordered list of test nodes built by the factory. Once
 * refreshNodeList fills that list and its lookup map, callers edit leaves by index with setLeafAt,
 * addLeafAt and removeLeafAt. These reshape the tree in memory and keep the list and map in step.
 * Nothing is written back until commitTree, which first has the factory remove the filter items of
 * dropped leaves and then commits the tree from the root, rebuilding each compound from its
 * children.
 */
package com.ralnoro.dataselectors.filters;

import com.ralnoro.iquery.metadata.business.CompoundFilter;
import com.ralnoro.iquery.metadata.business.FilterItem;
import com.ralnoro.iquery.metadata.expr.CompoundConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalExpression;
import com.ralnoro.iquery.metadata.expr.ConditionalRelationType;
import com.ralnoro.iquery.metadata.expr.ExpressionInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The index-based editing methods need refreshNodeList to have run, because the constructor leaves
 * the leaf list and map empty.
 */
public class FilterItemSimpleTree {

    FilterObjectFactoryInterface _filterObjectFactory = null;
    FilterItem _rootFilterItem = null;
    FilterItemListInterface _filterItemList = null;
    SimpleTreeNode _rootSimpleTree = null;

    /**
     * Maps each listed test node to the tree node holding it, so a list index can be turned into a
     * tree position; lookups use the test node's equals and hashCode.
     */
    Map _mapOfTestNodesToTreeNodes = new HashMap();
    /**
     * Understood leaf test nodes in left-to-right tree order; a position here is the index taken
     * by the leaf editing methods.
     */
    List _listOfUnderstoodTestNodes = new ArrayList();

    boolean _enforceRootConditionType = false;
    /**
     * Taken from the root compound, or else from the first compound with a type met while the tree
     * is built; it defaults to AND only when enforcement is on and no compound had a type.
     */
    ConditionalRelationType _rootConditionalRelationType = null;

    /**
     * Filter items of removed leaves, held until commitTree passes them to the factory.
     */
    List _filterNodesToRemove = new ArrayList();

    public FilterItemSimpleTree(FilterItem filter, FilterItemListInterface filterItemList, boolean enforceAsAllSameType, FilterObjectFactoryInterface filterObjectFactory) {
        this._enforceRootConditionType = enforceAsAllSameType;
        this._rootFilterItem = filter;
        this._filterItemList = filterItemList;
        this._filterObjectFactory = filterObjectFactory;

        if (_rootFilterItem != null) {
            if (_rootFilterItem instanceof CompoundFilter) {
                CompoundFilter cf = (CompoundFilter) _rootFilterItem;
                _rootConditionalRelationType = cf.getRelationType();
            }
            // Building the root node recurses through the whole filter. It may throw
            // IllegalArgumentException on a compound conditional expression, or on mixed relation
            // types when enforcement is on.
            _rootSimpleTree = new SimpleTreeNode(_rootFilterItem, _filterItemList);
        }

        // Defaulting runs after the tree is built, so during building the first typed compound can
        // still set the shared type.
        if (_enforceRootConditionType) {
            if (_rootConditionalRelationType == null) {
                _rootConditionalRelationType = ConditionalRelationType.AND;
            }
        }
    }

    /**
     * Removals run before the tree commit, and the queue is emptied as it goes, so a second commit
     * does not remove them again. A false result can come after some nodes were already written,
     * since the left side commits before the right.
     */
    public boolean commitTree() {
        Iterator iter = _filterNodesToRemove.iterator();
        while (iter.hasNext()) {
            FilterItem item = (FilterItem)iter.next();
            this._filterObjectFactory.removeFilterItem(item);
            iter.remove();
        }

        if (_rootSimpleTree != null) {
            return _rootSimpleTree.commitNode();
        }
        return true;
    }

    /**
     * Returns null once every leaf has been removed; otherwise it returns the root's item, which
     * may be a compound newly made by addLeafAt.
     */
    public FilterItem getRootFilterItem() {
        if (_rootSimpleTree == null) {
            return null;
        }
        return _rootSimpleTree._filterItem;
    }

    /**
     * Rebuilds the list and map from the tree, keeping only understood leaves in left-before-right
     * order.
     */
    public void refreshNodeList() {

        _mapOfTestNodesToTreeNodes.clear();
        _listOfUnderstoodTestNodes.clear();

        List validSimpleTreeLeafNodes = null;
        if (_rootSimpleTree != null) {
            validSimpleTreeLeafNodes = _rootSimpleTree.listUnderstoodLeafNodes();
        }
        if (validSimpleTreeLeafNodes == null) {
            return;
        }

        Iterator iter = validSimpleTreeLeafNodes.iterator();
        while (iter.hasNext()) {
            SimpleTreeNode treeNode = (SimpleTreeNode) iter.next();
            _listOfUnderstoodTestNodes.add(treeNode._testNode);
            _mapOfTestNodesToTreeNodes.put(treeNode._testNode, treeNode);
        }
    }

    public List getUnderstoodTestNodeList() {
        return _listOfUnderstoodTestNodes;
    }


    public FilterItemInterface findMatchingFilterItem(Object itemObject) {
        return this._filterObjectFactory.findMatchingFilterItem(this._filterItemList, itemObject);
    }

    /**
     * Unlike the leaf list, this visits every node, so a negated compound or a condition the
     * factory could not convert makes the result false.
     */
    public boolean areAllNodesUnderstood() {
        if (_rootSimpleTree == null) {
            return true;    // an empty filter is understood
        }
        return _rootSimpleTree.areAllNodesUnderstood();
    }

    /**
     * Keeps the tree node and its filter item and swaps only the test node, so the leaf commits as
     * a simple condition. Returns the replaced test node.
     */
    public Object setLeafAt(int index, FilterLogicTestNodeInterface testNode) {
        Object oldTestNode = (Object) _listOfUnderstoodTestNodes.get(index);
        SimpleTreeNode treeNode = (SimpleTreeNode) this._mapOfTestNodesToTreeNodes.get(oldTestNode);

        treeNode.updateNode(testNode);

        this._listOfUnderstoodTestNodes.set(index, testNode);
        // The map is keyed by test node, so the entry is moved from the old key to the new one.
        this._mapOfTestNodesToTreeNodes.remove(oldTestNode);
        this._mapOfTestNodesToTreeNodes.put(testNode, treeNode);

        return oldTestNode;
    }

    /**
     * Takes the leaf out of the tree at once but defers deletion of its filter item to commitTree.
     * Example: with leaves [A, B] under root R, removing index 0 clears A and R keeps B, so the
     * list becomes [B]. Removing B next leaves R with no children, so R is cleared too and the
     * tree becomes empty.
     */
    public Object removeLeafAt(int index) {
        Object oldTestNode = _listOfUnderstoodTestNodes.get(index);

        SimpleTreeNode treeNode = (SimpleTreeNode) _mapOfTestNodesToTreeNodes.get(oldTestNode);
        _filterNodesToRemove.add(treeNode._filterItem);
        // removeNode clears this node and walks upward, clearing each parent that is left with no
        // children.
        treeNode.removeNode();

        // When the removal cascades up to the root, or the leaf is the root, the root node is
        // cleared, so the tree is emptied here.
        if (_rootSimpleTree._filterItem == null) {
            _rootSimpleTree = null;
        }

        this._listOfUnderstoodTestNodes.remove(index);
        this._mapOfTestNodesToTreeNodes.remove(oldTestNode);

        return oldTestNode;
    }

    /**
     * An index of -1 appends. The new leaf gets a fresh filter item from the factory, and its
     * place in the tree is chosen so the left-to-right leaf order matches the list after
     * insertion.
     */
    public void addLeafAt(int index, FilterLogicTestNodeInterface testNode) {
        int treeSize = this._listOfUnderstoodTestNodes.size();
        if (index == -1) {
            index = treeSize;
        }

        SimpleTreeNode treeNode = newTestTreeNode(testNode);

        // The first leaf of an empty tree becomes the root on its own.
        if (_rootSimpleTree == null) {
            _rootSimpleTree = treeNode;
        } else if ( _rootSimpleTree._isLeaf) {
            _rootSimpleTree = (index == 0) ? newCompoundTreeNode(treeNode, _rootSimpleTree)
                    : newCompoundTreeNode(_rootSimpleTree, treeNode);
        } else if ( (_rootSimpleTree._left == null) && (_rootSimpleTree._right == null)) {
            // A compound root with no children takes the new leaf as its left child.
            _rootSimpleTree.updateNode(treeNode, null);
        } else if (_rootSimpleTree._left == null && index == treeSize) {
            // When appending to a root with only a right child, that child moves left and the new
            // leaf goes right.
            _rootSimpleTree.updateNode(_rootSimpleTree._right, treeNode);
        } else if (_rootSimpleTree._right == null && index == treeSize) {
            _rootSimpleTree.updateNode(_rootSimpleTree._left, treeNode);
        } else if (index == this._listOfUnderstoodTestNodes.size()) {    // "append" case
            _rootSimpleTree = newCompoundTreeNode(_rootSimpleTree, treeNode);
        } else {
            // Inserting before an existing leaf pairs the leaf now at that index with the new leaf
            // in a new compound.
            SimpleTreeNode compoundTreeNode = null;

            SimpleTreeNode nodeToBumpRight = (SimpleTreeNode) this._mapOfTestNodesToTreeNodes.get(this._listOfUnderstoodTestNodes.get(index));
            SimpleTreeNode parentNode = nodeToBumpRight._parent;

            if (parentNode == null) {
                compoundTreeNode = newCompoundTreeNode(nodeToBumpRight, treeNode);
                _rootSimpleTree = compoundTreeNode;
            } else {
                SimpleTreeNode parentRightNode = parentNode._right;
                SimpleTreeNode parentLeftNode = parentNode._left;

                // If the displaced leaf is its parent's left child, the compound (new, old left)
                // replaces it. If it is the right child, the parent's left subtree is paired with
                // the new leaf and the displaced leaf stays on the right. Example: R(A, B) with an
                // insert at 1 gives R((A, new), B), with leaves A, new, B.
                if (nodeToBumpRight == parentLeftNode) {
                    compoundTreeNode = newCompoundTreeNode(treeNode, parentLeftNode);
                } else {
                    compoundTreeNode = newCompoundTreeNode(parentLeftNode, treeNode);
                }

                parentNode.updateNode(compoundTreeNode, parentRightNode);
            }
        }

        // The list and map change last, so the index lookup above still saw the list as it was
        // before the insertion.
        this._listOfUnderstoodTestNodes.add(index, testNode);
        this._mapOfTestNodesToTreeNodes.put(testNode, treeNode);
    }

    /**
     * Returns null when the factory gives no filter item.
     */
    SimpleTreeNode newTestTreeNode(FilterLogicTestNodeInterface testNode) {
        FilterItem filterItem = _filterObjectFactory.newFilterItem();
        if (filterItem == null) {
            return null;    // object factory is whacked...
        }

        SimpleTreeNode treeNode = new SimpleTreeNode(filterItem, this._filterItemList);
        // The test node is attached after construction, so this leaf commits as a simple
        // condition.
        treeNode.updateNode(testNode);

        return treeNode;
    }

    /**
     * The compound's relation type is not set here. commitAsCompoundFilter writes
     * _rootConditionalRelationType into it, and into every compound when the type is enforced.
     */
    SimpleTreeNode newCompoundTreeNode(SimpleTreeNode left, SimpleTreeNode right) {
        // The compound's relation type is not set here; updateNode then re-parents both children
        // to it.
        CompoundFilter compoundFilter = _filterObjectFactory.newCompoundFilter();

        SimpleTreeNode compoundTreeNode = new SimpleTreeNode(compoundFilter, this._filterItemList);
        compoundTreeNode.updateNode(left, right);
        return compoundTreeNode;
    }

    /**
     * A node is either a compound with up to two children or a leaf holding a test node, an
     * unconverted expression, or nothing. _isUnderstood marks the nodes this tree can rewrite;
     * other nodes are kept but skipped on commit.
     */
    private class SimpleTreeNode {
        public boolean _isDirty = false;
        public boolean _isLeaf = false;
        public boolean _isUnderstood = false;
        public SimpleTreeNode _left = null;
        public SimpleTreeNode _right = null;
        public SimpleTreeNode _parent = null;
        public ExpressionInterface _expression = null;
        public boolean _isCompoundConditional = false;
        public FilterItem _filterItem = null;
        public boolean _isCompoundFilter = false;
        public FilterLogicTestNodeInterface _testNode = null;

        public SimpleTreeNode(FilterItem filter, FilterItemListInterface filterItemList) {
            initNode(filter, filterItemList);
        }

        /**
         * Only filter-based nodes can be built; building from an expression always throws.
         */
        public SimpleTreeNode(ExpressionInterface expression, FilterItemListInterface filterItemList) {
            throw new UnsupportedOperationException("Expression tree editting is not supported");
        }

        /**
         * Picks the node kind from the filter. Null gives a not-understood leaf with no filter
         * item, and a compound recurses into its children. A simple filter with no expression is
         * an understood empty leaf, and one with an expression goes on to expression handling.
         * Returns whether the node is understood.
         */
        boolean initNode(FilterItem filter, FilterItemListInterface filterItemList) {
            boolean ok = false;

            if (filter == null) {
                this._isLeaf = true;
                this._isUnderstood = false;
                ok = false;
            } else if (filter instanceof CompoundFilter) {
                ok = initNode((CompoundFilter) filter, filterItemList);
            } else {
                _filterItem = filter;

                ExpressionInterface expression = filter.getExpression();

                if (expression == null) {
                    this._isLeaf = true;
                    this._isUnderstood = true;    // we understand 'no condition'
                    ok = true;
                } else if (expression instanceof CompoundConditionalExpression) {
                    throw new IllegalArgumentException("Compound Conditional Expression not allowed");
                } else {
                    ok = initNode(expression, filterItemList);
                }
            }

            return ok;
        }

        boolean initNode(CompoundFilter compoundFilter, FilterItemListInterface filterItemList) {
            _filterItem = compoundFilter;

            this._isCompoundFilter = true;
            ConditionalRelationType condType = compoundFilter.getRelationType();
            boolean isNegated = compoundFilter.isNegated();

            // The descent stops here, so the children of a negated compound are never built,
            // listed or changed on commit.
            if (isNegated) { // we do not allow negated expressions
                this._isLeaf = true;
                this._isUnderstood = false;
                return false;
            }

            // A compound without a type neither sets nor checks the shared type; it may be given
            // that type on commit.
            if (condType != null) {
                if (_rootConditionalRelationType == null) {
                    _rootConditionalRelationType = condType;
                }
                else if (_enforceRootConditionType
                        && (_rootConditionalRelationType != condType)) {
                    throw new IllegalArgumentException("AND/OR disagreement: A Simple FilterLogicList cannot be built from this filter, all conjunctions must be the same");
                }
            }

            this._isLeaf = false;

            // Children are built depth first, left then right, and each is linked back to this
            // node as parent.
            FilterItem left = compoundFilter.getLeftFilter();
            if (left != null) {
                this._left = new SimpleTreeNode(left, filterItemList);
                _left._parent = this;
            }

            FilterItem right = compoundFilter.getRightFilter();
            if (right != null) {
                this._right = new SimpleTreeNode(right, filterItemList);
                _right._parent = this;
            }

            this._isUnderstood = true;
            return true;
        }

        /**
         * Only conditional expressions can become test nodes; any other expression gives a
         * not-understood leaf.
         */
        boolean initNode(ExpressionInterface expression, FilterItemListInterface filterItemList) {
            boolean ok = false;

            if (!(expression instanceof ConditionalExpression)) {
                this._isLeaf = true;
                this._isUnderstood = false;
                ok = false;
            } else {
                ok = initNode((ConditionalExpression) expression, filterItemList);
            }

            return ok;
        }

        boolean initNode(ConditionalExpression condExpr, FilterItemListInterface filterItemList) {
            _expression = condExpr;

            if ((Object) condExpr instanceof CompoundConditionalExpression) {
                throw new IllegalArgumentException("Compound Conditional Expression not allowed");
            }

            _isLeaf = true;

            // The factory builds the test node from the node's filter item; a null result marks
            // the leaf as not understood.
            this._testNode = _filterObjectFactory.newTestNode(_filterItem, filterItemList);
            this._isUnderstood = _testNode != null;

            return _isUnderstood;
        }

        /**
         * Marks the leaf understood even if it was not, so a condition that could not be converted
         * becomes editable once it is given a test node.
         */
        public void updateNode(FilterLogicTestNodeInterface testNode) {
            _isDirty = true;
            _testNode = testNode;
            _isUnderstood = true;
        }

        /**
         * Allowed only on compound nodes. Both children are replaced, not merged, and each new
         * child is re-parented here; a null argument leaves that side empty.
         */
        public void updateNode(SimpleTreeNode newLeft, SimpleTreeNode newRight) {
            if ((_isCompoundFilter == false) && (_isCompoundConditional == false)) {
                throw new UnsupportedOperationException("Cannot change logic tree node from simple to compound");
            }

            this._left = newLeft;
            this._right = newRight;

            _isDirty = true;
            if (newLeft != null) {
                newLeft._parent = this;
                newLeft._isDirty = true;
            }
            if (newRight != null) {
                newRight._parent = this;
                newRight._isDirty = true;
            }
            _isUnderstood = true;
        }

        /**
         * Clears this node and every node below it, and each cleared node drops its parent link. A
         * cleared node is a not-understood leaf with no filter item, so commit skips it.
         */
        public void removeNode() {
            SimpleTreeNode parent = this._parent;
            SimpleTreeNode left = this._left;
            SimpleTreeNode right = this._right;

            this._left = null;
            this._right = null;
            this._parent = null;

            this._filterItem = null;
            this._expression = null;

            this._isCompoundFilter = false;
            this._isCompoundConditional = false;

            this._isDirty = true;
            this._isLeaf = true;
            this._isUnderstood = false;

            if (left != null) {
                left.removeNode();
            }

            if (right != null) {
                right.removeNode();
            }

            if (parent != null) {
                if (parent._left == this) {
                    parent._left = null;
                }
                if (parent._right == this) {
                    parent._right =  null;
                }
                // A compound left with no children has nothing to combine, so it is cleared as
                // well, and this can reach the root.
                if ((parent._left == null) && (parent._right == null)) {
                    parent.removeNode();
                }
            }
        }

        /**
         * A node that is not understood reports success without being written, so parts the tree
         * cannot edit stay as they were. The order of the tests matters: a test node wins over
         * children, and a node with neither is committed as a cleared condition.
         */
        public boolean commitNode() {
            if (this._isUnderstood == false) {
                return true;
            }

            boolean ok = false;

            if (_testNode != null) {
                ok = commitAsSimpleFilterCondition();
            } else if ((_left == null) && (_right == null)) {
                ok = commitAsClearedFilterCondition();
            } else if (_isCompoundFilter) {
                ok = commitAsCompoundFilter();
            } else if (_isCompoundConditional) {
                ok = commitAsCompoundConditionalFilter();
            } else {
                return false;
            }

            return ok;
        }

        /**
         * The factory writes the test node into the filter item; the node then reads back the
         * resulting expression and is reset to a plain understood leaf.
         */
        boolean commitAsSimpleFilterCondition() {
            boolean ok = _filterObjectFactory.updateSimpleFilterFromTestNode(this._filterItem, this._testNode);
            if ( ok == false ) {
                return false;
            }

            this._expression = _filterItem.getExpression();
            this._isLeaf = true;

            this._right = null;
            this._left = null;

            this._isCompoundConditional = false;
            this._isCompoundFilter = false;
            this._isUnderstood = true;

            return true;
        }

        /**
         * A node with no filter item has nothing to clear but is still reset to an understood
         * leaf.
         */
        boolean commitAsClearedFilterCondition() {
            if ( _filterItem != null ) {
                if ( _filterObjectFactory.clearFilterCondition(this._filterItem) == false ) {
                    return false;
                }
            }

            this._isLeaf = true;

            this._right = null;
            this._left = null;

            this._isCompoundConditional = false;
            this._isCompoundFilter = false;
            this._isUnderstood = true;

            return true;
        }

        /**
         * Children are committed first so their filter items are final before this compound is
         * pointed at them.
         */
        boolean commitAsCompoundFilter() {
            if (_left != null) {
                if (_left.commitNode() == false) {
                    return false;
                }
            }
            if (_right != null) {
                if (_right.commitNode() == false)  {
                    return false;
                }
            }

            FilterItem leftResult = _left != null ? _left._filterItem : null;
            FilterItem rightResult = _right != null ? _right._filterItem : null;

            if (_filterItem != null) {
                ConditionalRelationType relationType = ((CompoundFilter) _filterItem).getRelationType();
                // With enforcement on, every compound gets the shared type in place of its own.
                // Without it, only untyped compounds get the shared type, which may still be null.
                if (_enforceRootConditionType || relationType == null) {
                    relationType = _rootConditionalRelationType;
                }
                if ( _filterObjectFactory.updateCompoundFilter(_filterItem, leftResult, rightResult, relationType, false) == false ) {
                    return false;
                }
            }

            this._isLeaf = false;

            this._isCompoundConditional = false;
            this._isCompoundFilter = true;
            this._isUnderstood = true;

            return true;
        }

        /**
         * Compound conditional nodes cannot be committed; this always reports failure.
         */
        boolean commitAsCompoundConditionalFilter() {
            return false;
        }

        /**
         * Collects understood leaves left then right, which sets the list indexes. Not-understood
         * leaves, including negated compounds, are skipped, so the indexes count only editable
         * leaves.
         */
        public List listUnderstoodLeafNodes() {
            List result = new ArrayList();

            if (_isLeaf) {
                if (_isUnderstood) {
                    result.add(this);
                }
            } else {
                if (_left != null) {
                    List leftNodes = _left.listUnderstoodLeafNodes();
                    if (leftNodes != null && leftNodes.size() > 0) {
                        result.addAll(leftNodes);
                    }
                }
                if (_right != null) {
                    List rightNodes = _right.listUnderstoodLeafNodes();
                    if (rightNodes != null && rightNodes.size() > 0) {
                        result.addAll(rightNodes);
                    }
                }
            }

            return result;
        }

        /**
         * A node fails if it or any node below it is not understood.
         */
        public boolean areAllNodesUnderstood() {
            if (_isUnderstood == false) {
                return false;
            }

            if (_left != null) {
                if (_left.areAllNodesUnderstood() == false) {
                    return false;
                }
            }

            if (_right != null) {
                if (_right.areAllNodesUnderstood() == false) {
                    return false;
                }
            }

            return true;
        }
    }
}
