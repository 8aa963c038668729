package com.ralnoro.storage.olap.embedded;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A tuple held in memory: its elements in order, and the axis it was added to.
 */
public class Tuple implements TupleInterface
{
	private List			elements = new ArrayList();
	private AxisInterface	axis;

	public Tuple()
	{
	}

	/**
	 * @param elements the elements of the tuple, in order
	 */
	public Tuple(TupleElementInterface[] elements) throws OLAPException
	{
		// Each element goes through addElement and gets its checks and index. A null element stops
		// the loop, keeping the elements before it.
		for (int i = 0; i < elements.length; i++)
			addElement(elements[i]);
	}

	/**
	 * Adds an element at the end of the tuple.
	 */
	public void addElement(TupleElementInterface element) throws OLAPException
	{
		if (element == null)
			throw new OLAPException("A tuple element must not be null");
		// Only elements of this package learn their tuple and index; other implementations are
		// stored as they are.
		if (element instanceof TupleElement)
			((TupleElement)element).setTuple(this, elements.size());
		elements.add(element);
	}

	public AxisInterface getAxis() throws OLAPException
	{
		return axis;
	}

	void setAxis(AxisInterface axis)
	{
		this.axis = axis;
	}

	public TupleElementInterface[] getElements(int start, int count) throws OLAPException
	{
		List range = Axis.range(elements, start, count);
		return (TupleElementInterface[])range.toArray(new TupleElementInterface[range.size()]);
	}
}
