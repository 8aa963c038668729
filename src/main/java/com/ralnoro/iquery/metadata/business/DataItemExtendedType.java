/*
 * Represents the extended types of a data item as two singletons that each register in a shared
 * map under their persistent form. fromPersistentForm does a case-sensitive map lookup, while
 * toString returns a localized label fetched by resource key.
 */
package com.ralnoro.iquery.metadata.business;

public class DataItemExtendedType {
	// Declared before the instances so their constructors can register in it
	private static final java.util.Map map = new java.util.HashMap();

	public static final DataItemExtendedType NONE = new DataItemExtendedType("None", "DataItemExtendedType.None.txt");
	public static final DataItemExtendedType CURRENCY = new DataItemExtendedType("Currency", "DataItemExtendedType.Currency.txt");

	private String persistentForm;
	private String visualKey;

	/**
	 * Keyed by persistentForm, so a second constant with the same string would replace the first
	 * in the map.
	 */
	private DataItemExtendedType(String persistentForm, String visualKey) {
		this.persistentForm = persistentForm;
		this.visualKey = visualKey;
		map.put(persistentForm, this);
	}

	public String getPersistentForm() {
		return persistentForm;
	}

	/**
	 * An exact-case lookup: "currency" gives null, while "Currency" gives CURRENCY.
	 */
	public static DataItemExtendedType fromPersistentForm(String persistentForm) {
		DataItemExtendedType type = null;
		if (persistentForm != null) {
			type = (DataItemExtendedType) map.get(persistentForm);
		}
		return type;
	}

	/**
	 * Returns localized text from the resource bundle, so use getPersistentForm, not toString, for
	 * anything that is stored or compared.
	 */
	public String toString() {
		return com.ralnoro.iquery.metadata.IQMetadataResourceBundle.getStringResource(visualKey);
	}
}
