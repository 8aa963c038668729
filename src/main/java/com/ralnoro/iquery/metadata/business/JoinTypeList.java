package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.util.TypedVector;

/**
 * JoinTypeList is a list of JoinType objects.
 */
public class JoinTypeList extends TypedVector
{
  //--- Public constants ---
  public static final JoinTypeList ALL_JOIN_TYPES;

  static
  {
      // Lists every JoinType constant in declaration order. If a new JoinType constant is added,
      // it must also be added here.
      ALL_JOIN_TYPES = new JoinTypeList();
      ALL_JOIN_TYPES.add(JoinType.NONE);
      ALL_JOIN_TYPES.add(JoinType.INNER);
      ALL_JOIN_TYPES.add(JoinType.LEFT);
      ALL_JOIN_TYPES.add(JoinType.RIGHT);
      ALL_JOIN_TYPES.add(JoinType.FULL);
      ALL_JOIN_TYPES.add(JoinType.CROSS);
	}

    //====================================================================
    // Protected methods
    //====================================================================

    /**
     * Checks an object being passed as an element of this vector, to
     * ensure that it is a JoinType object.
     *
     * @param object is the object being check to ensure that it is an appropriate object that can be added to this vector of JoinTypes.
     * @see TypedVector#checkObject(Object)
     * @exception  UnsupportedOperationException  thrown if the arguement is not valid.
     */
    protected void checkObject(Object object)
    {
	// Every insertion is type-checked, so a non-JoinType element is rejected with
	// UnsupportedOperationException rather than ClassCastException.
	if( !(object instanceof JoinType) ) {
	    throw new UnsupportedOperationException(IQMetadataResourceBundle.getStringResource("JoinTypeListBadObject.txt"));
	}
    }
}
