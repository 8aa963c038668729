package com.ralnoro.iquery.metadata.expr;

import java.util.HashMap;

/**
 * QueryMissingValues is a helper for breaking out the period based
 * query-related missing values.  In general, the single '.' means an
 * unspecified missing value, and '.A' through '.Z' mean specific
 * missing constants.
 */
public class QueryMissingValues
{
    // The set of possible missing value query constants.
	public static final String QUERY_MISSING_VALUE_BLANK = " ";
	/**
	 * The single dot is the unspecified missing value; each of the lettered constants below names
	 * a specific missing value, so a lookup must match the whole string exactly, including the
	 * leading period.
	 */
	public static final String QUERY_MISSING_VALUE_DOT = ".";
	public static final String QUERY_MISSING_VALUE_A = ".A";
	public static final String QUERY_MISSING_VALUE_B = ".B";
	public static final String QUERY_MISSING_VALUE_C = ".C";
	public static final String QUERY_MISSING_VALUE_D = ".D";
	public static final String QUERY_MISSING_VALUE_E = ".E";
	public static final String QUERY_MISSING_VALUE_F = ".F";
	public static final String QUERY_MISSING_VALUE_G = ".G";
	public static final String QUERY_MISSING_VALUE_H = ".H";
	public static final String QUERY_MISSING_VALUE_I = ".I";
	public static final String QUERY_MISSING_VALUE_J = ".J";
	public static final String QUERY_MISSING_VALUE_K = ".K";
	public static final String QUERY_MISSING_VALUE_L = ".L";
	public static final String QUERY_MISSING_VALUE_M = ".M";
	public static final String QUERY_MISSING_VALUE_N = ".N";
	public static final String QUERY_MISSING_VALUE_O = ".O";
	public static final String QUERY_MISSING_VALUE_P = ".P";
	public static final String QUERY_MISSING_VALUE_Q = ".Q";
	public static final String QUERY_MISSING_VALUE_R = ".R";
	public static final String QUERY_MISSING_VALUE_S = ".S";
	public static final String QUERY_MISSING_VALUE_T = ".T";
	public static final String QUERY_MISSING_VALUE_U = ".U";
	public static final String QUERY_MISSING_VALUE_V = ".V";
	public static final String QUERY_MISSING_VALUE_W = ".W";
	public static final String QUERY_MISSING_VALUE_X = ".X";
	public static final String QUERY_MISSING_VALUE_Y = ".Y";
	public static final String QUERY_MISSING_VALUE_Z = ".Z";

    // A list of all possible query missing values
    private static final HashMap queryMissingValuesMap = new HashMap();
    /**
     * Fills the lookup map once at class load with one shared instance per constant, so every
     * lookup for the same text returns the same object and identity comparison between returned
     * values holds.
     */
    static
    {
        // The possible missing query values
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_BLANK, 
            new QueryMissingValues( QUERY_MISSING_VALUE_BLANK ) 
        );
        // Each constant is both the key and the stored value's text, so getQueryValue() on a
        // looked-up instance returns exactly the string that was used to find it.
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_DOT, 
            new QueryMissingValues( QUERY_MISSING_VALUE_DOT ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_A,
            new QueryMissingValues( QUERY_MISSING_VALUE_A ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_B,
            new QueryMissingValues( QUERY_MISSING_VALUE_B ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_C,
            new QueryMissingValues( QUERY_MISSING_VALUE_C ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_D,
            new QueryMissingValues( QUERY_MISSING_VALUE_D ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_E,
            new QueryMissingValues( QUERY_MISSING_VALUE_E ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_F,
            new QueryMissingValues( QUERY_MISSING_VALUE_F ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_G,
            new QueryMissingValues( QUERY_MISSING_VALUE_G ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_H,
            new QueryMissingValues( QUERY_MISSING_VALUE_H ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_I,
            new QueryMissingValues( QUERY_MISSING_VALUE_I ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_J,
            new QueryMissingValues( QUERY_MISSING_VALUE_J ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_K,
            new QueryMissingValues( QUERY_MISSING_VALUE_K ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_L,
            new QueryMissingValues( QUERY_MISSING_VALUE_L ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_M,
            new QueryMissingValues( QUERY_MISSING_VALUE_M ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_N,
            new QueryMissingValues( QUERY_MISSING_VALUE_N ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_O,
            new QueryMissingValues( QUERY_MISSING_VALUE_O ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_P,
            new QueryMissingValues( QUERY_MISSING_VALUE_P ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_Q,
            new QueryMissingValues( QUERY_MISSING_VALUE_Q ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_R,
            new QueryMissingValues( QUERY_MISSING_VALUE_R ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_S,
            new QueryMissingValues( QUERY_MISSING_VALUE_S ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_T, 
            new QueryMissingValues( QUERY_MISSING_VALUE_T ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_U,
            new QueryMissingValues( QUERY_MISSING_VALUE_U ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_V,
            new QueryMissingValues( QUERY_MISSING_VALUE_V ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_W,
            new QueryMissingValues( QUERY_MISSING_VALUE_W ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_X,
            new QueryMissingValues( QUERY_MISSING_VALUE_X ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_Y,
            new QueryMissingValues( QUERY_MISSING_VALUE_Y ) 
        );
        queryMissingValuesMap.put( QUERY_MISSING_VALUE_Z,
            new QueryMissingValues( QUERY_MISSING_VALUE_Z ) 
        );
    } // end static

    /**
     * Set only by the private constructor and never changed afterwards, so each shared instance
     * keeps a fixed text.
     */
    private String queryValue;
    
    /**
     * Gets the missing value object matching the given query specification.
     * @param  queryValue  The query specification, in the form of a period
     *                     with an optional query constant suffixed to the end.
     * @return  The QueryMissingValues object matching the given spec.
     */
    public static QueryMissingValues getQueryMissingValue( String queryValue )
    {
        // Returns null for any text not in the map, such as lowercase ".a", a value with
        // surrounding spaces, or null, since HashMap accepts a null key and simply finds no entry
        // for it.
        return ( QueryMissingValues ) queryMissingValuesMap.get( queryValue );
    }

    /**
     * Checks to see if a given missing value query specification exists in
     * the list of supported missing values.
     * @return  true  if the given query spec represents one of the known
     *                missing types.
     */
    public static boolean isMissing( String queryValue )
    {
        // A lookup miss means the text is not a known missing value; the blank string " " counts
        // as missing here, just as the dot and the lettered forms do.
        return ( getQueryMissingValue( queryValue ) != null );
    }

    /**
     *  Returns the query format representation of the missing value specification.
     */
    public String getQueryValue()
    {
        return ( queryValue );
    }

    /**
     * Returns the formatted missing value spec.
     */
    public String toString()
    {
        return ( queryValue );
    }

    /**
     * Hide the constructor.
     */
    private QueryMissingValues( String queryValue )
    {
        // Only the static block above creates instances, so the set of missing values is fixed at
        // the blank, the dot and the 26 lettered forms.
        this.queryValue = queryValue;
    }
}
