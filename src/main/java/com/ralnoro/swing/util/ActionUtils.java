package com.ralnoro.swing.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.SwingUtilities;

/**
 * Static helpers for actions.
 */
public final class ActionUtils {

	/**
	 * Generates an iterator for an <code>ActionList</code>. The iterator
	 * returns the value of <code>ActionList.SEPARATOR</code> based upon the
	 * separator that is returned in <code>ActionList.getActions()</code>. The
	 * root node iterated is the <code>ActionList</code> passed into the
	 * generator. Actions are returned in a depth-first manner.
	 * 
	 * @param list
	 *            starting list for the iterator
	 * @see ActionList#SEPARATOR
	 * @see ActionList#getActions()
	 */
	public static Iterator iterator(ActionList list) {
		// The root list is returned first, before its children.
		return new ActionListIterator(list);
	}

	/**
	 * Invokes Action.performAction() on the event dispatch thread.
	 * 
	 * @param action
	 *            the action to perform
	 * @see javax.swing.SwingUtilities#invokeLater(Runnable)
	 */
	public static void invokeLater(final Action action) {
		// Queued, so performAction runs after the call returns, on the event dispatch thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.performAction();
			}
		});
	}

	///////////////////////////////////////////////////////////////////////////
	// Don't instantiate me.
	///////////////////////////////////////////////////////////////////////////
	private ActionUtils() {
	}

	///////////////////////////////////////////////////////////////////////////
	// ActionListIterator iterates over an action list
	///////////////////////////////////////////////////////////////////////////
	private static class ActionListIterator implements Iterator {
		ActionNode _root;
		ActionNode _next;

		public ActionListIterator(ActionList actionList) {
			_root = new ActionNode(actionList);
			_next = _root;
		}

		public boolean hasNext() {
			return _next != null;
		}

		public Object next() {
			if (_next == null)
				throw new NoSuchElementException();
			ActionNode actionNode = _next;
			// Children are fetched only as the walk reaches them, so getActions is called late and
			// only once per node.
			_next = _next.getNext();
			return actionNode.getAction();
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}

		///////////////////////////////////////////////////////////////////////////
		// Encapsulation of a node in the action hierarchy
		///////////////////////////////////////////////////////////////////////////
		private class ActionNode {
			Action _action;
			ActionNode _parent;
			int _indexInParent;
			boolean _isSeparator;
			ArrayList _children;

			public ActionNode(ActionList actionList) {
				this(actionList, null, 0);
			}

			/**
			 * Entries that are neither an Action nor the SEPARATOR fail with an exception, and
			 * this happens when the parent expands, not when the entry is returned.
			 */
			public ActionNode(Object action, ActionNode parent, int indexInParent) {
				if (action instanceof Action) {
					_action = (Action) action;
				} else if (action == ActionList.SEPARATOR) {
					_isSeparator = true;
				} else {
					throw new IllegalArgumentException(RB.getStringResource(
							"ActionUtils.", "invalidAction.txt"));
				}

				_parent = parent;
				_indexInParent = indexInParent;
			}

			public Object getAction() {
				if (_isSeparator)
					return ActionList.SEPARATOR;
				else
					return _action;
			}

			private void addChildren(ActionList actionList) {
				List children = actionList.getActions();
				// A null or empty list leaves _children null, so getNext moves on to siblings.
				if (children == null || children.isEmpty()) {
					return;
				}
				_children = new ArrayList();
				int size = children.size();
				for (int i = 0; i < size; i++) {
					_children.add(new ActionNode(children.get(i), this, i));
				}
			}

			public ActionNode getNext() {
				// Expanding here instead of in the constructor keeps the walk lazy and allows deep
				// nesting.
				if (_children == null && _action != null
						&& _action instanceof ActionList) {
					addChildren((ActionList) _action);
				}

				if (_children != null && !_children.isEmpty()) {
					return (ActionNode) _children.get(0);
				}

				if (_parent != null) {
					return _parent.getNext(this);
				}

				return null;
			}

			public ActionNode getNext(ActionNode childActionNode) {
				ActionNode result = null;
				// _children is not null here because a child can only exist after its parent
				// expanded.
				if (childActionNode != null && !_children.isEmpty()) {
					// Example: the child at index 1 of 3 gives index 2; the last child climbs to
					// the parent's next sibling.
					if (childActionNode._indexInParent + 1 < _children.size()) {
						result = (ActionNode) _children
								.get(childActionNode._indexInParent + 1);
					} else if (_parent != null) {
						result = _parent.getNext(this);
					}
				} else if (_parent != null) {
					result = _parent.getNext(this);
				}
				return result;
			}
		}
	}

	// resource bundle key prefix
	public static final String RB_KEY = "ActionUtils.";
}
