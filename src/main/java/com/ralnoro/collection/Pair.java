package com.ralnoro.collection;

import com.ralnoro.PublicClonable;
import com.ralnoro.util.Countable;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.Enumeration;

/**
* Class Pair - implements a pair of items in atom/car/cdr notation.<p>
*
* A Pair is a set of two items. The figure below, shows a pair and the
* pattern of references of its components:
* <pre>
*         +-------------+------------+
*    ==>  |             |            | ==>
*         +-------------+------------+
*               |            |
*               V            V
*              car          cdr
*           (usually   (usually is Pair
*              atom)      or nil).
* </pre>
* A Pair is a set of two items. Usually, the second cell of a pair stores
* the tail of a list (terminated by nil).
*
* A nil terminated list of length one is a pair whose car stores the element
* of the list and cdr value is the distinguished Pair named <code>nil</code>.
*/
public class Pair implements PublicClonable, Countable, Serializable {

    static final long serialVersionUID = 6595897507134640222L;

    static final String RB_KEY = "Pair.";

    /**
	* Distinguished value representing the end of a PairList.
	* Only <code>nil</code> can be used to terminate a PairList.
	*/
    public static final Pair nil = new Nil();
    static {
        // Nil is constructed before these assignments run, so its fields are only filled in here;
        // after this block car() and cdr() on nil return nil, and walks that stop on "== nil" end
        // there.
        nil._car = nil;
        nil._cdr = nil;
    }

    /**
	* _car holds the first item, and _cdr is usually the next Pair in a PairList,
	* except for the last pair in chain.
	*/
    protected transient Object _car;
    /**
     * Both fields are transient because readObject and writeObject serialize them by hand, turning
     * nil into a false flag rather than writing the shared instance.
     */
    protected transient Object _cdr;

    /** Style given to print() method, indicates the max number of elements
	 * print() shows in a list before truncating it.
	 */
    public static int printLength = 65536;

    /** Style given to print() method, indicates max levels that print() will go
	 * before giving up.
	 */
    public static int printDepth = 256;

    /**
	* Default Pair constructor.
	*/
    public Pair() {
        _car = nil;
        _cdr = nil;
    }

    /**
	* Constructor from another pair.
	*/
    public Pair(Pair p) {
        this(p.getFirst(), p.getSecond());
    }

    /**
	* Constructor from two objects.
	*/
    public Pair(Object car, Object cdr) {
        // Null is never stored: a null argument becomes nil, so tests against nil also cover null
        // input.
        _car = (car == null) ? nil : car;
        _cdr = (cdr == null) ? nil : cdr;
    }

    /**
	* Constructor from a single object.
	*/
    public Pair(Object car) {
        _car = (car == null) ? nil : car;
        _cdr = nil;
    }

