package com.ralnoro.collection;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.Comparator;
import com.ralnoro.util.ConstantComparator;
import com.ralnoro.util.ConstantPredicate;
import com.ralnoro.util.PredicateInterface;

import java.io.Serializable;

/**
 * Class PairSecond is a simple predicate and comparator implementation used
 * to order Pairs by their second items.
 */
public class PairSecond implements Comparator, PredicateInterface, Serializable, PublicClonable {

    static final long serialVersionUID = -6862052032032272301L;

    Comparator comparator;
    PredicateInterface predicate;

    /**
     * Default Constructor - always returns false, and tests equality for comparisons.
     */    
    public PairSecond() {
        comparator = ConstantComparator.COMPARE_EQUALS;
        predicate = ConstantPredicate.FALSE;
    }

    /**
     * Constructor - always returns false, but uses passed in Comparator to compare Pairs.
     * 
     * @param c comparator used to compare second items.
     */
    public PairSecond(Comparator c) {
        comparator = c;
        predicate = ConstantPredicate.FALSE;
    }

    /**
     * Constructor - always returns value of Predicate p, and tests equality for comparisons.
     * 
     * @param p Predicate used to compute a boolean value for a Pair, based on its second item, via
     * this Predicate's <code>predicate(Object)</code> method.
     */
    public PairSecond(PredicateInterface p) {
        comparator = ConstantComparator.COMPARE_EQUALS;
        predicate = p;
    }

    /**
     * Constructor - always returns value of Predicate p, but uses passed in Comparator to compare Pairs.
     * 
     * @param c comparator used to compare second items.
     * @param p Predicate used to compute a boolean value for a Pair, based on its second item, via
     * this Predicate's <code>predicate(Object)</code> method.
     */
    public PairSecond(Comparator c, PredicateInterface p) {
        this.comparator = c;
        this.predicate = p;
    }

    public boolean predicate(Object pair) {
        // This throws ClassCastException for an argument that is not a Pair. Only the second item,
        // which may be a whole tail, is given to the predicate.
        return this.predicate.predicate(((Pair) pair).getSecond());
    }

    public int compare(Object pair1, Object pair2) {
        Pair p1 = (Pair) pair1;
        Pair p2 = (Pair) pair2;
        Object second1 = p1.getSecond();
        Object second2 = p2.getSecond();

        // Only the second items are compared, so pairs with the same second item compare the same
        // whatever their firsts hold.
        return comparator.compare(second1, second2);
    }

    public Object clone() throws CloneNotSupportedException {
        // The clone shares the same comparator and predicate instances as this one; they are not
        // copied.
        PairSecond newCompare = new PairSecond();
        newCompare.comparator = comparator;
        newCompare.predicate = predicate;
        return newCompare;
    }
}
