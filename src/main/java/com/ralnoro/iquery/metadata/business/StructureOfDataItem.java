package com.ralnoro.iquery.metadata.business;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;

/**
 * StructureOfDataItem lists the data descriptions essentially
 * for modeling reasons such as whether a data represents a measure
 * or a dimension.
 */
public class StructureOfDataItem
{
	/**
	 * Display text is loaded from the resource bundle during class initialization, while the
	 * persisted form stays fixed.
	 */
	public static final StructureOfDataItem STRUCTURE_COLUMN    = new StructureOfDataItem(IQMetadataResourceBundle.getStringResource("StructureOfDataItem.Column.txt") ,"STRUCTURE_COLUMN"); //NOI18N
	public static final StructureOfDataItem STRUCTURE_DIMENSION = new StructureOfDataItem(IQMetadataResourceBundle.getStringResource("StructureOfDataItem.Dimension.txt"),"STRUCTURE_DIMENSION"); //NOI18N
	public static final StructureOfDataItem STRUCTURE_HIERARCHY = new StructureOfDataItem(IQMetadataResourceBundle.getStringResource("StructureOfDataItem.Hierarchy.txt"),"STRUCTURE_HIERARCHY"); //NOI18N
	public static final StructureOfDataItem STRUCTURE_LEVEL     = new StructureOfDataItem(IQMetadataResourceBundle.getStringResource("StructureOfDataItem.Level.txt"),    "STRUCTURE_LEVEL"); //NOI18N
	public static final StructureOfDataItem STRUCTURE_MEASURE   = new StructureOfDataItem(IQMetadataResourceBundle.getStringResource("StructureOfDataItem.Measure.txt"),  "STRUCTURE_MEASURE"); //NOI18N

	private String typeValue;
	private String persistentForm;

	private StructureOfDataItem(String typeValue, String persistentForm)
	{
		this.typeValue = typeValue;
		this.persistentForm = persistentForm;
	}

	/**
	 * Returns the localized display text, not the persisted form, so it must not be used for
	 * storage.
	 */
	public String toString()
	{
		return this.typeValue;
	}

	/**
	 * Every structure except STRUCTURE_COLUMN counts as OLAP, so a new constant added here is OLAP
	 * unless this check is changed.
	 */
	public boolean isOLAP()
	{
		return (this != STRUCTURE_COLUMN);
	}

	/**
	 * Get the string that is used to persist this enum
	 * @return persistent form of this enum
	 */
	public String getPersistentForm()
	{
		return persistentForm;
	}

	/**
	 * Return the enum based on the string presented in the persistentForm
	 * as returned by getPersistentForm();
	 *
	 * @param persistForm persisted string form of an enum
	 * @return enum instance corresponding to the persisted string form.
	 */
	public static StructureOfDataItem fromPersistentForm(String persistForm)
	{
		StructureOfDataItem strucDI = null;
		if ( STRUCTURE_COLUMN.getPersistentForm().equals(persistForm) )
		  {
		  strucDI = STRUCTURE_COLUMN;
		  }
		else if ( STRUCTURE_DIMENSION.getPersistentForm().equals(persistForm) )
		  {
		  strucDI = STRUCTURE_DIMENSION;
		  }
		else if ( STRUCTURE_HIERARCHY.getPersistentForm().equals(persistForm) )
		  {
		  strucDI = STRUCTURE_HIERARCHY;
		  }
		else if ( STRUCTURE_LEVEL.getPersistentForm().equals(persistForm) )
		  {
		  strucDI = STRUCTURE_LEVEL;
		  }
		else if ( STRUCTURE_MEASURE.getPersistentForm().equals(persistForm) )
		  {
		  strucDI = STRUCTURE_MEASURE;
		  }
		return strucDI;
	}

	/**
	 * Same as fromPersistentForm.
	 * @param persistentForm
	 */
	public static StructureOfDataItem fromString(String persistentForm)
	{
		return fromPersistentForm(persistentForm);
	}
}
