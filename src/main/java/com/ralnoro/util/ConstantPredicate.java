package com.ralnoro.util;

import java.io.Serializable;

/**
 * A predicate that gives the same answer for any object.
 */
public final class ConstantPredicate implements PredicateInterface, Serializable {

    static final long serialVersionUID = -3125842211187646532L;

    /**
     * Always false.
     */
    public static final ConstantPredicate FALSE = new ConstantPredicate(false);

    private final boolean value;

    /**
     * Private, so FALSE is the only instance and readResolve can return it without reading value.
     */
    private ConstantPredicate(boolean value) {
        this.value = value;
    }

    /**
     * Any object, null included, gives the same answer.
     */
    public boolean predicate(Object o) {
        return value;
    }

    /**
     * Keeps the shared instance unique after deserialization.
     */
    private Object readResolve() {
        return FALSE;
    }
}
