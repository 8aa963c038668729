/*
 * Modal dialog that builds one labelled input field per parameter row, blocks in show() until the
 * user closes it, and then hands back copies of the rows holding the typed values. The constructor
 * lays out prompts and fields in a GridBag. OK clears isCanceled before disposing.
 * getUserInfoAsArray reads fields by the same index as parms, so it is meant to be called after
 * show() returns.
 */
package com.ralnoro.ibiomatics.framework.client;

import com.ralnoro.ibiomatics.nls.Utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Modal dialog asking the user for values, one row per parameter {name, prompt, value,
 * "password"|"text"}. isCanceled stays true unless OK is pressed.
 */
public class UserSuppliedInfoDialog extends JDialog {
	/**
	 * Public and read by the caller after show() returns; only the OK button sets it false, so
	 * Cancel and closing the window both leave it true.
	 */
	public boolean isCanceled = true;

	private String[][] parms = null;
	/**
	 * fields[i] is the input for parms[i]; the constructor sizes both arrays to the same length.
	 */
	private JTextField[] fields = null;

	public UserSuppliedInfoDialog(Frame owner, String msg, String title, String[][] parms) {
		super(owner, title, true);
		// A null parms becomes an empty array, so the dialog shows no fields and
		// getUserInfoAsArray returns an empty array.
		this.parms = (parms == null) ? new String[0][] : parms;

		JPanel fieldPanel = new JPanel(new GridBagLayout());
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		// The optional message spans both columns and pushes the parameter rows one grid row down.
		if (msg != null) {
			gbc.gridwidth = 2;
			fieldPanel.add(new JLabel(msg), gbc);
			gbc.gridwidth = 1;
			gbc.gridy++;
		}
		fields = new JTextField[this.parms.length];
		// Each row puts its prompt in column 0 at natural width and its field in column 1, which
		// takes all extra width; every row needs at least four entries because index 3 is read.
		for (int i = 0; i < this.parms.length; i++, gbc.gridy++) {
			gbc.gridx = 0;
			gbc.fill = GridBagConstraints.NONE;
			gbc.weightx = 0;
			fieldPanel.add(new JLabel(this.parms[i][1]), gbc);
			// The kind is compared ignoring case, so "PASSWORD" also masks input; any other value,
			// null included, gives a plain text field. Index 2 is the initial value.
			fields[i] = "password".equalsIgnoreCase(this.parms[i][3]) ? new JPasswordField(this.parms[i][2], 20) : new JTextField(this.parms[i][2], 20);
			gbc.gridx = 1;
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1;
			fieldPanel.add(fields[i], gbc);
		}

		JButton okButton = new JButton(Utils.getCommonStringResource("Ok.txt"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Set before dispose(), because disposing ends the modal setVisible call in show()
				// and the caller reads the flag right after.
				isCanceled = false;
				dispose();
			}
		});
		JButton cancelButton = new JButton(Utils.getCommonStringResource("Cancel.txt"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Enter in any field triggers OK.
		getRootPane().setDefaultButton(okButton);
		// Closing the window disposes the dialog without touching isCanceled.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
	}

	/**
	 * Shows the dialog next to the given component (the owner when it is not one) and returns
	 * when the user has closed it.
	 */
	public void show(Object relativeTo) {
		// A non-Component argument, such as null, centres the dialog on the owner instead.
		setLocationRelativeTo((relativeTo instanceof Component) ? (Component) relativeTo : getOwner());
		setVisible(true);
	}

	/**
	 * Returns the parameter rows with the values the user entered.
	 */
	public String[][] getUserInfoAsArray() {
		String[][] info = new String[parms.length][];
		for (int i = 0; i < parms.length; i++) {
			// Each row is cloned so the caller's parms keep their original values; only entry 2 is
			// replaced.
			info[i] = (String[]) parms[i].clone();
			// A password field's char array is read through getPassword() and turned into a
			// String.
			info[i][2] = (fields[i] instanceof JPasswordField) ? new String(((JPasswordField) fields[i]).getPassword()) : fields[i].getText();
		}
		return info;
	}
}
