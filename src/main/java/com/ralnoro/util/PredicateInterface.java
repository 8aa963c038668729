package com.ralnoro.util;

/**
 * A test that gives true or false for an object.
 */
public interface PredicateInterface {

    /**
     * Returns the result of the test for the given object.
     */
    public boolean predicate(Object o);
}
