/*
 * Starts a Swing window that hosts a SelectorExporter backed by a SelectorController, and keeps
 * the window's size and location in user Preferences between runs. main builds the frame through
 * the argument constructor. That constructor creates the controller first and exits the process if
 * this fails, then registers a timeout listener and places the exporter in the content pane. main
 * then sizes and positions the frame from stored preferences, or from resource defaults, and shows
 * it. Every shutdown path goes through close: the exit action, the window closing and a timeout
 * shutdown.
 */
package com.ralnoro.ibiomatics.selector.client;

import com.ralnoro.ibiomatics.framework.client.Application;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownEvent;
import com.ralnoro.ibiomatics.framework.client.ApplicationTimeoutShutdownListenerAdapter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SelectorExporterApplet extends Application {
	private final static String CLASS_NAME = SelectorExporterApplet.class.getName();
	/**
	 * Simple class name plus a dot, "SelectorExporterApplet.", used both as the preferences node
	 * name and as the resource key prefix.
	 */
	final static String MAIN_RESOURCE_TAG = new StringBuffer().append(CLASS_NAME.substring(CLASS_NAME.lastIndexOf('.') + 1)).append(".").toString();
	final static Log logger = LogFactory.getLog(CLASS_NAME);

	private JRootPane root;
	private Container contPane;
	SelectorExporter selectorExporter;
	SelectorController selectorController;

	public AbstractAction actionFileExit = new AbstractAction() {
		public void actionPerformed(ActionEvent e) {
			close(false);
		}
	};

	/**
	 * Geometry is saved before anything is released, so it is kept even if closing a component
	 * fails. The exporter is closed before the controller it was built with, and each field is
	 * nulled after its close.
	 */
	public void close(boolean forceClose) {
        // Remember the frame location and size for the next start
        Preferences selPrefs = Preferences.userNodeForPackage(SelectorExporterApplet.class).node(MAIN_RESOURCE_TAG);
        // Stored as "x,y"; a frame at 100,50 is saved as "100,50" and split at the comma again in
        // main.
        selPrefs.put("MAIN_FRAME_LOCATION", new StringBuffer().append(String.valueOf(this.getX())).append(",").append(String.valueOf(this.getY())).toString());
        selPrefs.put("MAIN_FRAME_SIZE", new StringBuffer().append(String.valueOf(this.getWidth())).append(",").append(String.valueOf(this.getHeight())).toString());

		try {
			if (selectorExporter != null) {
				selectorExporter.close();
				selectorExporter = null;
			}

			if (selectorController != null) {
				selectorController.close();
				selectorController = null;
			}
		}

		catch (Exception ex) {
			logger.error("", ex);
		}

		System.exit(0);
	}

	public SelectorExporterApplet() {
	}

	public SelectorExporterApplet(String[] args) {
		super(args);

		// Routes the window's close button through the same save-and-exit path as the exit action.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				actionFileExit.actionPerformed(null);
			}
		});

		root = getRootPane();
		contPane = root.getContentPane();

		setMainTitle(this, RB.getStringResource("SelectorExporterApplet.app.main.title.txt"));
		contPane.setLayout(new BorderLayout());

		try {
			// The controller gets its own copy of the inherited command-line arguments; any
			// failure here is fatal to startup.
			selectorController = new SelectorController(new Hashtable(commandLineArguments), null);
            selectorController.getApplicationFactory().addApplicationTimeoutShutdownListener(new ApplicationTimeoutShutdownListenerAdapter() {
                public void timeoutShutdownWarning(ApplicationTimeoutShutdownEvent e) {
                    // The event data is cast to an int array, and its first two elements are
                    // passed on with this frame as the owner.
                    selectorController.getApplicationFactory().handleTimeoutWarning(SelectorExporterApplet.this, ((int[])e.getData())[0], ((int[])e.getData())[1]);
                }
                public void timeoutShutdown(ApplicationTimeoutShutdownEvent e) {
                    close(true);
                }
            });
		}

		catch (Exception ex) {
			logger.error("Error creating SelectorController.", ex);
			this.selectorController = null;
			JOptionPane.showMessageDialog(root.getGlassPane(), new StringBuffer().append("The application failed to initialize.  A severe error occurred trying to connect to the server.\n\n").append(ex.getMessage()).toString(), "Error", JOptionPane.ERROR_MESSAGE);
			// Exiting here means the exporter below is never built without a controller.
			System.exit(0);
		}

		// The exporter receives a separate copy of the arguments plus the controller created
		// above.
		selectorExporter = new SelectorExporter(new Hashtable(this.commandLineArguments), this.selectorController);
		// Clearing the pane first leaves the exporter as its only child; updateUI then refreshes
		// the whole root pane.
		contPane.removeAll();
		contPane.add(selectorExporter);
		(this.root).updateUI();
		splashWindow.close();
	}

	public static void main(String[] args) {
		SelectorExporterApplet se = new SelectorExporterApplet(args);
		Preferences selPrefs = Preferences.userNodeForPackage(SelectorExporterApplet.class).node(MAIN_RESOURCE_TAG);
        // Without a stored value the resource default is used; either way the text is
        // "width,height", so "800,600" gives x=800 and y=600.
        String tmpString = selPrefs.get("MAIN_FRAME_SIZE", RB.getStringResource(MAIN_RESOURCE_TAG, "defaultApplicationSize.txt"));
        int x = Integer.parseInt(tmpString.substring(0, tmpString.indexOf(',')));
        int y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',') + 1));
        logger.debug(new StringBuffer().append(SelectorExporterApplet.class).append(" frame size = ").append(tmpString).append(" = ").append(x).append(", ").append(y).toString());

        se.setSize(x, y);
        tmpString = selPrefs.get("MAIN_FRAME_LOCATION", RB.getStringResource(MAIN_RESOURCE_TAG, "defaultApplicationLocation.txt"));
        logger.debug(new StringBuffer().append(SelectorExporterApplet.class).append(" frame location = ").append(tmpString).append(" = ").append(x).append(", ").append(y).toString());
        // The location may be the literal "center", in any case, which centres the frame on
        // screen; any other value is parsed as "x,y".
        if ("center".equalsIgnoreCase(tmpString)) {
        	se.setLocationRelativeTo(null);
        }
        else {
            x = Integer.parseInt(tmpString.substring(0, tmpString.indexOf(',')));
            y = Integer.parseInt(tmpString.substring(tmpString.indexOf(',') + 1));
            se.setLocation(x, y);
        }
        se.show();
	}
}
