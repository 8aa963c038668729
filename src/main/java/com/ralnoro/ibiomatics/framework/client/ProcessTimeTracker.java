package com.ralnoro.ibiomatics.framework.client;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Progress window for a run of a known number of steps, with status lines above the bar. Built
 * non-modal (modal false), setVisible() returns at once, so the caller's work goes on while it
 * shows; addStatusMsg may be called from any thread.
 */
public class ProcessTimeTracker extends JDialog {
	private JProgressBar progressBar = null;
	private JTextArea statusArea = null;

	public ProcessTimeTracker(Component parent, String title, int total, boolean modal) {
		super(JOptionPane.getFrameForComponent(parent), title, modal);
		// The bar runs from 0 to total; a step outside that range is clamped by the bar's model.
		progressBar = new JProgressBar(0, total);
		progressBar.setStringPainted(true);
		statusArea = new JTextArea(2, 40);
		statusArea.setEditable(false);
		statusArea.setOpaque(false);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(statusArea, BorderLayout.CENTER);
		panel.add(progressBar, BorderLayout.SOUTH);
		getContentPane().add(panel);
		pack();
	}

	public void setVisible() {
		setVisible(true);
	}

	public void setInVisible() {
		setVisible(false);
		// Also disposes the window, releasing its native resources.
		dispose();
	}

	/**
	 * Shows the lines as the current status and moves the bar to the given step.
	 */
	public void addStatusMsg(final String[] lines, final int step) {
		// Swing components must only be changed on the event thread, which is why any thread may
		// call this.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				StringBuffer text = new StringBuffer();
				for (int i = 0; lines != null && i < lines.length; i++) {
					if (i > 0)
						text.append('\n');
					text.append(lines[i]);
				}
				statusArea.setText(text.toString());
				// The area grows to fit every line but never shrinks, so the window keeps the
				// largest size it has needed.
				if (lines != null && lines.length > statusArea.getRows()) {
					statusArea.setRows(lines.length);
					pack();
				}
				progressBar.setValue(step);
			}
		});
	}
}
