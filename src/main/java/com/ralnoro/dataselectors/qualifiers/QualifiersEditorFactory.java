package com.ralnoro.dataselectors.qualifiers;

import com.ralnoro.dataselectors.filters.RB;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.swing.dataselectors.editors.QualifiersEditorInterface;

import java.util.Locale;

/**
 * Makes the editor that chooses the qualifier members of an OLAP data-based filter.
 */
public class QualifiersEditorFactory
{
	/**
	 * The qualifier editor for the query's cube, its texts set and titled with the given title.
	 */
	public static QualifiersEditorInterface newSwingEditor(BusinessQuery businessQuery, String title)
	{
		QualifiersEditorInterface editor = new QualifiersSelectorAdapter(businessQuery);
		// The texts are looked up in the default locale under the QualifiersEditorBQ. prefix.
		setProperties(editor, "QualifiersEditorBQ.", Locale.getDefault());
		// This must come after setProperties so the title replaces the bundle's items label; a
		// null title keeps that label.
		if (title != null) {
			editor.itemsLabel(title);
		}
		return editor;
	}

	/**
	 * Sets the editor's texts from the filters bundle, under the given key prefix.
	 */
	public static void setProperties(QualifiersEditorInterface editor, String prefix, Locale locale)
	{
		// Each key is the prefix followed by the text name, looked up in the given locale.
		editor.itemLabel(RB.getStringResource(prefix, "itemLabel.txt", locale));
		editor.itemsLabel(RB.getStringResource(prefix, "itemsLabel.txt", locale));
		editor.itemsNameColumnLabel(RB.getStringResource(prefix, "itemsNameColumnLabel.txt", locale));
		editor.itemsValueColumnLabel(RB.getStringResource(prefix, "itemsValueColumnLabel.txt", locale));
		editor.clearButtonText(RB.getStringResource(prefix, "clearButtonText.txt", locale));
	}
}
