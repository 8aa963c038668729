/*
 * Implements the vendor security interface by running the supplied callback directly on the
 * calling thread.
 */
package com.ralnoro.security.ie;

import com.ralnoro.security.BaseVendorSecurity;
import com.ralnoro.security.MethodVLInterface;
import com.ralnoro.security.MethodVVInterface;

public class IESecurity extends BaseVendorSecurity {

    public boolean AllowAll(MethodVVInterface mvvi) throws Exception {
	mvvi.SecurityMethodVV();
        // True is reached only when the callback returns normally; anything it throws propagates
        // instead.
        return true;
    }

    public boolean AllowAll (MethodVLInterface mli, Object pArg) throws Exception {
	mli.SecurityMethodVL(pArg);
        return true;
    }

}
