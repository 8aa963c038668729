package com.ralnoro;

/**
 * A Cloneable whose clone method is public, so that callers holding only this
 * interface can make copies.
 */
public interface PublicClonable extends Cloneable {

    /**
     * Returns a copy of this object.
     */
    public Object clone() throws CloneNotSupportedException;
}
