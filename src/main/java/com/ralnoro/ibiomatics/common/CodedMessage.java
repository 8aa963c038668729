package com.ralnoro.ibiomatics.common;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A message identified by a numeric code, with a message type and the
 * arguments that fill the <code>{0}</code>, <code>{1}</code>... places of its text.
 * The text of each code is read from the <code>CodedMessages</code> bundle of this package.
 * Message types: 0 information, 1 note, 3 warning, 4 error.
 */
public class CodedMessage implements Serializable {
	/**
	 * The bundle holding the text of every code, keyed by the code number.
	 */
	private static final String BUNDLE_NAME = "com.ralnoro.ibiomatics.common.CodedMessages";
	private int code;
	private int messageType;
	private String[] arguments;

	public CodedMessage(int code, int messageType) {
		// An empty array, never null, so getDefaultMessage can loop over the arguments without a
		// check.
		this(code, messageType, new String[0]);
	}

	public CodedMessage(int code, int messageType, String arg0) {
		this(code, messageType, new String[] {arg0});
	}

	public CodedMessage(int code, int messageType, String arg0, String arg1) {
		this(code, messageType, new String[] {arg0, arg1});
	}

	public CodedMessage(int code, int messageType, String arg0, String arg1, String arg2) {
		this(code, messageType, new String[] {arg0, arg1, arg2});
	}

	public CodedMessage(int code, int messageType, String[] arguments) {
		this.code = code;
		this.messageType = messageType;
		// A null array is stored as an empty one, for the same reason.
		this.arguments = arguments == null ? new String[0] : arguments;
	}

	/**
	 * @return 0 information, 1 note, 3 warning or 4 error
	 */
	public int getMessageType() {
		return messageType;
	}

	/**
	 * Returns the text of the code in the default locale with the arguments filled in.
	 * A code without a text gives "Message <i>code</i>" followed by the arguments.
	 */
	public String getDefaultMessage() {
		String pattern = null;
		try {
			// getBundle and getString both throw MissingResourceException, so a missing bundle and
			// a missing code both fall back to the text below.
			pattern = ResourceBundle.getBundle(BUNDLE_NAME).getString(String.valueOf(code));
		} catch (MissingResourceException ex) {
			StringBuffer sb = new StringBuffer().append("Message ").append(code);
			for (int i = 0; i < arguments.length; i++)
				sb.append(i == 0 ? ": " : ", ").append(arguments[i]);
			return sb.toString();
		}
		// The cast makes the array the whole argument list; it is not passed as one single
		// argument.
		return MessageFormat.format(pattern, (Object[]) arguments);
	}

	public String toString() {
		return getDefaultMessage();
	}
}
