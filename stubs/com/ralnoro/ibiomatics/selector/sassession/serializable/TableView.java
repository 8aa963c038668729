/*
 * Stand-in for the table view value object of the remote compute session's client API
 * (a product not available here). It carries what a saved table view is made of: the
 * file that initializes the view, the id of the transform that builds it and the data
 * files that contribute to it.
 */
package com.ralnoro.ibiomatics.selector.sassession.serializable;

import com.ralnoro.ibiomatics.selector.fileinfo.FileInfo;

import java.io.Serializable;

public class TableView implements Serializable {

	private FileInfo viewInitializationFileInfo = null;
	private String transformID = null;
	private FileInfo[] contributingFiles = null;

	public TableView(FileInfo viewInitializationFileInfo, String transformID, FileInfo[] contributingFiles) {
		this.viewInitializationFileInfo = viewInitializationFileInfo;
		this.transformID = transformID;
		this.contributingFiles = contributingFiles;
	}

	public FileInfo getViewInitializationFileInfo() {
		return viewInitializationFileInfo;
	}

	public String getTransformID() {
		return transformID;
	}

	public FileInfo[] getContributingFiles() {
		return contributingFiles;
	}
}
