package com.ralnoro.collection;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.Comparator;
import com.ralnoro.util.ConstantComparator;
import com.ralnoro.util.ConstantPredicate;
import com.ralnoro.util.PredicateInterface;

import java.io.Serializable;

/**
 * Class PairFirst is a simple predicate and comparator implementation used
 * to order Pairs by their first items.
 */
public class PairFirst implements Comparator, PredicateInterface, Serializable, PublicClonable {

    static final long serialVersionUID = 7372277745352503439L;

    Comparator comparator;
    PredicateInterface predicate;

    /**
     * Default Constructor - always returns false, and tests equality for comparisons.
     */    
    public PairFirst() {
        comparator = ConstantComparator.COMPARE_EQUALS;
        predicate = ConstantPredicate.FALSE;
    }

    /**
     * Constructor - always returns false, but uses passed in Comparator to compare Pairs.
     * 
     * @param c comparator used to compare first items.
     */
    public PairFirst(Comparator c) {
        comparator = c;
        predicate = ConstantPredicate.FALSE;
    }

    /**
     * Constructor - always returns value of Predicate p, and tests equality for comparisons.
     * 
     * @param p Predicate used to compute a boolean value for a Pair, based on its first item, via
     * this Predicate's <code>predicate(Object)</code> method.
     */
    public PairFirst(PredicateInterface p) {
        comparator = ConstantComparator.COMPARE_EQUALS;
        predicate = p;
    }

    /**
     * Constructor - always returns value of Predicate p, but uses passed in Comparator to compare Pairs.
     * 
     * @param c comparator used to compare first items.
     * @param p Predicate used to compute a boolean value for a Pair, based on its first item, via
     * this Predicate's <code>predicate(Object)</code> method.
     */
    public PairFirst(Comparator c, PredicateInterface p) {
        this.comparator = c;
        this.predicate = p;
    }

    public boolean predicate(Object pair) {
        // This throws ClassCastException for an argument that is not a Pair. Only the first item
        // is given to the wrapped predicate.
        return this.predicate.predicate(((Pair) pair).getFirst());
    }

    public int compare(Object pair1, Object pair2) {
        Pair p1 = (Pair) pair1;
        Pair p2 = (Pair) pair2;
        Object first1 = p1.getFirst();
        Object first2 = p2.getFirst();

        // Only the first items are compared, so pairs with the same first item compare the same
        // whatever their seconds hold.
        return comparator.compare(first1, first2);
    }

    public Object clone() throws CloneNotSupportedException {
        // The clone shares the same comparator and predicate instances as this one; they are not
        // copied.
        PairFirst newCompare = new PairFirst();
        newCompare.comparator = comparator;
        newCompare.predicate = predicate;
        return newCompare;
    }
}
