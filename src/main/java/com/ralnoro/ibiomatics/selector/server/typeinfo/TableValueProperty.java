package com.ralnoro.ibiomatics.selector.server.typeinfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The value of a table property, read for display: column headers and rows.
 */
public class TableValueProperty implements Serializable {

	private ArrayList tableHeader = null;
	private Object[][] rowData = null;

	/**
	 * Both references are kept as given, so later changes by the caller show through the getters.
	 */
	public TableValueProperty(ArrayList tableHeader, Object[][] rowData) {
		this.tableHeader = tableHeader;
		this.rowData = rowData;
	}

	public ArrayList getTableHeader() {
		return tableHeader;
	}

	public Object[][] getRowData() {
		return rowData;
	}
}
