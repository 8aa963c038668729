/*
 * Defines a closed set of business-query action types as shared singleton constants, each carrying
 * one uppercase string that serves as both its display text and its persisted form. The
 * constructor is private, so the constants declared here are the only instances, and callers can
 * compare them with ==. fromPersistentForm turns a stored string back into the matching constant
 * by checking all eighteen in turn. It returns null for anything it does not recognise.
 */
package com.ralnoro.iquery.metadata.business;

public class BusinessQueryActionType {

	/**
	 * Every constant's string is distinct, so the order of the checks in fromPersistentForm never
	 * changes which constant matches.
	 */
	public static final BusinessQueryActionType STEP_DATABASED_FILTER = new BusinessQueryActionType("STEP_DATABASED_FILTER");
	public static final BusinessQueryActionType STEP_RANK = new BusinessQueryActionType("STEP_RANK");
	public static final BusinessQueryActionType RESULT_ITEM = new BusinessQueryActionType("RESULT_ITEM");
	public static final BusinessQueryActionType FILTER_ITEM = new BusinessQueryActionType("FILTER_ITEM");
	public static final BusinessQueryActionType FORMAT_EMPTY = new BusinessQueryActionType("FORMAT_EMPTY");
	public static final BusinessQueryActionType SORT_ORDER_PRECEDENCE = new BusinessQueryActionType("SORT_ORDER_PRECEDENCE");
	public static final BusinessQueryActionType SORT_CRITERIA = new BusinessQueryActionType("SORT_CRITERIA");
	public static final BusinessQueryActionType SORT_ASCENDING = new BusinessQueryActionType("SORT_ASCENDING");
	public static final BusinessQueryActionType SORT_DESCENDING = new BusinessQueryActionType("SORT_DESCENDING");
	public static final BusinessQueryActionType SORT_HIERARCHICAL_ASCENDING = new BusinessQueryActionType("SORT_HIERARCHICAL_ASCENDING");
	public static final BusinessQueryActionType SORT_HIERARCHICAL_DESCENDING = new BusinessQueryActionType("SORT_HIERARCHICAL_DESCENDING");
	public static final BusinessQueryActionType SORT_NONE = new BusinessQueryActionType("SORT_NONE");
	public static final BusinessQueryActionType SOLVE_ORDER_PRECEDENCE = new BusinessQueryActionType("SOLVE_ORDER_PRECEDENCE");
	/**
	 * The four PROPERTY_ constants store strings without the "PROPERTY_" prefix, so the field name
	 * is not the text that gets persisted or looked up.
	 */
	public static final BusinessQueryActionType PROPERTY_RETURN_DISTINCT_VALUES = new BusinessQueryActionType("RETURN_DISTINCT_VALUES");
	public static final BusinessQueryActionType PROPERTY_EXCLUDE_EMPTY_DATA = new BusinessQueryActionType("EXCLUDE_EMPTY_DATA");
	public static final BusinessQueryActionType PROPERTY_RETURN_UNFORMATTED_DATA = new BusinessQueryActionType("RETURN_FORMATTED_DATA");
	public static final BusinessQueryActionType PROPERTY_BUSINESS_QUERY_OLAP_SORT_PRECEDENCE = new BusinessQueryActionType("BUSINESS_QUERY_OLAP_SORT_PRECEDENCE");
	public static final BusinessQueryActionType TOTAL = new BusinessQueryActionType("TOTAL");

	/**
	 * Holds the string given at construction; it is never reassigned, and both toString and
	 * getPersistentForm return it.
	 */
	private String type;

	/**
	 * Private, so no code outside this class can add members to the set; a new action type means a
	 * new constant here plus a branch in fromPersistentForm.
	 */
	private BusinessQueryActionType(String type) {
		this.type = type;
	}

	/**
	 * Returns the persisted string rather than a localized label, so displaying a constant shows
	 * its raw key.
	 */
	public String toString() {
		return this.type;
	}

	public String getPersistentForm() {
		return type;
	}

	/**
	 * Matches case-insensitively, so "sort_none" and "SORT_NONE" both give SORT_NONE. A null
	 * argument makes every equalsIgnoreCase call false, so it yields null just like an unknown
	 * string, and callers must check for null.
	 */
	public static BusinessQueryActionType fromPersistentForm(String persistentForm) {
		BusinessQueryActionType type = null;

		// Each branch compares against toString(), which equals getPersistentForm(), so any value
		// written with getPersistentForm reads back as the same instance.
		if (STEP_DATABASED_FILTER.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_DATABASED_FILTER;
		}
		else if (STEP_RANK.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_RANK;
		}
		else if (SORT_ORDER_PRECEDENCE.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_ORDER_PRECEDENCE;
		}
		else if (SOLVE_ORDER_PRECEDENCE.toString().equalsIgnoreCase(persistentForm)) {
			type = SOLVE_ORDER_PRECEDENCE;
		}
		else if (RESULT_ITEM.toString().equalsIgnoreCase(persistentForm)) {
			type = RESULT_ITEM;
		}
		else if (FILTER_ITEM.toString().equalsIgnoreCase(persistentForm)) {
			type = FILTER_ITEM;
		}
		else if (FORMAT_EMPTY.toString().equalsIgnoreCase(persistentForm)) {
			type = FORMAT_EMPTY;
		}
		else if (PROPERTY_RETURN_DISTINCT_VALUES.toString().equalsIgnoreCase(persistentForm)) {
			type = PROPERTY_RETURN_DISTINCT_VALUES;
		}
		else if (PROPERTY_EXCLUDE_EMPTY_DATA.toString().equalsIgnoreCase(persistentForm)) {
			type = PROPERTY_EXCLUDE_EMPTY_DATA;
		}
		else if (PROPERTY_RETURN_UNFORMATTED_DATA.toString().equalsIgnoreCase(persistentForm)) {
			type = PROPERTY_RETURN_UNFORMATTED_DATA;
		}
		else if (SORT_ASCENDING.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_ASCENDING;
		}
		else if (SORT_DESCENDING.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_DESCENDING;
		}
		else if (SORT_HIERARCHICAL_ASCENDING.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_HIERARCHICAL_ASCENDING;
		}
		else if (SORT_HIERARCHICAL_DESCENDING.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_HIERARCHICAL_DESCENDING;
		}
		else if (SORT_NONE.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_NONE;
		}
		else if (SORT_CRITERIA.toString().equalsIgnoreCase(persistentForm)) {
			type = SORT_CRITERIA;
		}
		else if (PROPERTY_BUSINESS_QUERY_OLAP_SORT_PRECEDENCE.toString().equalsIgnoreCase(persistentForm)) {
			type = PROPERTY_BUSINESS_QUERY_OLAP_SORT_PRECEDENCE;
		}
		else if (TOTAL.toString().equalsIgnoreCase(persistentForm)) {
			type = TOTAL;
		}

		// Still null when no branch matched.
		return type;
	}
}
