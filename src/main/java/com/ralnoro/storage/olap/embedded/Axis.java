package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis held in memory. The positions of the axis are those of its first tuple
 * (the sum of the element spans). The level name of a position is that of the first
 * element, over all tuples, that starts at the position; its dimension name is given
 * to the constructor, or else read from that element's unique name ("[Time].[2004]"
 * gives "Time").
 */
public class Axis implements AxisInterface
{
	private int		axisNumber;
	private String[]	dimensionNames;
	/**
	 * Tuples are kept in the order they were added, and getTuples indexes into this order.
	 */
	private List	tuples = new ArrayList();

	/**
	 * @param axisNumber 0 for columns, 1 for rows, -1 for the slicer
	 */
	public Axis(int axisNumber)
	{
		this.axisNumber = axisNumber;
	}

	/**
	 * @param axisNumber 0 for columns, 1 for rows, -1 for the slicer
	 * @param dimensionNames the dimension name of each position, or null to read them from the tuples
	 * @param tuples the tuples of the axis
	 */
	public Axis(int axisNumber, String[] dimensionNames, TupleInterface[] tuples) throws OLAPException
	{
		this.axisNumber = axisNumber;
		// The array is kept as given and returned by getDimensionNames. Later changes to it show
		// in both places, and its length is not checked against the positions.
		this.dimensionNames = dimensionNames;
		for (int i = 0; tuples != null && i < tuples.length; i++)
			addTuple(tuples[i]);
	}

	/**
	 * Adds a tuple at the end of the axis.
	 */
	public void addTuple(TupleInterface tuple) throws OLAPException
	{
		// Rejected here so that positionElements can read every tuple without a null check.
		if (tuple == null)
			throw new OLAPException("A tuple must not be null");
		// Only embedded tuples are linked back to this axis. Other tuple types keep their own
		// axis.
		if (tuple instanceof Tuple)
			((Tuple)tuple).setAxis(this);
		tuples.add(tuple);
	}

	public int getTupleCount()
	{
		return tuples.size();
	}

	public int getAxisNumber() throws OLAPException
	{
		return axisNumber;
	}

	public String[] getDimensionNames() throws OLAPException
	{
		// Names given to the constructor win over the names read from the tuples.
		if (dimensionNames != null)
			return dimensionNames;
		TupleElementInterface[] starts = positionElements();
		String[] names = new String[starts.length];
		for (int i = 0; i < starts.length; i++)
			names[i] = (starts[i] == null) ? null : dimensionOf(starts[i].getName());
		return names;
	}

	public String[] getUniqueLevelNames() throws OLAPException
	{
		TupleElementInterface[] starts = positionElements();
		String[] names = new String[starts.length];
		for (int i = 0; i < starts.length; i++)
			names[i] = (starts[i] == null) ? null : starts[i].getUniqueLevelName();
		return names;
	}

	/**
	 * Returns the dimension name of each position as its header.
	 */
	public String[] getAxisHeaders() throws OLAPException
	{
		return getDimensionNames();
	}

	public TupleInterface[] getTuples(int start, int count) throws OLAPException
	{
		List range = range(tuples, start, count);
		return (TupleInterface[])range.toArray(new TupleInterface[range.size()]);
	}

	/**
	 * Returns, for each position, the first element over all tuples that starts there.
	 */
	private TupleElementInterface[] positionElements() throws OLAPException
	{
		// An empty axis has no positions, so the name arrays are empty.
		if (tuples.isEmpty())
			return new TupleElementInterface[0];
		TupleElementInterface[] first = ((TupleInterface)tuples.get(0)).getElements(0, -1);
		int positions = 0;
		// The position count comes from the first tuple only. Spans of 1 and 2 give 3 positions.
		for (int i = 0; i < first.length; i++)
			positions += first[i].getSpan();
		TupleElementInterface[] starts = new TupleElementInterface[positions];
		for (int t = 0; t < tuples.size(); t++)
		{
			TupleElementInterface[] elements = ((TupleInterface)tuples.get(t)).getElements(0, -1);
			int position = 0;
			// Stops at the position count, so a tuple longer than the first cannot index past the
			// array.
			for (int i = 0; i < elements.length && position < positions; i++)
			{
				// The first tuple to start an element at a position decides that position's names.
				if (starts[position] == null)
					starts[position] = elements[i];
				position += elements[i].getSpan();
			}
		}
		return starts;
	}

	/**
	 * Returns the first bracketed part of a unique name, or the whole name if it has no brackets.
	 */
	private static String dimensionOf(String uniqueName)
	{
		// Names without a leading bracket, and null, are returned unchanged.
		if (uniqueName == null || !uniqueName.startsWith("["))
			return uniqueName;
		int end = uniqueName.indexOf(']');
		// An unclosed bracket leaves the whole name as it is. "[Time].[2004]" gives "Time".
		return (end < 0) ? uniqueName : uniqueName.substring(1, end);
	}

	/**
	 * Returns the part of a list from start, at most count entries; a negative
	 * start or count stands for all.
	 */
	static List range(List list, int start, int count)
	{
		// A negative start returns the whole list, whatever the count. range(list, -1, 2) returns
		// every entry.
		if (start < 0)
		{
			start = 0;
			count = -1;
		}
		// A start at or past the end gives an empty list.
		if (start >= list.size())
			return new ArrayList();
		// With 5 entries, start 3 and count 10 give end 5, which returns entries 3 and 4.
		int end = (count < 0) ? list.size() : Math.min(list.size(), start + count);
		// A copy is returned, so callers cannot change the list this axis holds.
		return new ArrayList(list.subList(start, end));
	}
}
