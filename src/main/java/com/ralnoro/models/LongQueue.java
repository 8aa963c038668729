package com.ralnoro.models;

import com.ralnoro.PublicClonable;

import java.io.Serializable;

/**
 * A fast growable or non-growable first in/first out queue of long integer
 * values based on a circular long array implementation.
 */
public class LongQueue implements PublicClonable, Serializable {

    /**
     * The RB key for Resource errorMessages.
     */
    public static final String RB_KEY = "LongQueue.";
    
    /**
     * Used by the Java serialization utilities to maintain version compatability.
     */ 
    static final long serialVersionUID = -8085230761683380277L;
    
    /**
     * The circular buffer of elements.
     */
    private long[] queue;
    
    /**
     * Field value of size
     */   
    private int    size;
    
    /**
     * Field value of in
     */   
    private int    in;

    /**
     * Constructs a non-growable queue with the given maximum element capacity.
     */
    public LongQueue(int maxElements) {
        // Non-growable, so a queue call on a full queue throws.
        this(maxElements, false);
    }

    /**
     * Constructs a queue with the given maximum element capacity and with the 
     * specified growability.
     */
    public LongQueue(int maxElements, boolean growable) {
        // Rejects zero capacity, which would otherwise cause a division by zero in the modulo
        // arithmetic.
        if (maxElements <= 0) throw new IllegalArgumentException("maxElements <= 0");
        queue = new long[maxElements];
        size = in = 0;
        this.growable = growable;
    }

    /**
     * Adds the given element to the end of this queue.
     * @exception IllegalStateException if queue is full and not growable
     */
    public void queue(long value) {
        // Only a non-growable queue throws here; a growable one is enlarged first, so queue[in] is
        // always free.
        if(isArrayFull()) {
            if(!isGrowable()) {
                throw new IllegalStateException(RB.getStringResource(RB_KEY, "queueFull.ex.txt"));
            }
            grow();
        }
        queue[in] = value;
        in = (in + 1) % queue.length;
        size++;
    }
    
    /**
     * A synonym for queue(long).
     */
    public final void push(long value) { queue(value); }
    
    /**
     * Enlarge the queue capacity by about 50%.
     */
    private void grow() {
        // The +1 makes sure capacity always grows; for example, length 1 becomes 2 and length 4
        // becomes 7.
        long[] ta = new long[1 + (queue.length * 3) / 2];
        int idx = 0;
        while (!isEmpty()) ta[idx++] = dequeue();
        queue = ta;
        // After copying, the elements fill indices 0 to idx-1, so the next write goes to idx.
        size = in = idx;
    }

    /**
     * Removes the oldest element from this queue.
     * @exception IllegalStateException if queue is empty
     */
    public long dequeue() {
        long value = peek();
        // Only size shrinks; the head position comes from in minus size, so nothing else needs to
        // move.
        size--;
        return value;
    }

    /**
     * Removes the most recently queued element from this queue.
     * @exception IllegalStateException if queue is empty
     */
    public long pop() {
        if(isEmpty()) {
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "queueEmpty.ex.txt"));
        }
        in = (in + queue.length - 1) % queue.length;
        size--;
        return queue[in];
    }

     /**
     * Returns the oldest element of this queue.
     * @exception IllegalStateException if queue is empty
     */
    public long peek() {
        if (isEmpty()) {
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "queueEmpty.ex.txt"));
        }
        // The head is size slots behind in, wrapped around; for example, with length 4, in 1 and
        // size 3 the head is index 2.
        int idx = (in + queue.length - size) % queue.length;
        return queue[idx];
    }

    /**
     * Removes all elements from this queue.
     */
    public void removeAll() {
        // Old values stay in the array but become unreachable, and capacity is kept.
        size = in = 0;
    }

    /**
     * Determines if this queue is non-growable AND full.
     */
    public boolean isFull() {
        // A growable queue never reports itself as full.
        return !isGrowable() && isArrayFull();
    }

    /**
     * Determines if the underlying array is at capacity, regardless of
     * growability.
     *
     * @see #setGrowable
     * @see #isGrowable
     */
    private boolean isArrayFull() {
        return size == queue.length;     
    }

    /**
     * Returns true if the queue is empty.
     */
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * This method determines the growability for this queue.  If true,
     * the queue will be automatically enlarged if it gets full as the
     * result of a queuing request.  If false, then the queue will remain
     * at its initial capacity but will still allow dequeuing requests to
     * shrink the queue.
     */
    public void setGrowable(boolean growable) {
        this.growable = growable;
    }

    /**
     * This method notifies the caller whether or not the growability for this
     * queue has been set.  For descriptions of a growable queue, see the
     * <i>setGrowable</i> method.
     */
    public boolean isGrowable() {
        return growable;
    }

    /**
     * Field growable flag
     */   
    private boolean growable;

    /**
     * Returns a copy of this queue with its own element array.
     */
    public Object clone() throws CloneNotSupportedException {
        LongQueue lq = (LongQueue)super.clone();
        // Gives the copy its own array so that changes to one queue do not affect the other; size,
        // in and growable come across from super.clone.
        lq.queue = new long[queue.length];
        System.arraycopy(queue, 0, lq.queue, 0, queue.length);
        return lq;
    }

}
