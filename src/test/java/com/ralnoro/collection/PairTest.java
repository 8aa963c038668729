/*
 * Tests Pair, the list class of this package: building from an array, counting, indexing,
 * reversing without changing the original, surviving serialization, and rejecting an empty array
 * or a dotted tail. The end marker is checked by identity against the shared Pair.nil.
 */
package com.ralnoro.collection;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.jupiter.api.Test;

class PairTest {

    /**
     * Serializes in memory and reads back, so a test can check which instances survive by
     * identity.
     */
    private static Object roundTrip(Object o) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(o);
        out.close();
        return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    }

    @Test
    void buildFromArrayAndReverse() {
        Pair p = new Pair(new Object[] {"a", "b", "c"});
        assertEquals(3, p.count());
        assertEquals("b", p.getItem(1));
        assertEquals(new Pair("c"), p.getLast());
        Pair r = p.reverse();
        assertEquals(new Pair(new Object[] {"c", "b", "a"}), r);
        // With three elements, getTail(2) is the last cell, so its cdr must be nil itself.
        assertSame(Pair.nil, r.getTail(2).cdr());
        // the original list is left as it was
        assertEquals("a", p.getItem(0));
        assertEquals(3, p.count());
    }

    @Test
    void serializedListKeepsNil() throws Exception {
        Pair p = new Pair(new Object[] {"a", new Pair(new Object[] {"x", "y"}), "c"});
        Pair q = (Pair) roundTrip(p);
        assertEquals(p, q);
        // Identity, not equality: the copied list must end in the one shared nil.
        assertSame(Pair.nil, q.getTail(2).cdr());
        assertSame(Pair.nil, roundTrip(Pair.nil));
        assertEquals(0, Pair.nil.count());
    }

    @Test
    void emptyArrayAndDottedTailAreRejected() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
            () -> new Pair(new Object[0]));
        assertEquals(RB.getStringResource("Pair.cannotMakeEmpty.ex.txt"), e.getMessage());
        assertNotNull(e.getMessage());
        // The second part is no list, so asking for the tail must fail.
        Pair dotted = new Pair("a", "b");
        assertThrows(IllegalArgumentException.class, () -> dotted.getTail());
    }
}
