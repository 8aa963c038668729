package com.ralnoro.security;

/*
 * Runs caller-supplied code under a vendor-specific security model.
 */

public interface VendorSecurityInterface {

    /**
     * Runs mvvi and reports whether it was allowed; the exception from the code is passed on.
     */
    public boolean AllowAll (MethodVVInterface mvvi) throws Exception;
    public boolean AllowAll (MethodVLInterface mli, Object pArg) throws Exception;

}
