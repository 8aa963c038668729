/*
 * A non-modal dialog showing a label and an indeterminate progress bar while folder information is
 * retrieved. addProcess puts the current process name into the label. The Cancel button only hides
 * the dialog, so the same instance can be shown again with setVisible, while the Esc key goes
 * through EscapeKeyAction and disposes it.
 */
package com.ralnoro.ibiomatics.selector.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

public class ProcessTimeTracker extends JDialog {
	/*
	 * Fields
	 */ 
	private JButton cancelBtn = new JButton("Cancel");
	private JProgressBar progressBar = null;
	private JLabel processLabel = null;

	/*
	 * Construction
	 */
	public ProcessTimeTracker(Frame frame) {
		// Passing false makes the dialog non-modal, so showing it does not block the caller.
		super(frame, "Retrieving folder information...", false);
		progressBar = new JProgressBar();
		// The bar is indeterminate because no step count or amount of work is known.
		progressBar.setIndeterminate(true);

		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setInVisible();

			}
		});

		// Closing Actions For Dialog
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(
				KeyEvent.VK_ESCAPE, 0, false);
		Action escapeAction = new EscapeKeyAction(this);
		// The binding works whenever the dialog's window has focus, whichever child holds the
		// focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		JPanel panel = new JPanel(new BorderLayout());
		JPanel topPanel = new JPanel(new BorderLayout());
		JPanel bottomPanel = new JPanel();

		processLabel = new JLabel();
		topPanel.add(processLabel, BorderLayout.CENTER);
		topPanel.add(progressBar, BorderLayout.SOUTH);

		bottomPanel.add(cancelBtn);

		panel.add(topPanel, BorderLayout.CENTER);
		panel.add(bottomPanel,BorderLayout.SOUTH);
		getContentPane().add(panel);
		// The size is fixed instead of packed, so a long process name in the label may be cut off.
		setSize(new Dimension(410, 150));
	}

	/**
	 * Makes the dialog visible
	 */
	public void setVisible() {
		setVisible(true);
	}

	public void setInVisible(){
		setVisible(false);
	}

	public synchronized void addProcess(String processName){
		processLabel.setText("Retrieving information for: "+processName);
	}

	/**
	 * Does nothing.
	 * @param processName
	 */
	public synchronized void removeProcess(String processName, String startTime){

	}
}
