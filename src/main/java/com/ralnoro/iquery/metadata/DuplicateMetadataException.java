package com.ralnoro.iquery.metadata;

/**
 *  A duplicate object has been detected.
 * This can occur when an object is added to a container
 * class.
 */
public class DuplicateMetadataException
   extends MetadataException
{
   /**
    * For unknown or multiple reasons.
    */
   public static final int REASON_IS_UNKNOWN=0;
   
   
   /**
    * Indicates the DUPLICATE metadata exception is result of
    * an unqiue ID violation.
    */
   public static final int REASON_ID_NOT_UNIQUE=1;

   /**
    * A value that indicates a possible reason for this exception.
    */
   int reason =REASON_IS_UNKNOWN;
    
   /**
    * Construct a new DulicateMetadata exception
    * @param the reason for this duplicate exception.
    */
   public DuplicateMetadataException(String msg, int reason)
   {
      // The reason is not checked against the REASON constants, so any int passed in is stored and
      // returned as is.
      super(msg);
      this.reason=reason;
   }

   /**
    * Return the reason for this instance of DuplicateMetadataException
    * @return one of the REASON... static int values
    */
   public int getReason()
   {
      return reason;
   }
}
