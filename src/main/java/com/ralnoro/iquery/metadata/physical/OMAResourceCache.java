package com.ralnoro.iquery.metadata.physical;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.services.session.SessionContextInterface;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Specialized HashMap that caches resources and remembers the
 * server session it is associated with.
 */
class OMAResourceCache extends HashMap implements Serializable
{
  /** The server session associated with this object cache. */
  private SessionContextInterface session;

  /** Create an empty cache.
   */
  public OMAResourceCache()
  {
    // The no-argument form leaves the session null, which getSession then returns.
    super();
  }
  
  /** Create an empty cache associated with the given server session.
   * 
   * @param sess non-null session to attach to this repository object cache.
   * @exception IllegalArgumentException if the session is null
   */
  public OMAResourceCache(SessionContextInterface sess)
    throws MetadataException
  {
    super();
    
    // A null session is rejected with an unchecked IllegalArgumentException, even though
    // MetadataException is declared.
    if (sess == null)
    {
      
      String msg = IQMetadataResourceBundle.getStringResource("RepositoryObjectCache.NullSession.txt");
      
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      
      throw ex;
    }
    
    this.session = sess;
  }
  
  /** Get the session associated with this cache.
   * 
   * @return SessionContextInterface associated with this cache or null if one has not been set.
   */
  public SessionContextInterface getSession()
  {
    return session;
  }
}
