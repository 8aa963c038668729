/*
 * Callback taking one Object and returning nothing. BaseVendorSecurity's two-argument AllowAll
 * receives it.
 */
package com.ralnoro.security;

public interface MethodVLInterface
{
public void SecurityMethodVL(Object o);
}
