/*
 * Enumerates every action a data item can carry as singleton constants, each holding one uppercase
 * string that is both its display text and its persisted form. Three public lists group the usage,
 * step and sort-direction constants so that callers can test membership or iterate over a
 * category. The constructor is private, so only these nineteen instances exist, and == comparison
 * holds. fromPersistentForm maps a stored string back to its constant and returns null if nothing
 * matches.
 */
package com.ralnoro.iquery.metadata.business;

public class DataItemActionType {

	/**
	 * Unlike the business-query action type, each string here is identical to its field name.
	 */
	public static final DataItemActionType STEP_MEMBER_FILTER = new DataItemActionType("STEP_MEMBER_FILTER");
	public static final DataItemActionType STEP_DATABASED_FILTER = new DataItemActionType("STEP_DATABASED_FILTER");
	public static final DataItemActionType STEP_RANK = new DataItemActionType("STEP_RANK");
	public static final DataItemActionType STEP_NAVIGATE = new DataItemActionType("STEP_NAVIGATE");
	public static final DataItemActionType SORT_ASCENDING = new DataItemActionType("SORT_ASCENDING");
	public static final DataItemActionType SORT_DESCENDING = new DataItemActionType("SORT_DESCENDING");
	public static final DataItemActionType SORT_HIERARCHICAL_ASCENDING = new DataItemActionType("SORT_HIERARCHICAL_ASCENDING");
	public static final DataItemActionType SORT_HIERARCHICAL_DESCENDING = new DataItemActionType("SORT_HIERARCHICAL_DESCENDING");
	public static final DataItemActionType SORT_NONE = new DataItemActionType("SORT_NONE");
	public static final DataItemActionType SORT_CRITERIA = new DataItemActionType("SORT_CRITERIA");
	public static final DataItemActionType USAGE_DETAIL = new DataItemActionType("USAGE_DETAIL");
	public static final DataItemActionType USAGE_CATEGORY = new DataItemActionType("USAGE_CATEGORY");
	public static final DataItemActionType USAGE_AGGREGATE = new DataItemActionType("USAGE_AGGREGATE");
	public static final DataItemActionType TOTAL = new DataItemActionType("TOTAL");
	public static final DataItemActionType OTHER_CALCULATED_MEMBER = new DataItemActionType("OTHER_CALCULATED_MEMBER");
	public static final DataItemActionType OTHER_ALL_ROWS_INCLUDED = new DataItemActionType("OTHER_ALL_ROWS_INCLUDED");
	public static final DataItemActionType OTHER_EXPRESSION = new DataItemActionType("OTHER_EXPRESSION");
	public static final DataItemActionType OTHER_FORMAT = new DataItemActionType("OTHER_FORMAT");
	public static final DataItemActionType OTHER_LOOKUP = new DataItemActionType("OTHER_LOOKUP");

	/**
	 * Static initializers run in textual order, so these lists must stay below the constants;
	 * moved above them, their add calls would insert null.
	 */
	public static final java.util.List ALL_USAGE_ACTIONS = new java.util.ArrayList();

	static {
		// Holds three entries; TOTAL and the OTHER_ constants are in no group list.
		ALL_USAGE_ACTIONS.add(USAGE_DETAIL);
		ALL_USAGE_ACTIONS.add(USAGE_CATEGORY);
		ALL_USAGE_ACTIONS.add(USAGE_AGGREGATE);
	}

	/**
	 * Holds the four STEP_ constants in declaration order.
	 */
	public static final java.util.List ALL_STEP_ACTIONS = new java.util.ArrayList();

	static {
		ALL_STEP_ACTIONS.add(STEP_MEMBER_FILTER);
		ALL_STEP_ACTIONS.add(STEP_DATABASED_FILTER);
		ALL_STEP_ACTIONS.add(STEP_RANK);
		ALL_STEP_ACTIONS.add(STEP_NAVIGATE);
	}

	public static final java.util.List ALL_SORT_TYPE_ACTIONS = new java.util.ArrayList();

	static {
		// SORT_CRITERIA is not added, so this list holds five entries, and code testing it will
		// not treat sort criteria as a sort direction.
		ALL_SORT_TYPE_ACTIONS.add(SORT_ASCENDING);
		ALL_SORT_TYPE_ACTIONS.add(SORT_DESCENDING);
		ALL_SORT_TYPE_ACTIONS.add(SORT_HIERARCHICAL_ASCENDING);
		ALL_SORT_TYPE_ACTIONS.add(SORT_HIERARCHICAL_DESCENDING);
		ALL_SORT_TYPE_ACTIONS.add(SORT_NONE);
	}

	/**
	 * Set once by the constructor and returned by both toString and getPersistentForm.
	 */
	private String type;

	private DataItemActionType(String type) {
		this.type = type;
	}

	/**
	 * Gives the raw persisted key, not a localized label.
	 */
	public String toString() {
		return type;
	}

	public String getPersistentForm() {
		return type;
	}

	/**
	 * Compares case-insensitively against each of the nineteen constants, so "usage_detail" gives
	 * USAGE_DETAIL. A null or unrecognised string fails every check and gives null, and callers
	 * must handle that.
	 */
	public static DataItemActionType fromPersistentForm(String persistentForm) {
		DataItemActionType type = null;

		// The strings are all distinct, so the order of the branches does not affect the result.
		if (STEP_MEMBER_FILTER.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_MEMBER_FILTER;
		}
		else if (STEP_DATABASED_FILTER.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_DATABASED_FILTER;
		}
		else if (STEP_RANK.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_RANK;
		}
		else if (STEP_NAVIGATE.toString().equalsIgnoreCase(persistentForm)) {
			type = STEP_NAVIGATE;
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
		else if (USAGE_DETAIL.toString().equalsIgnoreCase(persistentForm)) {
			type = USAGE_DETAIL;
		}
		else if (USAGE_CATEGORY.toString().equalsIgnoreCase(persistentForm)) {
			type = USAGE_CATEGORY;
		}
		else if (USAGE_AGGREGATE.toString().equalsIgnoreCase(persistentForm)) {
			type = USAGE_AGGREGATE;
		}
		else if (TOTAL.toString().equalsIgnoreCase(persistentForm)) {
			type = TOTAL;
		}
		else if (OTHER_CALCULATED_MEMBER.toString().equalsIgnoreCase(persistentForm)) {
			type = OTHER_CALCULATED_MEMBER;
		}
		else if (OTHER_ALL_ROWS_INCLUDED.toString().equalsIgnoreCase(persistentForm)) {
			type = OTHER_ALL_ROWS_INCLUDED;
		}
		else if (OTHER_EXPRESSION.toString().equalsIgnoreCase(persistentForm)) {
			type = OTHER_EXPRESSION;
		}
		else if (OTHER_FORMAT.toString().equalsIgnoreCase(persistentForm)) {
			type = OTHER_FORMAT;
		}
		else if (OTHER_LOOKUP.toString().equalsIgnoreCase(persistentForm)) {
			type = OTHER_LOOKUP;
		}

		// Null when no branch matched.
		return type;
	}
}
