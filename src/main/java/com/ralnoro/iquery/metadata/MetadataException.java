package com.ralnoro.iquery.metadata;

/**
 *  A MetadataException is raised when a metadata entity or entity-
 *  manipulation method encounters an error.
 */

public class MetadataException extends IQueryException
{

  /**
   *  Construct a <code>MetadataException</code> with no detail
   *  message.
   */

  public MetadataException() {
    super();
  }

  
  /**
   *  Construct a <code>MetadataException</code> with a detail
   *  message.
   * 
   *  @param  s The detail message.
   */

  public MetadataException(String s)
  {
    super(s);
  }

  /**
   * The cause comes first and the message second, which is the reverse of the usual Throwable
   * constructor order; both are passed on to IQueryException unchanged.
   */
  public MetadataException (Throwable cause, String message)
  {
    super(cause, message);
  }

}