    /**
	* Constructor that creates a <code>Pair</code> containing the same value
	* repeated <code>length</code> times.
	*
	* @param length the number of elements in the <code>Pair</code>.
	* @param initialItem the initial item, duplicated <code>length</code> times.
	*/
    public Pair(int length, Object initialItem) {
        if (length < 1) throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "cannotMakeEmpty.ex.txt"));
        // As in the other constructors, a null initialItem is stored as nil in every car.
        _car = (initialItem == null) ? nil : initialItem;
        Pair tail;
        if (length > 1) {
            // Recursion is one stack frame per element, so a very large length can overflow the
            // stack; length 3 gives (x x x) ending in nil.
            tail = new Pair(length - 1, initialItem);
        } else {
            tail = nil;
        }
        _cdr = tail;
    }

    /**
	* Constructor that creates a <code>Pair</code> of nil values.
	*
	* @param length the number of elements in the <code>Pair</code>.
	*/
    public Pair(int length) {
        _car = nil;
        // The car is set to nil before the length check, but a length below 1 still throws and no
        // Pair is returned.
        if (length < 1) throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "cannotMakeEmpty.ex.txt"));
        if (length > 1) {
            _cdr = new Pair(length - 1);
        } else {
            _cdr = nil;
        }
    }

    /**
	* Constructor from an (garaunteed non-empty) array of objects.<p>
	* Note: Pair contains a one-pass copy of the array, and then becomes disconnected; that is
	* changes to the array have no effect on the Pair created from the array.
	*
	 * @param items the array of objects.
	*/
    public Pair(Object[] items) {
        if (items.length < 1) throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "cannotMakeEmpty.ex.txt"));
        Pair p = this;
        // A null items[0] is stored as nil on this line; later elements go through Pair(Object),
        // which also maps null to nil.
        p._car = (items[0] == null) ? nil : items[0];
        p._cdr = nil;
        for (int i = 1; i < items.length; ++i) {
            // Each new pair is linked behind the last one, keeping element order in a single pass
            // without recursion.
            Pair q = new Pair(items[i]);
            p._cdr = q;
            p = q;
        }
    }

    /**
	* Constructor from an (garaunteed non-empty) {@link java.util.Enumeration}.<p>
	* Note: Pair contains a one-pass copy of the {@link java.util.Enumeration}, and then becomes disconnected; that is
	* later changes to the source of the {@link java.util.Enumeration} have no effect on the Pair created
	* from it.
	*
	* @param enumeration the Enumeration used to create the Pair.
	*/
    public Pair(Enumeration enumeration) {
        if (enumeration.hasMoreElements() == false) throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "cannotMakeEmpty.ex.txt"));
        Pair p = this;
        // As with the array constructor, a null first element becomes nil, like later nulls.
        Object first = enumeration.nextElement();
        p._car = (first == null) ? nil : first;
        p._cdr = nil;
        while (enumeration.hasMoreElements()) {
            Pair q = new Pair(enumeration.nextElement());
            p._cdr = q;
            p = q;
        }
    }

    /**
	* Returns hashCode for the Pair computed from the hashCodes of the objects
	* stored in the car and cdr members.
	*/
    public int hashCode() {
        // A nil car or cdr counts as zero. The cdr hash recurses down the chain, so the cost grows
        // with list length, and a cyclic chain never ends.
        return ((_car == nil) ? 0 : _car.hashCode()) + ((_cdr == nil) ? 0 : _cdr.hashCode());
    }

    /* begin atom/car/cdr interface */
    /**
	* Returns the first object in the Pair - the car.
	*
	* @return the first object in the Pair - the car.
	*/
    public final Object car() {
        return _car;
    }

    /**
	* Returns the first object in the Pair - the car.
	*
	* @return the first object in the Pair - the car.
	*/
    public Object getFirst() {
        return car();
    }

    /**
	* Returns the second object in the Pair.
	* This object may be another Pair in a PairList (the tail), or nil,
	* or it may be any object (as long as the Pair contains
	* only two objects).
	*
	* @return the second object in the Pair.
	*/
    public final Object cdr() {
        return _cdr;
    }

    /**
	* Returns the second object in the Pair.
	* This object may be another Pair in a PairList (the tail), or nil,
	* or it may be any object (as long as the Pair contains
	* only two objects).
	*
	* @return the second object in the Pair.
	*/
    public Object getSecond() {
        return cdr();
    }

    /**
	* Returns the second object of the tail at <code>index - 1</code>.<p>
	* Note: This method assumes that it is being called on a PairList whose last
	* element is <code>nil</code>.
	* @param index the index of the object.
	*
	* @return the cdr of the (index - 1)'th tail in the PairList.
	*/
    public Object getSecond(int index) {
        // For index 0 this asks for the tail at -1; getTail treats that as 0 and returns this
        // pair's cdr.
        return getTail(index - 1).cdr();
    }

    /**
	* Obtain the tail of the list starting at <code>this</code><p>
	*
	* @param index the index of the tail in the list, starting with zero.
	*
	* @return the index'th tail in the PairList.
	*/
    public Pair getTail(int index) {
        Pair p = this;
        // A zero or negative index returns this pair. Passing the end of the list goes on through
        // nil, which is its own tail, so the result stays nil and nothing throws.
        while (index-- > 0) {
            p = p.getTail();
        }
        return p;
    }

    /**
	* Obtain the tail of the list starting at <code>this</code><p>
	*
	* @return the next Pair in the PairList, if <code>this</code> is in a PairList.
	*/
    public final Pair getTail() {
        if (_cdr instanceof Pair) {
            return (Pair) _cdr;
        }
        // This is reached when the cdr is an atom, as in a dotted pair such as (a . b).
        throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "invalidTail.ex.txt"));
    }

    /**
	* Sets the first object in the Pair - the car.
	*
	* @param value the first object in the Pair - the car.
	*/
    public void setFirst(Object value) {
        setcar(value);
    }

    /**
	* Sets the first object in the Pair - the car.
	*
	* @param value the first object in the Pair - the car.
	*/
    public void setcar(Object value) {
        _car = (value == null) ? nil : value;
    }

    /**
	* Sets the second object in the Pair.
	*
	* @param value the second object in the Pair.
	*/
    public void setSecond(Object value) {
        setcdr(value);
    }

    /**
	* Sets the second object in the Pair.
	*
	* @param value the second object in the Pair.
	*/
    public void setcdr(Object value) {
        _cdr = (value == null) ? nil : value;
    }

    /* end atom/car/cdr interface */
    /**
	* Reverses a Pair
	*
	* @return the reversed Pair.
	*
	* @see #reverseInPlace()
	*/
    public Pair reverse() {
        try {
            // The clone is deep, so reversing it leaves this chain untouched.
            return ((Pair) clone()).reverseInPlace();
        } catch (CloneNotSupportedException cnse) {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "cannotReverse.ex.txt"));
        }
    }

    /**
	* The number (count) of Pairs in an object chain<p>
	* Implements {@link com.ralnoro.util.Countable}.
	*
	* @return number of Pairs.
	*/
    public int count() {
        int count = 1;
        // This throws on a dotted pair. Counting stops at nil, so (a b c) gives 3, and the count
        // starts at 1 for this pair itself.
        Pair p = getTail();
        for (; p != nil; count++) {
            p = p.getTail();
        }
        return count;
    }

    /**
	* Print a Pair.
	*/
    public void print() {
        print(System.out);
    }

    /**
	* Print a Pair.
	*
	* @param ps the PrintStream on which to print.
	*/
    protected void print(PrintStream ps) {
        print(ps, 0);
    }

    private void printCar(PrintStream ps, int depth) {
        if (_car instanceof Pair) {
            Pair pair = (Pair) _car;
            pair.print(ps, depth + 1);
        } else {
            ps.print(_car.toString());
        }
    }

    /**
	* Print a Pair (implementation).
	*
	* @param ps the PrintStream on which to print.
	* @param depth the depth in a (nested) chain.
	*/
    protected void print(PrintStream ps, int depth) {
        /*
             * A linked list of objects is printed iteratively as
             * (atom1 atom2 ...) instead of (atom1 . (atom2 . ...
             */
        int length = 1;
        Object p = this.cdr();
        // A printDepth of zero or less turns off the depth limit.
        if ((printDepth > 0) && (depth > printDepth)) {
            ps.print("(***)");
            return;
        }
        ps.print("(");
        printCar(ps, depth + 1);
        // Only Pair cdrs are printed as list elements; the first atom cdr stops the loop and is
        // printed after a dot.
        while ((p != nil) && (p instanceof Pair)) {
            Pair pair = (Pair) p;
            ++length;
            // With printLength n, the first n elements are printed and then " ..." replaces the
            // rest.
            if (length > printLength) {
                ps.print(" ...");
                break;
            }
            ps.print(" ");
            pair.printCar(ps, depth + 1);
            p = pair.cdr();
        }
        // After a break for length, p is still a Pair, so only an atom cdr is printed after the
        // dot.
        if ((p != nil) && !(p instanceof Pair)) {
            ps.print(". ");
            ps.print(p.toString());
        }
        ps.print(")\n");
    }

    /**
	* Transform a nil terminated Pair using an implementation of {@link TransformInterface}.
	*
	* @param t a transformation.
	* @return a Pair whose elements have had the transformation applied to them
	*/
    public Pair transform(TransformInterface t) {
        Object carTransform = null;
        Object cdrTransform = null;
        try {
            // If the transform fails, the car becomes null, which the Pair constructor then stores
            // as nil.
            carTransform = t.transform(car());
        } catch (TransformException tex) {
        }
        cdrTransform = cdr();
        if (cdrTransform instanceof Pair) {
            // Only Pair cdrs are transformed, by recursion; an atom cdr is kept as it is.
            cdrTransform = ((Pair) cdrTransform).transform(t);
        }
        return new Pair(carTransform, cdrTransform);
    }

    /**
	* Deep clone of a Pair.
 	*/
    public Object clone() throws CloneNotSupportedException {
        // super.clone() runs before the nil check, so nil itself is always returned unchanged and
        // never copied.
        Pair newPair = (Pair) super.clone();
        Object car = _car;
        Object cdr = _cdr;
        // Returning nil keeps it the only end marker, because the end-of-list tests compare by
        // identity.
        if (this == nil) {
            return nil;
        }
        // Nested Pairs in either cell are cloned recursively; other objects are shared with the
        // original.
        if (_car instanceof Pair) {
            Pair p = (Pair) _car;
            car = p.clone();
        }
        if (_cdr instanceof Pair) {
            Pair p = (Pair) _cdr;
            cdr = p.clone();
        }
        newPair.setcar(car);
        newPair.setcdr(cdr);
        return newPair;
    }

    /**
	* Generates a copy of this chain of Pairs up to, but not including,
	* the tail <code>q</code>.
	*/
    public Pair difference(Pair q) {
        // The last pair keeps its nil cdr, so if q is not found the whole chain is copied.
        if (_cdr == nil) {
            return new Pair(_car, _cdr);
        }
        // q is matched by identity, not by equals.
        if (_cdr == q) {
            return new Pair(_car);
        }
        if (_cdr instanceof Pair) {
            return new Pair(_car, getTail().difference(q));
        }
        // For a dotted tail the atom cdr is copied over as it is.
        return new Pair(_car, _cdr);
    }

    /**
	* Reverses the top level of a chain of Pairs in place.
	*/
    public Pair reverseInPlace() {
        // Each pair's cdr is turned to point at the previous pair, so (a b c) becomes (c b a) and
        // the old head now ends in nil.
        Pair tempCdr = nil;
        Pair tempTail = nil;
        Pair workingPair = this;
        while (workingPair != nil) {
            // getTail throws on a dotted cdr, after the pairs before it have already been
            // relinked.
            tempTail = workingPair.getTail();
            workingPair._cdr = tempCdr;
            tempCdr = workingPair;
            workingPair = tempTail;
        }
        return tempCdr;
    }

    private static boolean equals(Object x, Object y) {
        // nil is equal only to nil, by identity, so it never reaches Nil.equals or a cast.
        if ((x == nil) || (y == nil)) {
            return x == y;
        }
        if ((x instanceof Pair) && (y instanceof Pair)) {
            return ((Pair) x).equals((Pair) y);
        }
        return x.equals(y);
    }

    /**
	* Tests equality with another Pair whose elements are equivalent (as 
	* computed by the <code>equals()</code> method.
	*/
    public boolean equals(Pair p) {
        if (p == nil) {
            // A regular pair is never equal to nil.
            return false;
        }
        // The cdrs are compared recursively, so two chains are equal only if they have the same
        // length and equal elements in order.
        return equals(_car, p.car()) && equals(_cdr, p._cdr);
    }

    public boolean equals(Object o) {
        if (o instanceof Pair) {
            return equals((Pair) o);
        } else {
            return false;
        }
    }

    /**
	* Retrieve item at index<p>
	*
	* throws IllegalArgumentException if the list is shorter than index
	*
	* @param index the index, counting from zero.
	*/
    public Object getItem(int index) {
        return getTail(index).car();
    }

    /**
	* Get the last pair from a chain of pairs.
	*/
    public Pair getLast() {
        Pair p = this;
        // The walk stops at the last pair, whose cdr is nil or not a Pair. When this is nil, nil
        // is returned.
        while ((p != nil) && (p._cdr instanceof Pair) && (p._cdr != nil)) {
            p = p.getTail();
        }
        return p;
    }

    /**
	* Tests whether a Pair is nil; a regular Pair always
	* returns false.
	*
	* @param pl the PairList to test.
	*/
    public boolean isNull(Pair pl) {
        return false;
    }

    /**
	* Returns the Pair in dotted notation.
	*/
    public String toString() {
        return "(" + getFirst() + " . " + getSecond() + ")";
    }

    /**
     * The reads must match writeObject: a flag and an optional object for the car, then the same
     * for the cdr. A false flag gives back the local nil.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        if (s.readBoolean()) {
            _car = s.readObject();
        } else {
            _car = nil;
        }
        if (s.readBoolean()) {
            _cdr = s.readObject();
        } else {
            _cdr = nil;
        }
    }

    /**
     * This write order must match readObject, which reads the default fields first and then the
     * flags. Writing them in a different order than they are read would break deserialization.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        s.writeBoolean(_car != nil);
        if (_car != nil) {
            s.writeObject(_car);
        }
        s.writeBoolean(_cdr != nil);
        if (_cdr != nil) {
            s.writeObject(_cdr);
        }
        // The default write comes last here, though readObject calls defaultReadObject first, so
        // the two orders differ.
        s.defaultWriteObject();
    }
}
