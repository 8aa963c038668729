package com.ralnoro.dataselectors.filters;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a filter logic tree. A leaf node holds a test node; a non-leaf node
 * combines its left and right child BaseFilterLogicTreeNodes with a logical condition.
 * Note that an instance of this class can also be the root of a tree.
 */
public class BaseFilterLogicTreeNode implements SimpleFilterLogicTreeNodeInterface {
	/**
	  The (possibly) *non-leaf* version of this class *MUST* have children. So we need
	  to have the notion's of this node's left any right children
	*/
	public boolean _isDirty = false;
	/**
	 * A node is a leaf exactly when it has neither child; the child setters recompute this and
	 * _isCompoundFilter together.
	 */
	public boolean _isLeaf = false;
	public boolean _isUnderstood = false;
	public boolean _isNegated = false;
	public BaseFilterLogicTreeNode _left = null;
	public BaseFilterLogicTreeNode _right = null;
	public BaseFilterLogicTreeNode _parent = null;
	public boolean _isCompoundConditional = false;	      //is this a compound conditional node?
	public boolean _isCompoundFilter = false;             //is this a compound filter node?
	protected Object _filterItem = null;
	public FilterLogicTestNodeInterface _testNode = null;
	protected static String DEFAULT_LOGICAL_CONDITION = BaseFilterLogicTree.DEFAULT_LOGICAL_CONDITION;
	protected String _logicalCondition = DEFAULT_LOGICAL_CONDITION;


	/**
	 * Create a new and empty BaseFilterLogicTreeNode to hold a test condition over data items
	 */
	public BaseFilterLogicTreeNode() {
		_isLeaf = true;
		_isUnderstood = false;
	}


	/**
	 * Create a new and empty BaseFilterLogicTreeNode to be a COMPOUND or LEAF node of the
	 * logic tree. If the testNode is null, then this node will be the root of a compound
	 * filter
	 *
	 * @param testNode -- the test node, if any, of this node
	 */
	public BaseFilterLogicTreeNode(FilterLogicTestNodeInterface testNode) {
		this();
		_testNode = testNode;
		//  A node with a test node has no logical condition
		if (_testNode != null) {
			// A test node and a logical condition are exclusive: only compound nodes carry the
			// condition.
			_logicalCondition = null;
		}
	}


	/**
		A shallow cloner: the children and the parent are shared with this node.
		@return a cloned instance of the current one
	*/
	public Object clone() {
		BaseFilterLogicTreeNode n = new BaseFilterLogicTreeNode();

		_copyMembers(n);

		return (n);
	}


	/**
		Utility method to simplify copying of members between object instances
		for creation of new objects -- copies all members, including the child and parent references
	*/
	protected void _copyMembers(BaseFilterLogicTreeNode n) {
		n._isCompoundConditional = _isCompoundConditional;
		n._isCompoundFilter = _isCompoundFilter;
		n._isDirty = _isDirty;
		n._isLeaf = _isLeaf;
		n._isNegated = _isNegated;
		n._isUnderstood = _isUnderstood;
		n._logicalCondition = _logicalCondition;
		n._testNode = _testNode;
		n._filterItem = _filterItem;

		n._left = _left;
		n._right = _right;
		n._parent = _parent;
	}


	/**
	  Copy this node and its subtrees, referencing the existing test nodes
	*/
	public BaseFilterLogicTreeNode copy() {
		return (copy(false));
	}


	/**
	  Copy this node and its subtrees -- use the Flag <code>copyTestNode</code> to copy
	  the test nodes rather than reference them
	*/
	public BaseFilterLogicTreeNode copy(boolean copyTestNode) {
		// Starts from the shallow clone, then replaces each child with its own recursive copy and
		// repoints its parent at the new node, so the copied subtree is detached from the
		// original's children.
		BaseFilterLogicTreeNode n = (BaseFilterLogicTreeNode) clone();

		if (copyTestNode) {
			if (_testNode != null) {
				// Only a DefaultFilterLogicTestNode copy is made, whatever the original test
				// node's class.
				n._testNode = new DefaultFilterLogicTestNode(_testNode);
			}
		}

		if (n._left != null) {
			n._left = _left.copy(copyTestNode);
			n._left._parent = n;
		}
		if (n._right != null) {
			n._right = _right.copy(copyTestNode);
			n._right._parent = n;
		}

		return (n);
	}


