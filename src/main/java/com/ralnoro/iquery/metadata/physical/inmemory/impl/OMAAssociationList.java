package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.metadata.remote.AssociationList;
import com.ralnoro.metadata.remote.CMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * <p/>
 * The Open Metadata Architecture defines an array as any Metadata object that
 * contains multiple values.  It defines associations as any metadata object
 * that is an array of an object tyoe (for example,  this array of
 * connections).
 * <p/>
 *
 */
public class OMAAssociationList extends AssociationList implements List {
    /**
     * Most List operations of this class read and write this list, not the contents kept by the
     * base AssociationList.
     */
    private List _internalList;

    public OMAAssociationList(String name, int first, int second) {
        super(name,first,second);
        // Every constructor except those taking an object or a collection starts the internal list
        // empty, whatever arguments it passes to the base class.
        _internalList=new ArrayList();
    }

    public OMAAssociationList(String s, int i) {
        super(s, i);
        _internalList=new ArrayList();
    }

    public OMAAssociationList(String s) {
        super(s);
        _internalList=new ArrayList();
    }

    public OMAAssociationList(String s, String s1, boolean b, String s2, CMetadata cMetadata) {
        super(s, s1, b, s2, cMetadata);
        _internalList=new ArrayList();
    }

    public OMAAssociationList(String s, Object o) {
        super(s, o);
        _internalList=new ArrayList();
        _internalList.add(o);
    }

    public OMAAssociationList(String s, Collection collection) {
        super(s, collection);
        // The collection's elements also seed the internal list used by size(), get() and the
        // other list operations.
        _internalList=(collection == null) ? new ArrayList() : new ArrayList(collection);
    }

    /**
     * Returns the number of elements in this list.  If this list contains
     * more than <tt>Integer.MAX_VALUE</tt> elements, returns
     * <tt>Integer.MAX_VALUE</tt>.
     *
     * @return the number of elements in this list.
     */
    public int size() {
        // Counts only elements held in the internal list, for example those added through add().
        return _internalList.size();
    }

    /**
     * Returns <tt>true</tt> if this list contains no elements.
     *
     * @return <tt>true</tt> if this list contains no elements.
     */
    public boolean isEmpty() {
        return _internalList.isEmpty();
    }

    /**
     * Returns <tt>true</tt> if this list contains the specified element.
     * <p> More formally, returns <tt>true</tt> if and only if this list
     * contains at least one element <tt>e</tt> such that
     * <tt>(o==null ? e==null : o.equals(e))</tt>.
     *
     * @param o element whose presence in this list is to be tested.
     * @return <tt>true</tt> if this list contains the specified element.
     */
    public boolean contains(Object o) {
        return _internalList.contains(o);
    }

    /**
     * Returns an iterator over the elements in this list in proper sequence.
     *
     * @return an iterator over the elements in this list in proper sequence.
     */
    public Iterator iterator() {
        return _internalList.iterator();
    }

    /**
     * Returns an array containing all of the elements in this list in proper
     * sequence (from first to last element).  The caller is thus free to
     * modify the returned array.  Obeys the general contract of the
     * <tt>Collection.toArray</tt> method.
     *
     * @return an array containing all of the elements in this list in proper
     *         sequence.
     */
    public Object[] toArray() {
        return _internalList.toArray();
    }

    /**
     * Returns an array containing all of the elements in this list in proper
     * sequence (from first to last element); the runtime type of the returned
     * array is that of the specified array.  Obeys the general contract of
     * the <tt>Collection.toArray(Object[])</tt> method.
     *
     * @param objects the array into which the elements of this list are to
     *          be stored, if it is big enough; otherwise, a new array of the
     *          same runtime type is allocated for this purpose.
     * @return an array containing the elements of this list.
     */
    public Object[] toArray(Object[] objects) {
        return _internalList.toArray(objects);
    }

    /**
     * Appends the specified element to the end of this list.
     *
     * @param o element to be appended to this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     */
    public boolean add(Object o) {
        // Appends to the internal list, so this element is visible to get(), size() and
        // iterator().
        return _internalList.add(o);
    }

