/*
 * Defines a fixed set of function identifiers that different servers share. Each identifier is
 * created once as a constant and registered in a static map under its name string. get looks up a
 * name and returns the registered instance, so functions from different servers that use the same
 * name resolve to one shared object.
 */
package com.ralnoro.iquery.metadata.serverprop;

import java.util.HashMap;

/**
 * The FunctionID identifies functions which are common between 
 * different data providers or servers. These identifiers provide a 
 * common way to recognize a function even if it comes from a different server.
 *
 */
public class FunctionNameID {
    /**
     * Declared before the constants so that it already exists when each constant's constructor
     * calls map.put during class initialization; placed below them, the first constant would meet
     * a null map. Keys are the exact name strings and are matched case-sensitively.
     */
    private static HashMap map = new HashMap();
    /**
     * Key under which this instance is registered; it never changes after construction.
     */
    private String nameID;
    
    /**
     * Each constant registers itself, so get hands back this very instance and == comparison works
     * for every name listed here.
     */
    public static final FunctionNameID AVG = 
        new FunctionNameID("Avg");
    public static final FunctionNameID AVG_DISTINCT = 
        new FunctionNameID("AvgDistinct");
    public static final FunctionNameID SUM = 
        new FunctionNameID("Sum");
    public static final FunctionNameID SUM_DISTINCT = 
        new FunctionNameID("SumDistinct");
    public static final FunctionNameID MEAN = 
        new FunctionNameID("Mean");
    public static final FunctionNameID MEAN_DISTINCT = 
        new FunctionNameID("MeanDistinct");
    public static final FunctionNameID MIN = 
        new FunctionNameID("Min");
    public static final FunctionNameID MAX = 
        new FunctionNameID("Max");
    public static final FunctionNameID FREQ = 
        new FunctionNameID("Freq");
    public static final FunctionNameID FREQ_DISTINCT = 
        new FunctionNameID("FreqDistinct");
    public static final FunctionNameID COUNT = 
        new FunctionNameID("Count");
    public static final FunctionNameID COUNT_STAR = 
        new FunctionNameID("CountStar");
    public static final FunctionNameID COUNT_DISTINCT = 
        new FunctionNameID("CountDistinct");
    public static final FunctionNameID N = 
        new FunctionNameID("N");
    public static final FunctionNameID N_DISTINCT = 
        new FunctionNameID("NDistinct");
    /**
     * Keys are case-sensitive: get("NMISS") finds this constant, but get("Nmiss") returns null.
     */
    public static final FunctionNameID NMISS = 
        new FunctionNameID("NMISS");
    public static final FunctionNameID NMISS_DISTINCT = 
        new FunctionNameID("NMISSDistinct");
    public static final FunctionNameID COUNT_PLUS_NMISS = 
        new FunctionNameID("CountPlusNMISS");
    public static final FunctionNameID COUNT_PLUS_NMISS_DISTINCT = 
        new FunctionNameID("CountPlusNMISSDistinct");
    public static final FunctionNameID DATE = 
        new FunctionNameID("Date");
    public static final FunctionNameID DATE_PART = 
        new FunctionNameID("DatePart");
    public static final FunctionNameID DATE_TIME = 
        new FunctionNameID("DateTime");
    public static final FunctionNameID DAY = 
        new FunctionNameID("Day");
    public static final FunctionNameID MONTH = 
        new FunctionNameID("Month");
    public static final FunctionNameID TIME = 
        new FunctionNameID("Time");
    public static final FunctionNameID TIME_PART = 
        new FunctionNameID("TimePart");
    public static final FunctionNameID TODAY = 
        new FunctionNameID("Today");
    public static final FunctionNameID LEFT = 
        new FunctionNameID("Left");
    public static final FunctionNameID LENGTH = 
        new FunctionNameID("Length");
    public static final FunctionNameID LOWCASE = 
        new FunctionNameID("LowCase");
    public static final FunctionNameID PUT = 
        new FunctionNameID("Put");
    public static final FunctionNameID RIGHT = 
        new FunctionNameID("Right");
    public static final FunctionNameID TRIM = 
        new FunctionNameID("Trim");
    /**
     * Trimn and Trim are separate keys, so each one maps to its own constant.
     */
    public static final FunctionNameID TRIM_N = 
        new FunctionNameID("Trimn");
    public static final FunctionNameID UPCASE = 
        new FunctionNameID("Upcase");
    public static final FunctionNameID LIKE = 
        new FunctionNameID("Like");
    public static final FunctionNameID BETWEEN = 
        new FunctionNameID("Between");
    
    public static final FunctionNameID NOT_BETWEEN =
        new FunctionNameID("NotBetween");
    
    public static final FunctionNameID IS_NULL =
        new FunctionNameID("IsNull");
        
    public static final FunctionNameID IN =
        new FunctionNameID("In");
        
    public static final FunctionNameID NOT_IN =
        new FunctionNameID("NotIn");
        
    public static final FunctionNameID CONTAINS =
        new FunctionNameID("Contains");

    public static final FunctionNameID NOT_CONTAINS =
        new FunctionNameID("NotContains");
		
    public static final FunctionNameID INTERNAL_AGGREGATION =
        new FunctionNameID("InternalAggregation");
    public static final FunctionNameID INTERNAL_AGGREGATION_ADDITIVE =
        new FunctionNameID("InternalAggregationAdditive");
    
    /**
     * Private, so the map is filled only by the constants above during class initialization. A
     * repeated name would replace the earlier map entry, but every name declared here is distinct.
     */
    private FunctionNameID(String nameID) {
        this.nameID = nameID;
        map.put(this.nameID, this);
    }
    
    /**
     * Package-private accessor for the registry key.
     */
    String getID() {
        return this.nameID;
    }
    
    /**
     * Function.getFunctionNameID calls this to map a function's id to a shared identifier. It
     * returns null for a null argument and for any name not declared above; for example,
     * get("Avg") gives AVG, while get("Median") gives null.
     */
    static FunctionNameID get(String nameID) {
    	FunctionNameID result = null;
    	
    	if( nameID != null ) {
    		result = (FunctionNameID) map.get( nameID );
    	}
    	
    	return result;
    }
}
