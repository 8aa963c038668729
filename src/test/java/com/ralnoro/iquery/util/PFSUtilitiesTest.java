/*
 * Logs in through the platform utilities in two ways. main is given a descriptor, user, password
 * and authentication domain, and its printed session is captured from System.out. loginUser is
 * given a wrong password and must throw, leaving the reason in the list of warnings passed to it.
 */
package com.ralnoro.iquery.util;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.user.UserInitializationException;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PFSUtilitiesTest {

    /**
     * A URL string for deployment.xml beside this class; it is package-private, so LoggerTest in
     * the same package uses it too.
     */
    static final String DESCRIPTOR = PFSUtilitiesTest.class.getResource("deployment.xml").toString();

    @Test
    void mainDeploysAndReturnsSessionOfTheUser() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        // System.out is replaced by an autoflushing stream into a buffer and restored in finally,
        // so later output goes to the console again.
        System.setOut(new PrintStream(captured, true));
        try {
            PFSUtilities.main(new String[] {DESCRIPTOR, "alice", "secret", "DefaultAuth"});
        } finally {
            System.setOut(out);
        }
        assertTrue(captured.toString().contains("Session returned:Session"), captured.toString());
        // The printed session text names the user and the authentication domain it was given.
        assertTrue(captured.toString().contains("of user alice (DefaultAuth)"), captured.toString());
    }

    @Test
    void wrongPasswordGivesNoSession() throws Exception {
        // loginUser needs the services deployed first; in the main test, main is given the
        // descriptor instead.
        PFSUtilities.deployPlatformServices(DESCRIPTOR, "Query and Reporting", "BIP Core Services");
        List warnings = new ArrayList();
        assertThrows(ServiceException.class, () -> PFSUtilities.loginUser("alice", "wrong", "DefaultAuth", warnings));
        // The call throws ServiceException, yet the warnings list must hold at index 1 a
        // UserInitializationException whose message mentions the wrong password.
        assertTrue(warnings.get(1) instanceof UserInitializationException);
        assertTrue(((Exception) warnings.get(1)).getMessage().contains("wrong password"));
    }
}
