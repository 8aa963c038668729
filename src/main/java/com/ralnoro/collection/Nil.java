package com.ralnoro.collection;

import com.ralnoro.util.transforms.TransformInterface;

import java.io.ObjectStreamException;

/**
 * The class of <code>Pair.nil</code>, the empty list that ends every PairList.
 * There is only one instance; deserialization gives back that instance.
 */
public final class Nil extends Pair {

    /**
     * A fixed serialVersionUID keeps streams written earlier readable while the class stays
     * compatible.
     */
    static final long serialVersionUID = -1405733291475658617L;

    /**
     * Only Pair builds the single instance.
     */
    Nil() {
        super();
    }

    /**
     * The empty list holds no Pairs.
     */
    public int count() {
        return 0;
    }

    public boolean isNull(Pair pl) {
        // pl is ignored: nil is the empty list whatever is passed.
        return true;
    }

    /**
     * nil equals only itself.
     */
    public boolean equals(Pair p) {
        return p == this;
    }

    /**
     * The empty list is transformed into itself.
     */
    public Pair transform(TransformInterface t) {
        return this;
    }

    public String toString() {
        return "()";
    }

    /**
     * Replaces a deserialized copy by the single instance, so that the end of
     * list tests, which compare by identity, still hold.
     */
    private Object readResolve() throws ObjectStreamException {
        // Pair.nil must already exist when a stream is read, or this returns null.
        return Pair.nil;
    }
}
