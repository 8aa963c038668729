package com.ralnoro.ibiomatics.framework.client;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Modal message dialog with one button per option.
 */
public class MultiButtonDialog {
	/**
	 * Shows the message with one button per row of options ({label, value}) and returns the value
	 * of the button pressed. Closing the window counts as the last option, so the result is never
	 * null.
	 *
	 * @param msgType a JOptionPane message type
	 * @param defaultOption index of the button that has the focus
	 */
	public static String showDialog(Frame parent, String msg, String title, int msgType, String[][] options, int defaultOption) {
		String[] labels = new String[options.length];
		for (int i = 0; i < options.length; i++) {
			labels[i] = options[i][0];
		}
		// An out-of-range defaultOption passes null, which gives no button the initial focus.
		int chosen = JOptionPane.showOptionDialog(parent, msg, title, JOptionPane.DEFAULT_OPTION, msgType, null, labels,
				(defaultOption >= 0 && defaultOption < labels.length) ? labels[defaultOption] : null);
		// Closing the window returns CLOSED_OPTION (-1), which maps to the last row of options.
		if (chosen < 0)
			chosen = options.length - 1;
		return options[chosen][1];
	}
}
