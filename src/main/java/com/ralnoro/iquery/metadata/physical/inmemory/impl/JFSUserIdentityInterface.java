/*
 * Holds a domain, principal and credential for a UserIdentityInterface, each getter returning what
 * its setter last stored, or null before any set call.
 */
package com.ralnoro.iquery.metadata.physical.inmemory.impl;

import com.ralnoro.services.user.UserIdentityInterface;

public class JFSUserIdentityInterface
  implements UserIdentityInterface
{
  private String _domain=null;
  private Object _principal=null;
  private Object _crednetial=null;

  /**
   * Returns false whatever setAuthenticated was given, because no authenticated state is kept.
   */
  public boolean isAuthenticated() {
    return false;
  }

  public void setAuthenticated(boolean isAuthenticated) {
  }

  public String getDomain() {
    return _domain;
  }

  public void setDomain(String domain) {
    _domain=domain;
  }

  /**
   * Returns null even after setUserIdentity; the principal and credential are read through their
   * own getters instead.
   */
  public Object getUserIdentity() {
    return null;
  }

  public void setUserIdentity(Object credentials) {

  }

  public void setPrincipal(Object p) {
    _principal=p;
  }

  public Object getPrincipal() {
    return _principal;
  }

  public void setCredential(Object credential) {
    _crednetial=credential;
  }

  public Object getCredential() {
    return _crednetial;
  }

  public String getMechanism() {
    return null;
  }
}
