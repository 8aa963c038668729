package com.ralnoro.swing.visuals.dataselectors.sort;

/**
 * An item of the sort selector's sorted list: its label, sort direction, the ID of what is
 * sorted (a data item ID, or the list of member names whose cells are sorted) and, for
 * cell sorts, the axis (1 column, 2 row) of the tuple whose cells order the other axis.
 */
public class SortedItem
{
	protected String _label;
	protected int _direction;
	protected Object _id;
	protected int _role;

	public SortedItem(String label, int direction, Object id)
	{
		// Role 0 marks an item that is not a cell sort.
		this(label, direction, id, 0);
	}

	public SortedItem(String label, int direction, Object id, int role)
	{
		_label = label;
		_direction = direction;
		_id = id;
		_role = role;
	}

	public Object getID()
	{
		return _id;
	}

	public int getRole()
	{
		return _role;
	}

	public String toString()
	{
		// The label is what a list shows for the item by default.
		return _label;
	}
}
