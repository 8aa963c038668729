package com.ralnoro.iquery.util;

import com.ralnoro.iquery.metadata.EventNames;
import com.ralnoro.iquery.metadata.impl.Utils;

import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
* A vector that only stores objects accepted by checkObject, for example
* 'ParameterVector extends TypedVector'. Registered property change
* listeners are notified of changes to the vector.
*
*/
public abstract class TypedVector extends Vector
{
	/**
	* Collection of the property change listeners
	*/
	protected Vector listeners = new Vector();

	/**
	 * Checks that the object may be stored in this vector. Implementations
	 * throw an exception if it may not.
	 *
	 * @param obj  The object.
	 */
	protected abstract void checkObject(Object obj);

	/**
	 * Inserts the specified object as a component in this vector
	 * at the specified index.
	 * Each component in this vector with an index greater or
	 * equal to the specified index is shifted upward to have an
	 * index one greater than the value it had previously.
	 * @param object the component to insert.
	 * @param index where to insert the component.
	 */
	public void add(int index, Object object)
	{
		// Delegates to insertElementAt so the check and the event happen in one place. The
		// argument order is swapped on purpose to match Vector.
		insertElementAt(object, index);
	}

	/**
	 * Appends the specified element to the end of this Vector.
	 * @param object element to be appended to this Vector.
	 */
	public boolean add(Object object)
	{
		// Routed through addElement so that checkObject and the event apply. It always returns
		// true.
		addElement(object);
		return true;
	}

	/**
	 * Adds the specified object to the Vector.
	 * @param object the component to be added.
	 */
	public void addElement(Object object)
	{
		// Checking before storing means a rejected object leaves the vector unchanged and fires no
		// event.
		checkObject(object);
		super.addElement(object);
		fireChangeEvent(EventNames.EVENT_LIST_ELEMENT_ADDED);
	}

	/**
	 * Appends all of the elements in the specified Collection to the end of
	 * this Vector.
	 * @param objects specifies which collection to be appended.
	 */
	public boolean addAll(Collection objects)
	{
		// Every element is validated before any is inserted, so one bad element rejects the whole
		// collection. An empty collection still fires an added event.
		Iterator it = objects.iterator();

		while (it.hasNext())
		{
			checkObject(it.next());
		}

		boolean result = super.addAll(objects);
		fireChangeEvent(EventNames.EVENT_LIST_ELEMENT_ADDED);

		return result;
	}

	/**
	 * Inserts all of the elements in the specified Collection into this
	 * vector at the specified position.
	 * @param index specify when to insert the specified collection.
	 * @param objects specifies which collection to be inserted.
	 */
	public boolean addAll(int index, Collection objects)
	{
		// Same all-or-nothing validation as addAll, then insertion at index.
		Iterator it = objects.iterator();

		while (it.hasNext())
		{
			checkObject(it.next());
		}

		boolean result = super.addAll(index, objects);
		fireChangeEvent(EventNames.EVENT_LIST_ELEMENT_ADDED);

		return result;
	}

	/**
	 * Inserts the specified object as a component in this vector at the
	 * specified index.
	 * @param object the component to be inserted.
	 * @param index where to insert the new component.
	 */
	public void insertElementAt(Object object, int index)
	{
		checkObject(object);

		super.insertElementAt(object, index);
		fireChangeEvent(EventNames.EVENT_LIST_ELEMENT_ADDED);
	}

	/**
	 * Replaces the element at the specified position in this Vector with the
	 * specified element.
	 * @param index index of element to replace.
	 * @param object element to be stored at the specified position.
	 */
	public Object set(int index, Object object)
	{
		// Replacement fires a property-changed event, not an added event, and returns the previous
		// element.
		checkObject(object);

		Object o = super.set(index, object);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
		return o;
	}

