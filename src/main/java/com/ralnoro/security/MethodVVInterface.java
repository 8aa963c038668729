/*
 * Callback taking no arguments and returning nothing. BaseVendorSecurity's one-argument AllowAll
 * receives it.
 */
package com.ralnoro.security;

public interface MethodVVInterface
{
public void SecurityMethodVV();
}
