package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.MetadataException;

/**
 * An interface implemented by a concrete class encapsulating the governing
 * rule for the business model.
 */
public interface Governing extends BusinessRule
{
    /** Returns a Governing which is a clone of this Governing.  Make a deep copy
        of "this".  To be a deep copy, make a copy of all subordinate
        objects and their subordinate objects, etc. */
    public Object clone() throws CloneNotSupportedException;

    /** Copies the Governing given as an argument onto this one.  Make a deep copy
        of the objects referenced in the newGoverning. */
    public void copy(BusinessModelObject newGoverning)
        throws MetadataException;

    /** Gets the maximum number of observations for the query that requests
        data. */
    public int getOutputObservations();

    /** Sets the maximum number of observations for the query that requests
        data. */
    public void setOutputObservations(int obs) throws MetadataException;
}
