package com.ralnoro.util.transforms;

import java.util.Vector;

/**
 * Turns a String array into a Vector holding the same strings in order.
 */
public class StringArrayToVectorTransform implements TransformInterface {

    /**
     * Returns a Vector of the strings; null gives an empty Vector.
     *
     * @exception ClassCastException the object is not a String array
     */
    public Object transform(Object o) {
        // Each call gives a new Vector, even for null input.
        Vector v = new Vector();
        if (o == null) {
            return v;
        }
        // Anything other than a String array throws ClassCastException here. Null elements are
        // kept as null.
        String[] items = (String[]) o;
        for (int i = 0; i < items.length; i++) {
            v.addElement(items[i]);
        }
        return v;
    }
}
