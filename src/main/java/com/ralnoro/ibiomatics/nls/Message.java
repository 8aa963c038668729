package com.ralnoro.ibiomatics.nls;

/**
 * Formats localized message patterns (java.text.MessageFormat syntax).
 */
public class Message {

	/**
	 * Formats a pattern with one argument in place of <code>{0}</code>.
	 */
	public static String format(String pattern, Object arg) {
		// Builds a one-argument message object and returns its text.
		return new com.ralnoro.text.Message(pattern, arg).toString();
	}
}
