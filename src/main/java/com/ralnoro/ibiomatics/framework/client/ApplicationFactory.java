package com.ralnoro.ibiomatics.framework.client;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.Timer;

import com.ralnoro.ibiomatics.nls.Utils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates the server applications of a client inside this process and watches them for
 * inactivity. When the properties give "timeout" (minutes), the listeners are warned
 * "timeoutWarning" minutes before the end and then told to shut down once no call has been made
 * to any created application for that long. Without "timeout" there is no timeout.
 */
public class ApplicationFactory {
	private final static String CLASS_NAME = ApplicationFactory.class.getName();
	private final static Log logger = LogFactory.getLog(CLASS_NAME);
	/**
	 * How often the idle clock is read, in milliseconds.
	 */
	private final static int CHECK_INTERVAL = 15000;

	private Hashtable props = null;
	private int timeoutMinutes = 0;
	private int warningMinutes = 0;
	/**
	 * Starts when the factory is made. createApplication calls touch before the timer starts, so
	 * that time is not counted.
	 */
	private long lastActivity = System.currentTimeMillis();
	private int activeCalls = 0;
	/**
	 * Makes sure each idle stretch sends at most one warning. touch clears it.
	 */
	private boolean warned = false;
	/**
	 * Set once, never cleared: after the shutdown event no further event is ever sent.
	 */
	private boolean shutDown = false;
	private Timer idleTimer = null;
	private Vector listeners = new Vector();
	private Vector applications = new Vector();

	public ApplicationFactory(Hashtable props) {
		this.props = (props == null) ? new Hashtable() : props;
		timeoutMinutes = getMinutes("timeout");
		warningMinutes = getMinutes("timeoutWarning");
	}

	private int getMinutes(String key) {
		Object value = props.get(key);
		if (value == null)
			return 0;
		try {
			// A negative value counts as 0. A timeout of 0 turns the watch off, and a warning of 0
			// sends no warning.
			return Math.max(0, Integer.parseInt(value.toString().trim()));
		} catch (NumberFormatException ex) {
			logger.warn(new StringBuffer().append("Ignoring ").append(key).append("=").append(value).append(", it is not a whole number of minutes.").toString());
			return 0;
		}
	}

	/**
	 * Loads the named class in this process and creates it with its (Hashtable) constructor, which
	 * gets the factory's properties. With a timeout the object
	 * handed back is a proxy for all the class's interfaces that stamps the idle clock on each
	 * call.
	 */
	public Object createApplication(String className, String version) throws Exception {
		logger.debug(new StringBuffer().append("Creating ").append(className).append(" version ").append(version).toString());
		Class appClass = Class.forName(className);
		Object app = null;
		try {
			app = appClass.getConstructor(new Class[] { Hashtable.class }).newInstance(new Object[] { props });
		} catch (InvocationTargetException ex) {
			throw unwrap(ex);
		}
		// The real object is stored, not the proxy; releaseApplication unwraps the proxy so that
		// remove finds it.
		applications.add(app);
		if (timeoutMinutes == 0)
			return app;

		List interfaces = new ArrayList();
		for (Class c = appClass; c != null; c = c.getSuperclass()) {
			Class[] declared = c.getInterfaces();
			for (int i = 0; i < declared.length; i++) {
				// Proxy.newProxyInstance rejects an interface given twice, and one can be declared
				// again by a superclass. Interfaces that extend these ones come along anyway.
				if (!interfaces.contains(declared[i]))
					interfaces.add(declared[i]);
			}
		}
		// Without this the first check would count the time since the factory was made, or since
		// the last release.
		touch();
		startTimer();
		if (interfaces.isEmpty()) {
			logger.warn(new StringBuffer().append(className).append(" has no interface, so calls to it do not reset the idle clock.").toString());
			return app;
		}
		return Proxy.newProxyInstance(appClass.getClassLoader(), (Class[]) interfaces.toArray(new Class[0]), new ActivityHandler(app));
	}

	/**
	 * Releases an application made by createApplication: calls its release() method if it has one.
	 */
	public void releaseApplication(Object app, String className, String version) throws Exception {
		logger.debug(new StringBuffer().append("Releasing ").append(className).append(" version ").append(version).toString());
		// Callers hold the proxy; the real object is the one in applications and the one whose
		// release method is called.
		if (app != null && Proxy.isProxyClass(app.getClass()) && Proxy.getInvocationHandler(app) instanceof ActivityHandler)
			app = ((ActivityHandler) Proxy.getInvocationHandler(app)).target;
		if (app == null)
			return;
		applications.remove(app);
		// When the last application is released, the timer stops. The next createApplication
		// starts it again.
		if (applications.isEmpty())
			stopTimer();
		Method release = null;
		try {
			// Only a public no-argument release() is found. Without one, the application is just
			// dropped from the list.
			release = app.getClass().getMethod("release", new Class[0]);
		} catch (NoSuchMethodException ex) {
			return;
		}
		try {
			release.invoke(app, new Object[0]);
		} catch (InvocationTargetException ex) {
			throw unwrap(ex);
		}
	}

