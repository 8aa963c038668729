package com.ralnoro.ibiomatics.framework.client;

import java.util.EventListener;

/**
 * Listener told by an ApplicationFactory that its applications have been idle too long: first a
 * warning, then the shutdown.
 */
public interface ApplicationTimeoutShutdownListener extends EventListener {
	/**
	 * Sent before timeoutShutdown; the event data holds the minutes left and the timeout in
	 * minutes.
	 */
	public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e);

	public void timeoutShutdown(ApplicationTimeoutShutdownEvent e);
}
