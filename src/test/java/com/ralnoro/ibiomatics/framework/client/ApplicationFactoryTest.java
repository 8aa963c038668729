/*
 * Tests that ApplicationFactory watches the applications it creates for idleness. With a timeout
 * and a warning in its properties, checkIdle at given times sends warning and shutdown events to
 * the registered listener; a call into the application, or Continue in the warning dialog,
 * restarts the idle clock. Without a timeout, nothing ever times out. Server is the class created
 * by name, and it records its properties and its release so the tests can check them.
 */
package com.ralnoro.ibiomatics.framework.client;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ApplicationFactoryTest {

    /** Application created by the factory: counts calls, remembers its release. */
    public static class Server implements Runnable {
        /**
         * Set by every constructor call, so after createApplication it points at the instance just
         * built. Being static, it is shared by all tests.
         */
        static Server last;
        Hashtable props;
        boolean released;

        public Server(Hashtable props) {
            this.props = props;
            last = this;
        }

        /**
         * The body is empty; the tests call run only so that it counts as a use of the
         * application.
         */
        public void run() {
        }

        public void release() {
            released = true;
        }
    }

    /**
     * JUnit builds a new test instance for each test, so every test starts with an empty list.
     */
    private final List events = new ArrayList();

    private ApplicationFactory factory(String timeout, String warning) {
        Hashtable props = new Hashtable();
        // Both values are given as text. The idle times checked below treat 2 as a two-minute
        // timeout and 1 as a warning one minute before it.
        props.put("timeout", timeout);
        props.put("timeoutWarning", warning);
        ApplicationFactory f = new ApplicationFactory(props);
        f.addApplicationTimeoutShutdownListener(new ApplicationTimeoutShutdownListenerAdapter() {
            public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
                // The event data is an int pair, here 1 and 2, which gives the text "warning 1 of
                // 2".
                int[] data = (int[]) e.getData();
                events.add("warning " + data[0] + " of " + data[1]);
            }

            public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
                events.add("shutdown");
            }
        });
        return f;
    }

    @Test
    void createdApplicationIsWatchedUntilShutdownAndReleased() throws Exception {
        ApplicationFactory f = factory("2", "1");
        long start = System.currentTimeMillis();
        // Only Runnable is asserted, because with a timeout the object handed back need not be the
        // Server itself. Server.last gives the instance that was built.
        Object app = f.createApplication(Server.class.getName(), "1");
        assertTrue(app instanceof Runnable);
        Server server = Server.last;
        assertEquals("2", server.props.get("timeout"));

        // At 30 s idle nothing fires. At 61 s the 60 s warning mark is passed, so one warning
        // fires. At 62 s there is no second warning. At 125 s the 120 s timeout is passed, so
        // shutdown fires.
        f.checkIdle(start + 30000);
        f.checkIdle(start + 61000);
        f.checkIdle(start + 62000);
        f.checkIdle(start + 125000);
        assertEquals(List.of("warning 1 of 2", "shutdown"), events);

        // The release goes through the factory, which must reach the Server's release.
        f.releaseApplication(app, Server.class.getName(), "1");
        assertTrue(server.released);
    }

    @Test
    void callToTheApplicationRestartsTheIdleClock() throws Exception {
        ApplicationFactory f = factory("2", "1");
        Runnable app = (Runnable) f.createApplication(Server.class.getName(), "1");
        long created = System.currentTimeMillis();
        // The pause makes the call land at least 1000 ms after creation, so the idle clock
        // restarts from a later time.
        Thread.sleep(1000);
        app.run();
        // 120.5 s after creation is at most 119.5 s after the call: under the 120 s timeout, so no
        // shutdown, but past the 60 s mark, so only the warning fires.
        f.checkIdle(created + 120500);
        assertEquals(List.of("warning 1 of 2"), events);
    }

    @Test
    void continueInTheWarningRestartsTheIdleClock() throws Exception {
        final ApplicationFactory f = factory("2", "1");
        f.createApplication(Server.class.getName(), "1");
        long created = System.currentTimeMillis();
        Thread.sleep(1000);
        // Swing components must be handled on the event thread, and invokeAndWait blocks the test
        // until the click is done.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                f.handleTimeoutWarning(null, 1, 2);
                JDialog dialog = null;
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    if (windows[i].isShowing() && windows[i] instanceof JDialog)
                        dialog = (JDialog) windows[i];
                }
                // The dialog is not modal, so showing it does not block this event-thread code
                // before the click.
                assertFalse(dialog.isModal());
                // Continue counts as a use, like the call to run in the previous test.
                findButton(dialog, "Continue").doClick();
            }
        });
        // As above, under two minutes have passed since Continue, so only the warning fires.
        f.checkIdle(created + 120500);
        assertEquals(List.of("warning 1 of 2"), events);
    }

    @Test
    void withoutTimeoutTheApplicationItselfIsHandedBackAndNeverTimesOut() throws Exception {
        ApplicationFactory plain = new ApplicationFactory(new Hashtable());
        plain.addApplicationTimeoutShutdownListener(new ApplicationTimeoutShutdownListenerAdapter() {
            public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
                events.add("shutdown");
            }
        });
        // Without a timeout, the object handed back is of the Server class itself.
        assertSame(Server.class, plain.createApplication(Server.class.getName(), "1").getClass());
        // Even a full day later nothing fires.
        plain.checkIdle(System.currentTimeMillis() + 24L * 3600000L);
        assertTrue(events.isEmpty());
    }

    /**
     * Searches depth-first through nested containers for the first button whose text equals the
     * label exactly; returns null when there is none.
     */
    static AbstractButton findButton(java.awt.Container c, String label) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            java.awt.Component child = c.getComponent(i);
            if (child instanceof AbstractButton && label.equals(((AbstractButton) child).getText()))
                return (AbstractButton) child;
            if (child instanceof java.awt.Container) {
                AbstractButton b = findButton((java.awt.Container) child, label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }
}