	/**
		A deep equals -- diff's everything but parent to avoid stack overrun
	*/
	public boolean equals(Object obj) {
		boolean result = false;

		if (obj instanceof BaseFilterLogicTreeNode) {
			BaseFilterLogicTreeNode n = (BaseFilterLogicTreeNode) obj;

			if (n._isCompoundConditional == _isCompoundConditional &&
				n._isCompoundFilter == _isCompoundFilter &&
				n._isDirty == _isDirty &&
				n._isLeaf == _isLeaf &&
				n._isNegated == _isNegated &&
				n._isUnderstood == _isUnderstood &&
				(n._logicalCondition == null ? (_logicalCondition == null) : n._logicalCondition.equals(_logicalCondition)) &&
				(n._testNode == null ? (_testNode == null) : n._testNode.equals(_testNode)) &&
				(n._filterItem == null ? (_filterItem == null) : n._filterItem.equals(_filterItem)) &&
				(n._left == null ? (_left == null) : n._left.equals(_left)) &&
				(n._right == null ? (_right == null) : n._right.equals(_right))) {
				result = true;
			}
		}
		return (result);
	}


	public void setLeftChild(BaseFilterLogicTreeNode left) {
		_left = left;
		// Setting a child marks both this node and the child dirty and reparents the child; a
		// cleared child can turn this node back into a leaf.
		_isLeaf = ((_right == null) && (_left == null));
		_isCompoundFilter = !(_isLeaf);
		_isDirty = true;
		if (left != null) {
			left._parent = this;
			left._isDirty = true;
		}
	}


	public SimpleFilterLogicTreeNodeInterface getLeftChild() {
		return (_left);
	}


	public void setRightChild(BaseFilterLogicTreeNode right) {
		_right = right;
		_isLeaf = ((_right == null) && (_left == null));
		_isCompoundFilter = !(_isLeaf);
		_isDirty = true;
		if (right != null) {
			right._parent = this;
			right._isDirty = true;
		}
	}


	public SimpleFilterLogicTreeNodeInterface getRightChild() {
		return (_right);
	}


	public SimpleFilterLogicTreeNodeInterface getParent() {
		return (_parent);
	}


	public FilterLogicTestNodeInterface getTestNode() {
		return (_testNode);
	}


	public boolean isLeaf() {
		return (_isLeaf);
	}


	public boolean isNegated() {
		return (_isNegated);
	}


	public boolean isUnderstood() {
		return (_isUnderstood);
	}


	public String toString() {
		StringBuffer buf = new StringBuffer();

		if (_isNegated) {
			buf.append("NOT ");
		}

		/**
		  Semantics:
		  If we're a GROUP and we HAVE a logicalCondition then print it, else print GROUP.
		  Then print the test node, if any
		*/
		if (_isCompoundFilter) {
			if (_logicalCondition != null) {
				buf.append(_logicalCondition).append(" ");
			} else {
				buf.append("GROUP ");
			}
		}

		if (_testNode != null) {
			buf.append(_testNode.toString());
		}

		return (buf.toString());
	}


	/**
	  Initialize this node to be a compound filter node
	  @return a boolean flag to indicate OK or error
	*/
	protected boolean initNode() {
		return (false);
	}

	/**
	 * Update this node with a new test node. Reinitialize the
	 * marker members
	 *
	 * @param newNode -- the replacement for the existing test node
	 */
	public void updateNode(FilterLogicTestNodeInterface newNode) {
		_testNode = newNode;
		_isDirty = true;
		_isUnderstood = true;

		if (_testNode != null) {
			_logicalCondition = null;
		}
	}


	/**
		Make this node's children's contents understood and add them if they don't exist
	    be sure to mark the children dirty
	*/
	public void updateNode(BaseFilterLogicTreeNode left, BaseFilterLogicTreeNode right) {
		// Only nodes already marked compound may take children; a simple node raises
		// UnsupportedOperationException.
		if (_isCompoundFilter || _isCompoundConditional) {
			_left = left;
			_right = right;

			_isDirty = true;
			if (left != null) {
				left._parent = this;
				left._isDirty = true;
			}
			if (right != null) {
				right._parent = this;
				right._isDirty = true;
			}

			//  With both a left AND a right, make sure there's a logical condition
			if ((left != null) && (right != null)) {
				if (_logicalCondition == null) {
					_logicalCondition = DEFAULT_LOGICAL_CONDITION;
				}
			} else {
				_logicalCondition = null;
			}

			_isUnderstood = true;
		} else {
			throw new UnsupportedOperationException("Cannot change logic tree node from simple to compound");
		}
	}


