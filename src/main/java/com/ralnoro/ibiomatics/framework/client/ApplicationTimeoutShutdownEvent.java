package com.ralnoro.ibiomatics.framework.client;

import java.util.EventObject;

/**
 * Event sent by an ApplicationFactory to its timeout listeners. For a warning the data is an
 * int[]{minutesLeft, timeoutMinutes}.
 */
public class ApplicationTimeoutShutdownEvent extends EventObject {
	private Object data = null;

	/**
	 * The data is kept as given and may be null; for a warning it is an int[]{minutesLeft,
	 * timeoutMinutes}.
	 */
	public ApplicationTimeoutShutdownEvent(Object source, Object data) {
		super(source);
		this.data = data;
	}

	public Object getData() {
		return data;
	}
}
