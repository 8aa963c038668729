package com.ralnoro.security;

/**
 * Base guard with no vendor security; the hooks return null or false and are meant to be
 * overridden.
 */
public class SecurityGuard {

    protected VendorSecurityInterface getSecurityInterface() { return null; }
    protected boolean inMSIE() { return false; }
    protected VendorSecurityInterface getIESecurity() { return null; }
    public SecurityGuard() { }

    /**
     * @param mvv - Code with a no argument and no return value
     */
    public void TrustVV(MethodVVInterface mvv) {
	// Runs the supplied code directly, with no extra privilege.
	mvv.SecurityMethodVV();
    }
}