    /**
     * Removes the first occurrence in this list of the specified element
     * (optional operation).  If this list does not contain the element, it is
     * unchanged.  More formally, removes the element with the lowest index i
     * such that <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt> (if such
     * an element exists).
     *
     * @param o element to be removed from this list, if present.
     * @return <tt>true</tt> if this list contained the specified element.
     */
    public boolean remove(Object o) {
        return _internalList.remove(o);
    }

    /**
     * Returns <tt>true</tt> if this list contains all of the elements of the
     * specified collection.
     *
     * @param collection to be checked for containment in this list.
     * @return <tt>true</tt> if this list contains all of the elements of the
     *         specified collection.
     * @throws NullPointerException if the specified collection contains one
     *                              or more null elements and this list does not permit null
     *                              elements (optional), or if the specified collection is null.
     * @see #contains(Object)
     */
    public boolean containsAll(Collection collection) {
        return _internalList.containsAll(collection);
    }

    /**
     * Appends all of the elements in the specified collection to the end of
     * this list, in the order that they are returned by the specified
     * collection's iterator.  The behavior of this operation is unspecified
     * if the specified collection is modified while the operation is in
     * progress.  (Note that this will occur if the specified collection is
     * this list, and it's nonempty.)
     *
     * @param collection whose elements are to be added to this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @throws NullPointerException if the specified collection is null.
     * @see #add(Object)
     */
    public boolean addAll(Collection collection) {
        // Adds elements in the order the collection's iterator returns them, like
        // ArrayList.addAll.
        return _internalList.addAll(collection);
    }

    /**
     * Inserts all of the elements in the specified collection into this
     * list, starting at the specified position.  Shifts the element
     * currently at that position (if any) and any subsequent elements to
     * the right (increases their indices).  The new elements will appear
     * in the list in the order that they are returned by the
     * specified collection's iterator.
     *
     * @param index      index at which to insert first element
     *                   from the specified collection.
     * @param collection elements to be inserted into this list.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @throws IndexOutOfBoundsException if the specified index is out of
     *                                   range (<tt>index &lt; 0 || index &gt; size()</tt>).
     * @throws NullPointerException      if the specified collection is null.
     */
    public boolean addAll(int index, Collection collection) {
        return _internalList.addAll(index, collection);
    }

    /**
     * Removes from this list all the elements that are contained in the
     * specified collection.
     *
     * @param collection that specifies the elements to be removed.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @throws NullPointerException if the specified collection is null.
     * @see #remove(Object)
     * @see #contains(Object)
     */
    public boolean removeAll(Collection collection) {
        return _internalList.removeAll(collection);
    }

    /**
     * Retains only the elements in this list that are contained in the
     * specified collection.  In other words, removes from this list all the
     * elements that are not contained in the specified collection.
     *
     * @param collection that specifies the elements to be retained.
     * @return <tt>true</tt> if this list changed as a result of the call.
     * @throws NullPointerException if the specified collection is null.
     * @see #remove(Object)
     * @see #contains(Object)
     */
    public boolean retainAll(Collection collection) {
        return _internalList.retainAll(collection);
    }

    /**
     * Removes all of the elements from this list.  This
     * list will be empty after this call returns.
     */
    public void clear() {
        _internalList.clear();
    }

    /**
     * Returns the element at the specified position in this list.
     *
     * @param index index of element to return.
     * @return the element at the specified position in this list.
     * @throws IndexOutOfBoundsException if the index is out of range
     *                                   (index &lt; 0 || index &gt;= size()).
     */
    public Object get(int index) {
        return _internalList.get(index);
    }

    /**
     * Replaces the element at the specified position in this list with the
     * specified element.
     *
     * @param index   index of element to replace.
     * @param element element to be stored at the specified position.
     * @return the element previously at the specified position.
     * @throws IndexOutOfBoundsException     if the index is out of range
     *                                       (index &lt; 0 || index &gt;= size()).
     */
    public Object set(int index, Object element) {
        return _internalList.set(index, element);
    }

    /**
     * Inserts the specified element at the specified position in this list.
     * Shifts the element currently at that position
     * (if any) and any subsequent elements to the right (adds one to their
     * indices).
     *
     * @param index   index at which the specified element is to be inserted.
     * @param element element to be inserted.
     * @throws IndexOutOfBoundsException     if the index is out of range
     *                                       (index &lt; 0 || index &gt; size()).
     */
    public void add(int index, Object element) {
        _internalList.add(index, element);
    }