	/**
	  Remove this (sub)tree from the tree; remove the parent too if it's
	  left without children
	*/
	public void removeNode() {
		// The old links are saved before clearing, so children and parent can still be reached
		// after this node is detached.
		BaseFilterLogicTreeNode _oldParent = _parent;
		BaseFilterLogicTreeNode _oldLeft = _left;
		BaseFilterLogicTreeNode _oldRight = _right;

		/**
			A to-do list:
			@. Detach from old parent node
			@. Remove our subtrees, if valid
		*/
		_left = null;
		_right = null;
		_parent = null;

		_isCompoundFilter = false;
		_isCompoundConditional = false;
		_isDirty = true;
		_isLeaf = true;
		_isUnderstood = false;

		_filterItem = null;

		//  Remove the child nodes
		if (_oldLeft != null) {
			// Children are removed first; each child then finds this node's links already cleared
			// and does not recurse back up.
			_oldLeft.removeNode();
		}
		if (_oldRight != null) {
			_oldRight.removeNode();
		}

		// [1] detach from the parent
		if (_oldParent != null) {
			if (_oldParent._left == this) {
				_oldParent._left = null;
			}
			if (_oldParent._right == this) {
				_oldParent._right = null;
			}

			// [2] if this makes the parent have no valid children then remove the parent too (recursive)
			if ((_oldParent._left == null) && (_oldParent._right == null)) {
				_oldParent.removeNode();
			}
		}
	}


	/**
	 * Commit this node
	 *
	 * @return true if this node is not understood
	 */
	public boolean commitNode() {
		boolean isCommitted = false;

		// Returns true for a node that is not understood, so "committed" here means the opposite
		// of understood.
		isCommitted = !(_isUnderstood);

		return (isCommitted);
	}


	/**
	  Find all of the leaf nodes that have _isUnderstood == true and place them in a List
	*/
	public List listUnderstoodLeafNodes() {
		List result = new ArrayList();

		// Only leaves are collected; an understood compound node contributes nothing itself.
		if (_isLeaf) {
			if (_isUnderstood) {
				result.add(this);
			}
		} else {
			if (_left != null) {
				List l = _left.listUnderstoodLeafNodes();
				if ((l != null) && (l.size() > 0)) {
					result.addAll(l);
				}
			}

			if (_right != null) {
				List l = _right.listUnderstoodLeafNodes();
				if ((l != null) && (l.size() > 0)) {
					result.addAll(l);
				}
			}
		}

		return (result);
	}


	/**
	  Walk this node and its sub trees looking for
	  any node that is NOT considered to be "understood"
	*/
	public boolean areAllNodesUnderstood() {
		boolean result = true;

		//  If the current node is not understood, then we cannot proceed
		if (!(_isUnderstood)) {
			return (false);
		}

		//  If the current's children are not all properly understood, then ...
		if (_left != null && !(_left.areAllNodesUnderstood())) {
			return (false);
		}
		if (_right != null && !(_right.areAllNodesUnderstood())) {
			return (false);
		}

		return (result);
	}


	/**
	  Standard accessor
	*/
	public String getLogicalCondition() {
		return (_logicalCondition);
	}


	/**
	  Standard mutator
	*/
	public void setLogicalCondition(String condition) {
		_logicalCondition = condition;
	}


	public boolean createNativeCompoundFilter() {
		_isCompoundFilter = true;
		//Don't care if isCompoundConditional true/false!! !isLeaf means is a compound of some kind
		_isLeaf = false;
		// The base initNode always returns false, so this reports failure unless a subclass
		// overrides it.
		return(initNode());
	}


	public Object getNativeFilter() {
		/*
			To be overridden in extending classes
		*/
		return (_filterItem);
	}


	public void setNativeFilter(Object data) {
		_filterItem = data;
	}
}
