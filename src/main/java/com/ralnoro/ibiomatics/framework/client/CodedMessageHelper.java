package com.ralnoro.ibiomatics.framework.client;

import com.ralnoro.ibiomatics.common.CodedMessage;
import com.ralnoro.ibiomatics.common.CodedMessageReturnValue;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Text and dialogs for the coded messages a server call returns.
 */
public class CodedMessageHelper {
	/**
	 * Returns the texts of the messages of a return value joined by sep; "" when there are none.
	 */
	public static String getMessages(CodedMessageReturnValue cmrv, String sep) {
		return (cmrv == null) ? "" : join(cmrv.getCodedMessages(), sep);
	}

	/**
	 * Returns the highest message type (0 information, 1 note, 3 warning, 4 error); 0 when there
	 * are no messages.
	 */
	public static int getMostSeriousType(CodedMessage[] msgs) {
		// Starting at 0 means a null or empty array, or one holding only nulls, yields 0.
		int type = 0;
		for (int i = 0; msgs != null && i < msgs.length; i++) {
			if (msgs[i] != null && msgs[i].getMessageType() > type)
				type = msgs[i].getMessageType();
		}
		return type;
	}

	public static void showMessageDialog(Component parent, String title, CodedMessage msg) {
		// A null message becomes a null array, so no dialog is shown.
		showMessageDialog(parent, title, (msg == null) ? null : new CodedMessage[] { msg });
	}

	/**
	 * Shows the messages in one dialog, as an error, warning or information after the most
	 * serious of them. Nothing is shown when there are no messages.
	 */
	public static void showMessageDialog(Component parent, String title, CodedMessage[] msgs) {
		if (msgs == null || msgs.length == 0)
			return;
		int type = getMostSeriousType(msgs);
		// Type 4 or above shows as an error and 3 as a warning; 0, 1 and 2 show as information.
		int dialogType = (type >= 4) ? JOptionPane.ERROR_MESSAGE : ((type == 3) ? JOptionPane.WARNING_MESSAGE : JOptionPane.INFORMATION_MESSAGE);
		JOptionPane.showMessageDialog(parent, join(msgs, "\n"), title, dialogType);
	}

	private static String join(CodedMessage[] msgs, String sep) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; msgs != null && i < msgs.length; i++) {
			// Null entries are skipped without an extra separator, so {a, null, b} joined by ", "
			// gives "a, b".
			if (msgs[i] == null)
				continue;
			if (text.length() > 0)
				text.append(sep);
			text.append(msgs[i].getDefaultMessage());
		}
		return text.toString();
	}
}