    /**
     * Removes the element at the specified position in this list.
     * Shifts any subsequent elements to the left (subtracts one
     * from their indices).  Returns the element that was removed from the
     * list.
     *
     * @param index the index of the element to removed.
     * @return the element previously at the specified position.
     * @throws IndexOutOfBoundsException     if the index is out of range
     *                                       (index &lt; 0 || index &gt;= size()).
     */
    public Object remove(int index) {
        return _internalList.remove(index);
    }

    /**
     * Returns the index in this list of the first occurrence of the
     * specified element, or -1 if the List does not contain this
     * element. <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>.
     *
     * @param o element to search for.
     * @return the index in this list of the first occurrence of the
     *         specified element, or -1 if the List does not contain this
     *         element.
     */
    public int indexOf(Object o) {
        return _internalList.indexOf(o);
    }

    /**
     * Returns the index in this list of the last occurrence of the specified
     * element, or -1 if the list does not contain this element.
     * More formally, returns the highest index i such that
     * <tt>(o==null ? get(i)==null : o.equals(get(i)))</tt>,
     * or -1 if there is no such index.
     *
     * @param o element to search for.
     * @return the index in this list of the last occurrence of the specified
     *         element, or -1 if the list does not contain this element.
     */
    public int lastIndexOf(Object o) {
        return _internalList.lastIndexOf(o);
    }

    /**
     * Returns a list iterator of the elements in this list (in proper sequence).
     *
     * @return a list iterator of the elements in this list.
     */
    public ListIterator listIterator() {
        // Comes from the internal list, so it shows the same elements as get() or iterator().
        return _internalList.listIterator();
    }

    /**
     * Returns a list iterator of the elements in this list (in proper
     * sequence), starting at the specified position in this list.
     *
     * @param index index of first element to be returned from the list
     *              iterator (by a call to getNext).
     * @return a list iterator of the elements in this list (in proper
     *         sequence).
     * @throws IndexOutOfBoundsException if the index is out of range
     *                                   (index &lt; 0 || index &gt; size()).
     */
    public ListIterator listIterator(int index) {
        // Like the version with no index, this iterates over the internal list.
        return _internalList.listIterator(index);
    }

    /**
     * Returns a list view of the portion of this list between the
     * specified fromIndex, inclusive, and toIndex, exclusive.  (If
     * fromIndex and toIndex are equal, the returned list is
     * empty.)  The returned list is backed by this list, so changes in the
     * returned list are reflected in this list, and vice-versa. The returned
     * list supports all of the optional list operations supported by this
     * list.<p>
     *
     * This method eliminates the need for explicit range operations (of
     * the sort that commonly exist for arrays).  Any operation that expects
     * a list can be used as a range operation by operating on a subList view
     * instead of a whole list.  For example, the following idiom
     * removes a range of elements from a list:
     * <pre>
     *      list.subList(from, to).clear();
     * </pre>
     * Similar idioms may be constructed for indexOf and lastIndexOf,
     * and all of the algorithms in the Collections class can be applied to
     * a subList.<p>
     *
     * The semantics of the list returned by this method become undefined if
     * the backing list (i.e., this list) is <i>structurally modified</i> in
     * any way other than via the returned list.  (Structural modifications are
     * those that change the size of the list, or otherwise perturb it in such
     * a fashion that iterations in progress may yield incorrect results.)
     *
     * @param fromIndex low endpoint (inclusive) of the subList.
     * @param toIndex   high endpoint (exclusive) of the subList.
     * @return a view of the specified range within this list.
     * @throws IndexOutOfBoundsException for an illegal endpoint index value
     *                                   (fromIndex &lt; 0 || toIndex &gt; size ||
     *                                   fromIndex &gt; toIndex).
     */
    public List subList(int fromIndex, int toIndex) {
        // The returned view is backed by the internal list, so changing it changes what get() and
        // size() return.
        return _internalList.subList(fromIndex, toIndex);
    }
}
