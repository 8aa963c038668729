package com.ralnoro.iquery.metadata.expr;

/**
 * This class is used to define a comparison operator.  These operators are intended
 * for use within relations that compare two expressions.
 * 
 * It is defined in a strongly typed manner.
 * 
 *
 */
public class ComparisonOperator
{
    /** SQL text for select statement. */
    private static final String SQL_LT = "<";
    /** SQL text for select statement. */
    private static final String SQL_LE = "<=";
    /** SQL text for select statement. */
    private static final String SQL_GT = ">";
    /** SQL text for select statement. */
    private static final String SQL_GE = ">=";
    /** SQL text for select statement. */
    private static final String SQL_EQ = "=";
    /** SQL text for select statement. */
    private static final String SQL_NEQ = "<>";

    //
    //  Persistence constants.
    //
    private static final String PERSISTED_LT = "LT";
    /**
     * The persisted codes are kept separate from the SQL symbols, so the saved form does not
     * depend on query syntax.
     */
    private static final String PERSISTED_LE = "LE";
    private static final String PERSISTED_GT = "GT";
    private static final String PERSISTED_GE = "GE";
    private static final String PERSISTED_EQ = "EQ";
    private static final String PERSISTED_NEQ = "NEQ";

    /** Defined comparison type. */
    public static final ComparisonOperator COMPARE_LT = new ComparisonOperator(SQL_LT, PERSISTED_LT);
    /** Defined comparison type. */
    public static final ComparisonOperator COMPARE_LE = new ComparisonOperator(SQL_LE, PERSISTED_LE);
    /** Defined comparison type. */
    public static final ComparisonOperator COMPARE_GT = new ComparisonOperator(SQL_GT, PERSISTED_GT);
    /** Defined comparison type. */
    public static final ComparisonOperator COMPARE_GE = new ComparisonOperator(SQL_GE, PERSISTED_GE);
    /** Defined comparison type. */
    public static final ComparisonOperator COMPARE_EQ = new ComparisonOperator(SQL_EQ, PERSISTED_EQ);
    /** Defined "not equals" operator. */
    public static final ComparisonOperator COMPARE_NEQ = new ComparisonOperator(SQL_NEQ, PERSISTED_NEQ);

    /**
     * The private constructor means only the six constants ever exist, so operators can be
     * compared by identity.
     */
    private String sqlSymbol;
    private String persistedForm;

    /**
     * Should only be used internal to this class.
     */
    private ComparisonOperator(String s, String p)
    {
        sqlSymbol = s;
        persistedForm = p;
    }

    /**
     * Returns the persistent name for this comparison operator.
     * @return the persistent name for this comparison operator.
     */
    public String getPersistentForm()
    {
        return persistedForm;
    }

    /**
     * Returns the comparison operator based on a persisted form.
     * @param s Persisted form of the operator.
     * @return the comparison operator based on the persisted form.
     */
    public static ComparisonOperator fromPersistentForm(String s)
    {
        // A null or unrecognised string returns null rather than throwing.
        ComparisonOperator c = null;
        if (s != null)
        {
            if (s.equals(PERSISTED_LT))
            {
                c = COMPARE_LT;    
            }
            else if (s.equals(PERSISTED_LE))
            {
                c = COMPARE_LE;    
            }
            else if (s.equals(PERSISTED_GT))
            {
                c = COMPARE_GT;    
            }
            else if (s.equals(PERSISTED_GE))
            {
                c = COMPARE_GE;    
            }
            else if (s.equals(PERSISTED_EQ))
            {
                c = COMPARE_EQ;    
            }
            else if (s.equals(PERSISTED_NEQ))
            {
                c = COMPARE_NEQ;    
            }
        }
        return c;
    }
    /**
     * Returns the comparison symbol that will be used in SELECT statements.
     * @return the comparison symbol that will be used in SELECT statements. 
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The SQL symbol is returned, not the persisted code. Use getPersistentForm for saving.
        return this.sqlSymbol;
    }
}
