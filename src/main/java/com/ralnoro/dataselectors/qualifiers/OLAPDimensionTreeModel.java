/*
 * Exposes an OLAP member tree model through the Swing TreeModel interface by forwarding each of
 * its eight calls unchanged to the wrapped model. Nodes, edits and listeners therefore all belong
 * to that model, and getModel returns it for callers that need more than TreeModel offers.
 */
package com.ralnoro.dataselectors.qualifiers;

import com.ralnoro.dataselectors.filters.OLAPMemberTreeModel;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The member tree of one dimension, shown through the member tree model it wraps.
 */
public class OLAPDimensionTreeModel implements TreeModel
{
	protected OLAPMemberTreeModel _model;

	public OLAPDimensionTreeModel(OLAPMemberTreeModel model)
	{
		_model = model;
	}

	public OLAPMemberTreeModel getModel()
	{
		return _model;
	}

	public Object getRoot()
	{
		return _model.getRoot();
	}

	public Object getChild(Object parent, int index)
	{
		return _model.getChild(parent, index);
	}

	public int getChildCount(Object parent)
	{
		return _model.getChildCount(parent);
	}

	public boolean isLeaf(Object node)
	{
		return _model.isLeaf(node);
	}

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		_model.valueForPathChanged(path, newValue);
	}

	public int getIndexOfChild(Object parent, Object child)
	{
		return _model.getIndexOfChild(parent, child);
	}

	public void addTreeModelListener(TreeModelListener l)
	{
		// Listeners register on the wrapped model, so its own change events reach them directly.
		_model.addTreeModelListener(l);
	}

	public void removeTreeModelListener(TreeModelListener l)
	{
		_model.removeTreeModelListener(l);
	}
}
