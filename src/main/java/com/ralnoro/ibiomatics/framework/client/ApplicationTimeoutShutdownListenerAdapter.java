package com.ralnoro.ibiomatics.framework.client;

/**
 * Empty implementation of ApplicationTimeoutShutdownListener, to be extended by listeners that
 * handle only one of the two events.
 */
public abstract class ApplicationTimeoutShutdownListenerAdapter implements ApplicationTimeoutShutdownListener {
	/**
	 * Does nothing, so a subclass overrides only the event it needs.
	 */
	public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
	}

	public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
	}
}