	/**
	 * Sets the component at the specified index of this vector to be the
	 * specified object. The previous component at that position is discarded.
	 * @param object component to be set.
	 * @param index specifies the index of the element to replace.
	 */
	public void setElementAt(Object object, int index)
	{
		checkObject(object);

		super.setElementAt(object, index);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * Removes all components from this vector and sets its size to zero.
	 */
	public void clear()
	{
		super.clear();
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * Removes the component at the specified index. Each component in the
	 * vector with an index greater or equal to the specified index is shifted
	 * downward to have an index one smaller than the value it had previously.
	 * @param index the index of the object to remove.
	 */
	public Object remove(int index)
	{
		// Removal fires an event even when nothing changed. For example, remove(Object) for an
		// absent element still notifies listeners.
		Object o = super.remove(index);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
		return o;
	}

	/**
	 * Removes the first occurrence of the argument from this vector. If the
	 * object is found in this vector, each component in the vector with an
	 * index greater or equal to the objects index is shifted downward to have
	 * an index one smaller than the value it had previously.
	 * @param object the component to be removed.
	 */
	public boolean remove(Object object)
	{
		// The event fires whether or not the object was found, so the result must be checked to
		// know if anything was removed.
		boolean result = super.remove(object);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);

		return result;
	}

	/**
	 * Removes from this vector all of its elements that are contained in the
	 * specified Collection.
	 * @param objects a collection containing elements to be removed from the
	 * Vector.
	 */
	public boolean removeAll(Collection objects)
	{
		// The event fires even when no element matched.
		boolean result = super.removeAll(objects);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);

		return result;
	}

	/**
	 * Removes all components from this vector and sets its size to zero.
	 */
	public void removeAllElements()
	{
		super.removeAllElements();
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * Removes the first (lowest-indexed) occurrence of the argument from this
	 * vector. If the object is found in this vector, each component in the
	 * vector with an index greater or equal to the objects index is shifted
	 * downward to have an index one smaller than the value it had previously.
	 * @param object the component to remove.
	 */
	public boolean removeElement(Object object)
	{
		boolean result = super.removeElement(object);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);

		return result;
	}

	/**
	 * Deletes the component at the specified index.
	 * @param index position of the element to be removed.
	 */
	public void removeElementAt(int index)
	{
		super.removeElementAt(index);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * Removes from this vector all of the elements whose index is between
	 * fromIndex,inclusive and toIndex, exclusive.
	 * @param fromIndex lowest index of the objects to removed.
	 * @param toIndex highest index of the objects to removed.
	 */
	protected void removeRange(int fromIndex, int toIndex)
	{
		super.removeRange(fromIndex, toIndex);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/**
	 * Retains only the elements in this Vector that are contained in the
	 * specified Collection.
	 * @param objects a collection containing elements to be retained in the
	 * Vector.
	 */
	public boolean retainAll(Collection objects)
	{
		// The event fires even when all elements were kept.
		boolean result = super.retainAll(objects);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);

		return result;
	}

	/**
	 * Sets the size of this vector. If the new size is greater than the
	 * current size, new null items are added to the end of the vector. If
	 * the new size is less than the current size, all components at index
	 * newSize and greater are discarded.
	 * @param value the desired new size of this vector.
	 */
	public void setSize(int value)
	{
		// Growing pads the vector with nulls without calling checkObject, so the vector can then
		// hold values that checkObject never saw.
		super.setSize(value);
		fireChangeEvent(EventNames.EVENT_OBJECT_PROPERTY_CHANGED);
	}

	/*****************************************************************
	* Vector Event Handler listener methods
	******************************************************************/

	/**
	* Add this object to the list of listeners that are interested in changes made to the attached Object.
	* @param listener  The listener object.
	*/
	public void addListener(PropertyChangeListener listener)
	{
		// Listeners are kept in a separate Vector from the elements, so they are never counted
		// among the stored objects.
		Utils.addListener(listeners, listener);
	}

	/**
	 * Remove an object from the list of listeners.
	 * @param listener  the listener to remove.
	 */
	public void removeListener(PropertyChangeListener listener)
	{
		Utils.removeListener(listeners, listener);
	}

	/**
	* Notify the listeners of a change to the vector. This will be called via the add,
	* remove and clear methods.
	* @param name  Name of property type (see EventNames for the EVENT_ string names).
	*/
	private void fireChangeEvent(String name)
	{
		// Old and new values are always null, so listeners learn only the event name and must
		// re-read the vector. Nothing is fired when there are no listeners.
		if (listeners.size() > 0)
			Utils.fireChangeEvent(listeners, this, name, null, null);
	}

}
