package com.ralnoro.ibiomatics.selector.fileinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A set of files taken from one container: all files passing the filters
 * (set type 0), only the listed files (1) or the filtered files except the
 * listed ones (2). The filters are file type ids or categories; "ALL" passes every file.
 */
public class FileInfoSet implements Serializable {
	private FileInfo sourceContainer;
	private Set filterList;
	/**
	 * Defaults to 0, so a set made by either constructor takes every file passing the filters
	 * until the type is set.
	 */
	private int setType;
	private List fileInfoList = new ArrayList();

	public FileInfoSet() {
	}

	public FileInfoSet(FileInfo sourceContainer, Set filterList) {
		this.sourceContainer = sourceContainer;
		this.filterList = filterList;
	}

	public FileInfo getSourceContainer() {
		return sourceContainer;
	}

	public void setSourceContainer(FileInfo sourceContainer) {
		this.sourceContainer = sourceContainer;
	}

	public Set getFilterList() {
		return filterList;
	}

	public void setFilterList(Set filterList) {
		this.filterList = filterList;
	}

	/**
	 * @return 0 all files, 1 the listed files, 2 all files except the listed ones
	 */
	public int getSetType() {
		return setType;
	}

	public void setSetType(int setType) {
		this.setType = setType;
	}

	/**
	 * Returns the list itself, not a copy, so adding to it fills this set; FileInfoUtils relies on
	 * that.
	 */
	public List getFileInfoList() {
		return fileInfoList;
	}

	public void setFileInfoList(List fileInfoList) {
		this.fileInfoList = fileInfoList;
	}
}
