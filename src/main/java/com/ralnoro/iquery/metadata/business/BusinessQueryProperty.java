/*
 * Models the four query-level properties as singleton constants whose persisted string is the
 * constant's own name. fromPersistedForm maps a stored string back to its constant and gives null
 * when nothing matches.
 */
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryProperty {
	public static final BusinessQueryProperty RETURN_DISTINCT_VALUES = new BusinessQueryProperty("RETURN_DISTINCT_VALUES");
	public static final BusinessQueryProperty EXCLUDE_EMPTY_DATA = new BusinessQueryProperty("EXCLUDE_EMPTY_DATA");
	public static final BusinessQueryProperty BUSINESS_QUERY_OLAP_SORT_PRECEDENCE = new BusinessQueryProperty("BUSINESS_QUERY_OLAP_SORT_PRECEDENCE");
	public static final BusinessQueryProperty RETURN_UNFORMATTED_DATA = new BusinessQueryProperty("RETURN_UNFORMATTED_DATA");

	private String _value;

	private BusinessQueryProperty(String value) {
		_value = value;
	}

	public String toString() {
		// Delegates so that display text and persisted text cannot drift apart.
		return getPersistedForm();
	}

	public String getPersistedForm() {
		return _value;
	}

	/**
	 * Uses case-sensitive equals, unlike the action-type lookups, so "exclude_empty_data" gives
	 * null. A null input fails every equals check and also gives null.
	 */
	public static BusinessQueryProperty fromPersistedForm(String persistedForm) {
		BusinessQueryProperty property = null;
		if (RETURN_DISTINCT_VALUES.getPersistedForm().equals(persistedForm)) {
			property = RETURN_DISTINCT_VALUES;
		}
		else if (EXCLUDE_EMPTY_DATA.getPersistedForm().equals(persistedForm)) {
			property = EXCLUDE_EMPTY_DATA;
		}
		else if (RETURN_UNFORMATTED_DATA.getPersistedForm().equals(persistedForm)) {
			property = RETURN_UNFORMATTED_DATA;
		}
		else if (BUSINESS_QUERY_OLAP_SORT_PRECEDENCE.getPersistedForm().equals(persistedForm)) {
			property = BUSINESS_QUERY_OLAP_SORT_PRECEDENCE;
		}
		// Null when none of the four strings matched exactly.
		return property;
	}
}
