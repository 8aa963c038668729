package com.ralnoro.iquery.metadata;

import java.util.HashMap;

/**
 * A typesafe
 * class that represents a choice of cardinality when
 * interpreting relationships.
 */
public class Cardinality
{
    private int type;
    private String persistentForm;
    /**
     * Registry from persistent form to instance. It is filled by the constructor, so it must be
     * declared before the constants below; otherwise it would still be null when they are built.
     */
    private static HashMap map = new HashMap();

    /**
     * The cardinality of a relationship is not known.
     */
    public static final Cardinality UNKNOWN =
        new Cardinality(0 , "UNKNOWN");

    /**
     * The relationship is interpreted as a one-to-one
     * relationship.
     */
    public static final Cardinality ONE_TO_ONE =
        new Cardinality(1, "ONE_TO_ONE");

    /**
     * The relationship is interpreted as a one-to-many
     * relationship.
     */
    public static final Cardinality ONE_TO_MANY =
        new Cardinality(2, "ONE_TO_MANY");

    public static final Cardinality MANY_TO_ONE =
        new Cardinality(3, "MANY_TO_ONE");

    public static final Cardinality MANY_TO_MANY =
        new Cardinality(4, "MANY_TO_MANY");

    /**
     * The constructor is private, so the five constants are the only instances, and == comparison
     * between them is reliable.
     */
    private Cardinality (int type, String persistentForm)
    {
        this.type = type;
        this.persistentForm = persistentForm;
        map.put(persistentForm, this);
    }

    public String getPersistentForm()
    {
        return this.persistentForm;
    }

    /**
     * Returns null for a null argument or for any string that is not one of the five registered
     * names. Matching is exact and case-sensitive.
     */
    public static Cardinality fromPersistentForm(String s)
    {
        Cardinality c = null;

        if (s!=null)
            c = (Cardinality)map.get(s);

        return c;
    }
}
