package com.ralnoro.ibiomatics.common;

import java.io.Serializable;

/**
 * The result of a server or controller call: the coded messages it reported
 * together with the values it returned.
 */
public class CodedMessageReturnValue implements Serializable {
	private CodedMessage[] codedMessages;
	private Object returnValues;

	public CodedMessageReturnValue(CodedMessage codedMessage) {
		this(codedMessage, null);
	}

	public CodedMessageReturnValue(CodedMessage codedMessage, Object returnValues) {
		// A null message gives a null array, not an array holding null, so callers only test the
		// array for null.
		this(codedMessage == null ? null : new CodedMessage[] {codedMessage}, returnValues);
	}

	/**
	 * The array is kept as given, and it may be null.
	 */
	public CodedMessageReturnValue(CodedMessage[] codedMessages, Object returnValues) {
		this.codedMessages = codedMessages;
		this.returnValues = returnValues;
	}

	/**
	 * @return the messages, or null when there are none
	 */
	public CodedMessage[] getCodedMessages() {
		return codedMessages;
	}

	public Object getReturnValues() {
		return returnValues;
	}

	public void setReturnValues(Object returnValues) {
		this.returnValues = returnValues;
	}
}
