/*
 * Holds a fixed list of axes and answers range requests on them, with axis numbers taken as
 * indexes into the constructor's array. Range slicing of both axes and tuple elements goes through
 * Axis.range. An element lookup first checks the axis index, then fetches the one requested tuple,
 * then takes the element range from that tuple.
 */
package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.Arrays;
import java.util.List;

/**
 * The axes of a result held in memory. Axes are addressed by their index in the
 * array given to the constructor.
 */
public class ResultSetMetadata implements ResultSetMetadataInterface
{
	private List axes;

	/**
	 * @param axes the axes, the column axis first
	 */
	public ResultSetMetadata(AxisInterface[] axes)
	{
		// Arrays.asList wraps the given array without copying it, so later writes into that array
		// show here; a null array becomes an empty list, and axis() then rejects every index.
		this.axes = Arrays.asList((axes == null) ? new AxisInterface[0] : axes);
	}

	public AxisInterface[] getAxes(int start, int count) throws OLAPException
	{
		List range = Axis.range(axes, start, count);
		return (AxisInterface[])range.toArray(new AxisInterface[range.size()]);
	}

	public TupleInterface[] getTuples(int axis, int start, int count) throws OLAPException
	{
		return axis(axis).getTuples(start, count);
	}

	public TupleElementInterface[] getElements(Integer axis, Integer tuple, Integer start, int count)
		throws OLAPException
	{
		// Requests a range of one tuple starting at the given index; an empty answer means the
		// axis has no such tuple and is reported with an exception.
		TupleInterface[] tuples = axis(axis.intValue()).getTuples(tuple.intValue(), 1);
		if (tuples.length == 0)
			throw new OLAPException("Axis " + axis + " has no tuple " + tuple);
		return tuples[0].getElements(start.intValue(), count);
	}

	private AxisInterface axis(int index) throws OLAPException
	{
		// Checking both bounds here gives a clear OLAPException instead of the list's own index
		// error.
		if (index < 0 || index >= axes.size())
			throw new OLAPException("The result has no axis " + index);
		return (AxisInterface)axes.get(index);
	}
}
