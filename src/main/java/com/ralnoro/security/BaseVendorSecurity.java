/*
 * Default VendorSecurityInterface whose AllowAll checks return false for both kinds of method
 * callback.
 */
package com.ralnoro.security;

public class BaseVendorSecurity implements VendorSecurityInterface
{

public BaseVendorSecurity()
{
}

public boolean AllowAll(MethodVVInterface mvv) throws Exception
{
  return false;
}

public boolean AllowAll(MethodVLInterface methodvl, Object obj) throws Exception
{
  return false;
}

}
