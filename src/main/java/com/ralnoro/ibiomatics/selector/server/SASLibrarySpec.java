package com.ralnoro.ibiomatics.selector.server;

import java.io.Serializable;

/**
 * Describes one library the server offers: its libref, label, the server folder that
 * holds its files, whether users may change it and what kind of members it holds.
 */
public class SASLibrarySpec implements Serializable {

	/**
	 * A library of data sets, catalogs and programs.
	 */
	public static final int AUTOCALL_MODE_NO = 0;
	/**
	 * An autocall library: programs only.
	 */
	public static final int AUTOCALL_MODE_YES = 1;

	private String libref = null;
	private String label = null;
	private String serverPath = null;
	private boolean editable = false;
	private int autocallMode = AUTOCALL_MODE_NO;

	/**
	 * Values are stored as given; SASLibraries passes the upper-case libref, a '/'-separated path
	 * and mode 0, 1 or 2.
	 */
	public SASLibrarySpec(String libref, String label, String serverPath, boolean editable, int autocallMode) {
		this.libref = libref;
		this.label = label;
		this.serverPath = serverPath;
		this.editable = editable;
		this.autocallMode = autocallMode;
	}

	public String getLibref() {
		return libref;
	}

	public String getLabel() {
		return label;
	}

	public String getServerPath() {
		return serverPath;
	}

	public boolean getEditable() {
		return editable;
	}

	/**
	 * @return AUTOCALL_MODE_NO, AUTOCALL_MODE_YES, or 2 for a library of format catalogs
	 */
	public int getAutocallMode() {
		return autocallMode;
	}

	public String toString() {
		// For example "Analysis data(ADAM)".
		return new StringBuffer().append(label).append("(").append(libref).append(")").toString();
	}
}