	public void addApplicationTimeoutShutdownListener(ApplicationTimeoutShutdownListener l) {
		if (l != null)
			listeners.add(l);
	}

	/**
	 * Shows a non-modal warning that the session ends in minutesLeft minutes. Its Continue button
	 * resets the idle clock; closing the window does not.
	 */
	public void handleTimeoutWarning(Component parent, int minutesLeft, int timeoutMinutes) {
		final String continueLabel = RB.getStringResource("ApplicationFactory.continueButton.txt");
		// Arguments: minutes already idle, then minutes left. For example a timeout of 30 with 5
		// left gives 25 and 5.
		String msg = MessageFormat.format(RB.getStringResource("ApplicationFactory.timeoutWarning.txt"), new Object[] { new Integer(timeoutMinutes - minutesLeft), new Integer(minutesLeft) });
		JOptionPane pane = new JOptionPane(msg, JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION, null, new Object[] { continueLabel });
		pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
				// The pane's value becomes the chosen option, which is the label itself. Closing
				// the window gives another value, so the clock keeps running.
				if (continueLabel.equals(e.getNewValue()))
					touch();
			}
		});
		JDialog dialog = pane.createDialog(parent, Utils.getCommonStringResource("Warning.txt"));
		// Not modal, so the timer keeps running and can still send the shutdown event if Continue
		// is not pressed.
		dialog.setModal(false);
		dialog.setVisible(true);
	}

	/**
	 * Restarts the idle clock.
	 */
	synchronized void touch() {
		lastActivity = System.currentTimeMillis();
		warned = false;
	}

	/**
	 * Reads the idle clock at the given time and tells the listeners when the warning point or the
	 * end has been reached. The timer calls it with the current time; nothing is reported while a
	 * call to an application is running.
	 */
	void checkIdle(long now) {
		ApplicationTimeoutShutdownEvent event = null;
		boolean isShutdown = false;
		synchronized (this) {
			// While a proxied call runs the clock is held. callEnded restarts it from the end of
			// the call.
			if (timeoutMinutes == 0 || shutDown || activeCalls > 0)
				return;
			// The long literal keeps the product from overflowing an int: 40000 minutes is
			// 2,400,000,000 ms.
			long left = lastActivity + timeoutMinutes * 60000L - now;
			if (left <= 0) {
				shutDown = isShutdown = true;
				stopTimer();
				// Event values: {minutes left, timeout}; on shutdown minutes left is 0.
				event = new ApplicationTimeoutShutdownEvent(this, new int[] { 0, timeoutMinutes });
			} else if (!warned && warningMinutes > 0 && left <= warningMinutes * 60000L) {
				warned = true;
				// Rounds up to whole minutes: 90000 ms left gives (90000 + 59999) / 60000 = 2.
				event = new ApplicationTimeoutShutdownEvent(this, new int[] { (int) ((left + 59999L) / 60000L), timeoutMinutes });
			}
		}
		// Listeners are called after the lock is released, so their code does not run while
		// holding this factory's monitor.
		if (event == null)
			return;
		// Works on a copy, so a listener added during the loop does not disturb it.
		Object[] ls = listeners.toArray();
		for (int i = 0; i < ls.length; i++) {
			if (isShutdown)
				((ApplicationTimeoutShutdownListener) ls[i]).timeoutShutdown(event);
			else
				((ApplicationTimeoutShutdownListener) ls[i]).timeoutShutdownWarning(event);
		}
	}

	private synchronized void startTimer() {
		if (idleTimer != null)
			return;
		// A Swing timer runs checkIdle on the event dispatch thread. Listeners can therefore show
		// dialogs directly.
		idleTimer = new Timer(CHECK_INTERVAL, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkIdle(System.currentTimeMillis());
			}
		});
		idleTimer.start();
	}

	private synchronized void stopTimer() {
		if (idleTimer != null)
			idleTimer.stop();
		idleTimer = null;
	}

	private synchronized void callStarted() {
		activeCalls++;
		touch();
	}

	private synchronized void callEnded() {
		activeCalls--;
		touch();
	}

	private static Exception unwrap(InvocationTargetException ex) {
		Throwable cause = ex.getTargetException();
		// The application's own exception is passed on as it is. An Error is thrown, and only any
		// other Throwable stays wrapped.
		if (cause instanceof Exception)
			return (Exception) cause;
		if (cause instanceof Error)
			throw (Error) cause;
		return ex;
	}

	/**
	 * Passes each call on to the application and keeps the idle clock at zero while it runs.
	 */
	private class ActivityHandler implements InvocationHandler {
		private Object target = null;

		ActivityHandler(Object target) {
			this.target = target;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			// Every call counts as activity, including equals, hashCode and toString, which the
			// proxy also routes here.
			callStarted();
			try {
				return method.invoke(target, args);
			} catch (InvocationTargetException ex) {
				// Throws the application's own exception, so callers do not get the reflection
				// wrapper.
				throw ex.getTargetException();
			} finally {
				// In finally, so a call that throws still lowers activeCalls. Otherwise the idle
				// check would be blocked forever.
				callEnded();
			}
		}
	}
}
