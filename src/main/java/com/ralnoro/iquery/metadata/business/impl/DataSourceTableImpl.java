package com.ralnoro.iquery.metadata.business.impl;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceReferencer;
import com.ralnoro.iquery.metadata.business.DataSourceTable;
import com.ralnoro.iquery.metadata.business.Reason;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Database;
import com.ralnoro.iquery.metadata.physical.SoftwareServer;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.iquery.metadata.physical.oma.OMATable;
import com.ralnoro.iquery.util.Logger;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.PhysicalTable;
import com.ralnoro.metadata.remote.Property;
import com.ralnoro.util.ListFactory;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * Class that represents DataSourceTable. Data source table is a data source
 * that has been defined in reference to a database with corresponding schema
 * and table objects.
 * 
 */
public class DataSourceTableImpl
		extends DataSourceImpl
		implements DataSourceTable {

	/**
	 * Null only for objects built by the model-only or id/name/label constructors until read()
	 * fills it; write() dereferences it without a check.
	 */
	private Database accessingDatabase = null;
	private Table table = null;		 
	/**
	 * Holds QualifiedColumnImpl wrappers bound to this data source, one per column of the table;
	 * getColumns() hands out a copy, so callers cannot change it.
	 */
	private List columns = ListFactory.newList();

	/**
	 * Create a DataSourceTable given a UsingPackage, associated Database, and
	 * Table.
	 */
	DataSourceTableImpl(BusinessModelImpl parentModel, SoftwareServer usingPackage, Database accessingDatabase,
			Table table) throws MetadataException {
		// The super call must come first in Java, so the null checks below run only after the base
		// object already exists.
		super(parentModel, usingPackage);

		// verify that arguments are not null
		if (accessingDatabase == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSourceTableImplDataBaseArgument.txt"));   //$NON-NLS-1$
		}
		if (table == null) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSourceTableImplTableArgument.txt")); //$NON-NLS-1$
		}
		// The table must also be a BusinessModelResource so it can take part in resource
		// replacement and listing like any other model resource.
		if (!(table instanceof BusinessModelResource)) {
			throw new IllegalArgumentException(IQMetadataResourceBundle.getStringResource("DataSourceTableImplDataBaseArgumentBadType.txt"));    //$NON-NLS-1$
		}

		this.accessingDatabase = accessingDatabase;
		this.table = table;
		// Runs after the fields are set because it reads the table's columns; a MetadataException
		// from the table leaves the constructor failed.
		loadColumns();

	}

	DataSourceTableImpl(BusinessModelImpl parentModel) {
		super(parentModel);
	}

	DataSourceTableImpl(BusinessModelImpl parentModel, final String id, final String internalName, final String label) {
		super(parentModel, id, internalName, label);
	}

	protected String getDefaultIDPrefix() {
	    return "DST_"; //$NON-NLS-1$
    }
	
	/**
	 * List any reasons that a DataSourceTableImpl is not usable. This returns
	 * non-null lists only when isUnresolved() returns false for the object.
	 */
	public List getReasonsUnusable() {
		List reasons = super.getReasonsUnusable();
		// Checks on an unresolved object would report missing parts that are only not loaded yet.
		if (isUnresolved()) {
			// we can't give any reasons for unusability
			// when the object is not yet resolved.
			return reasons;
		}
		if (accessingDatabase != null) {
			addReasonsForReferencedObject(reasons, accessingDatabase);
		} else {
			// no schema defined for DataSourceTable {0}.
			reasons.add(new Reason(this, 2, 38,
					"DataSourceTableImpl.NoSchemaDefinedForDataSource.fmt.txt", new String[] {getIdentityString()})); //$NON-NLS-1$
		}
		if (table != null) {
			addReasonsForReferencedObject(reasons, table);
		} else {
			// no table defined for DataSourceTable {0}
			reasons.add(new Reason(this, 2, 41,
					"DataSourceTableImpl.NoTableDefinedForDataSource.fmt.txt", new String[] {getIdentityString()})); //$NON-NLS-1$
		}
		return reasons;
	}

	public void replaceResource(BusinessModelResource resourceToReplace, BusinessModelResource resourceToUseInstead,
			BusinessModel model)
	          throws MetadataException {
		readOnlyCheck();
		super.replaceResource(resourceToReplace, resourceToUseInstead, model);

		// Database and table are swapped first, so column wrappers see the new objects when they
		// are processed below.
		accessingDatabase = (Database) Utils.replaceResource(accessingDatabase, resourceToReplace,
				resourceToUseInstead, model);
		table = (Table) Utils.replaceResource(table, resourceToReplace, resourceToUseInstead, model);
		// also handle information map subobjects, in general, and columns, in
		// particular.
		// we have to handle columns here to get the proper object identity
		//
		for (int i = 0; i < columns.size(); i++) {
			QualifiedColumnImpl col = (QualifiedColumnImpl) columns.get(i);
			if (col instanceof BusinessModelResourceReferencer) {
				BusinessModelResourceReferencer referencer = (BusinessModelResourceReferencer) col;
				referencer.replaceResource(resourceToReplace, resourceToUseInstead, model);
			}
			// Compared by reference, not equals(), so only that exact column instance is swapped.
			if (col == resourceToReplace) {
				columns.set(i, resourceToUseInstead);
			}
		}

	}

	public List getResources(Class c, int connectionCondition) {
		Class cc = Utils.verifyResourceClass(c);
		// Both references may be null on a partly read object; they are passed to
		// Utils.addResource as they are.
		List resourceList = super.getResources(cc, connectionCondition);
		Utils.addResource(resourceList, accessingDatabase, cc, connectionCondition);
		Utils.addResource(resourceList, table, cc, connectionCondition);
		return resourceList;
	}

	/**
	 * Make a copy of this object, rebuilding its columns from the table's
	 * columns when the object is resolved.
	 */
	public Object clone()
	            throws CloneNotSupportedException {
		DataSourceTableImpl newdsi = (DataSourceTableImpl) super.clone();
		// Every copy gets its own columns list; resolved copies rebuild wrappers from the table,
		// unresolved copies rewrap the current columns, all bound to the new object, not to this one.
		if (newdsi.isUnresolved()) {
			newdsi.columns = new ArrayList();
			Iterator cit = columns.iterator();
			while (cit.hasNext()) {
				QualifiedColumnImpl oc = (QualifiedColumnImpl) cit.next();
				newdsi.columns.add(new QualifiedColumnImpl(newdsi, oc.getColumn()));
			}
		} else {
			newdsi.columns = new ArrayList();
			Iterator it;
			try {
				it = newdsi.table.getColumns().iterator();
				while (it.hasNext()) {
					Column c = (Column) it.next();
					QualifiedColumnImpl nc = new QualifiedColumnImpl(newdsi, c);
					newdsi.columns.add(nc);
				}
			} catch (MetadataException e) {
				String message = IQMetadataResourceBundle.getStringResource("DataSourceTableImpl.ErrorGettingColumns.txt"); //$NON-NLS-1$
				Logger.error(message,
						        this, e);
				// A failure to read columns is logged and turned into CloneNotSupportedException,
				// so callers of clone() see a single checked error type.
				CloneNotSupportedException cnse = new CloneNotSupportedException(message);
				throw cnse;
			}
		}
		return newdsi;

	}

	/**
	 * Returns owning database of this table
	 */
	public Database getOwningDatabase()
	                        throws MetadataException {

		// Gives back the same field as getAccessingDatabase(); no separate owning database is
		// stored.
		return accessingDatabase;
	}

	/**
	 * Returns the accessing Database of this table
	 */
	public Database getAccessingDatabase()
	                              throws MetadataException {
		return accessingDatabase;
	}

	/**
	 * A list of the columns defined for this table, objects of type
	 * QualifiedColumnImpl.
	 */
	public List getColumns()
	                 throws MetadataException {
		return ListFactory.newList(columns);
	}

	
	/**
	 * SAS name of the corresponding table
	 * 
	 * @return String SAS name of the corresponding table
	 */
	public String getSasName()
	                   throws MetadataException {
		String name = null;
		// Throws NullPointerException when table is null, for example after read() found no Table
		// child element.
		if (table.isUnresolved()) {
			// repository object {0} is unresolved.
			String msg = IQMetadataResourceBundle.getMessageString("RepositoryObject.IsUnresolved.fmt.txt",
					new String[] {table.getIdentityString()}); //$NON-NLS-1$
			throw new MetadataException(msg);
		} else {
			name = table.getSasName();
		}
		return name;
	}

	/**
	 * Physical table name
	 * 
	 * @return String Physical table name
	 * @throws MetadataException
	 */
	public String getDbmsName()
	                   throws MetadataException {
		String name = null;
		if (table.isUnresolved()) {
			// repository object {0} is unresolved.
			String msg = IQMetadataResourceBundle.getMessageString("RepositoryObject.IsUnresolved.fmt.txt",
					new String[] {table.getIdentityString()}); //$NON-NLS-1$
			throw new MetadataException(msg);
		} else {
			name = table.getDbmsName();
		}
		return name;
	}

	QualifiedColumnImpl getQualifiedColumn(Column col) {
		QualifiedColumnImpl qc = null;
		Iterator it = columns.iterator();
		// Linear search that stops at the first match; equals() is called on the wrapped column,
		// so that column must not be null.
		while (it.hasNext() && (qc == null)) {
			QualifiedColumnImpl nqc = (QualifiedColumnImpl) it.next();
			if (nqc.getColumn().equals(col)) {
				qc = nqc;
			}
		}
		return qc;
	}

	/**
	 * Gives back the existing wrapper when there is one, so a column never gets two
	 * QualifiedColumnImpl objects in the list.
	 */
	QualifiedColumnImpl newQualifiedColumn(Column col) {
		QualifiedColumnImpl qc = getQualifiedColumn(col);
		if (qc == null) {
			qc = new QualifiedColumnImpl(this, col);
			columns.add(qc);
		}
		return qc;

	}

	public StructureOfData getStructure() {
		return StructureOfData.getStructure(table);
	}

	protected String getWriteElementName() {
		return "DataSourceTable"; //$NON-NLS-1$
	}

	protected String getWriteUseElementName() {
		return "DataSourceTableUse"; //$NON-NLS-1$

	}

	public Element write(Element element, BusinessModelResourceList resourceList)
	              throws MetadataException {
		element = super.write(element, resourceList);
		// write emits Schema before Table; read looks them up by name, so order is not required
		// there.
		Element subelement = newSubelement(element, "Schema"); //$NON-NLS-1$
		accessingDatabase.writeUse(subelement, resourceList);
		subelement = newSubelement(element, "Table"); //$NON-NLS-1$
		table.writeUse(subelement, resourceList);

		return element;
	}

	public void read(Element element, Map namespacePrefixMap)
	          throws MetadataException {
		super.read(element, namespacePrefixMap);
		Element schemaElement = getSpecificKidElement(element, "Schema"); //$NON-NLS-1$
		Element tableElement = getSpecificKidElement(element, "Table"); //$NON-NLS-1$
		BusinessModelImpl model = (BusinessModelImpl) getModel();
		List kids;
		if (schemaElement != null) {
			kids = BusinessModelObjectImpl.getKidElements(schemaElement);
			// Cleared before reading, so an empty Schema element leaves the database null rather
			// than a stale value.
			accessingDatabase = null;
			if (kids.size() > 0) {
				Element refu = (Element) kids.get(0);
				accessingDatabase = (Database) model.readBusinessModelResourceUse(refu, namespacePrefixMap);
			}
		}
		// The Table element is expected; getKidElements gets null if it is missing.
		kids = BusinessModelObjectImpl.getKidElements(tableElement);
		table = null;
		if (kids.size() > 0) {
			Element refu = (Element) kids.get(0);
			table = (Table) model.readBusinessModelResourceUse(refu, namespacePrefixMap);
			// Columns can only be bound once the table is resolved; otherwise the columns list
			// keeps whatever it held before.
			if (!table.isUnresolved()) {
				// Get a properly bound collection of columns.
				loadColumns();

				// Older XML without a Schema element takes the database from the table's owner.
				if (schemaElement == null) {
					accessingDatabase = table.getOwningDatabase();
				}
			}
		}
	}

	/**
	 * Builds the SAS data set options string from the properties of the
	 * underlying physical table.
	 * 
	 * @return String
	 */
	public String getDataSetOptionsAsString() {
		// An empty string comes back for non-OMA tables, non-PhysicalTable objects, or when
		// property lookup fails.
		String result = ""; //$NON-NLS-1$
		try {
			if (table instanceof OMATable) {
				OMATable omaTable = (OMATable) table;
				CMetadata obj = omaTable.getOMAObject();
				if (obj instanceof PhysicalTable) {
					List properties = new ArrayList(((PhysicalTable) obj).getProperties(true));
					StringBuffer buf = new StringBuffer();
					Iterator it = properties.iterator();
					while (it.hasNext()) {
						String delimiter;
						Property prop = (Property) it.next();
						// Value-only properties add just " value"; the others add " name=value" or
						// use their own delimiter, e.g. name OBS, value 10 gives " OBS=10". The
						// result starts with a space.
						if (prop.getUseValueOnly() != 0) {
							buf.append(" ").append(prop.getDefaultValue());//$NON-NLS-1$
						} else {
							delimiter = prop.getDelimiter();
							// A blank or whitespace delimiter falls back to "="; a null delimiter
							// would throw here.
							if (delimiter.trim().length() == 0) {
								delimiter = "="; //$NON-NLS-1$
							}
							buf.append(" "); //$NON-NLS-1$
							buf.append(prop.getPropertyName());
							buf.append(delimiter).append(prop.getDefaultValue());
						}
					}
					result = buf.toString();
				}
			}
		} catch (MdException e) {
			// Error retrieving SAS Data set options for table using data source
			// :
			// {0}
			Logger.warn(IQMetadataResourceBundle.getMessageString("DataSourceTableImpl.DatasetoptionsError.fmt.txt",
					new Object[] {getLabel()}), this, e); //$NON-NLS-1$
		} catch (RemoteException e) {
			// Error retrieving SAS Data set options for table using data source
			// :
			// {0}
			Logger.warn(IQMetadataResourceBundle.getMessageString("DataSourceTableImpl.DatasetoptionsError.fmt.txt",
					new Object[] {getLabel()}), this, e); //$NON-NLS-1$
		}
		return result;
	}

	/**
	 * Build columns from underlying table's columns.
	 */
	private void loadColumns()
	                  throws MetadataException {
		// Cleared first so a second load, as from read(), does not duplicate wrappers.
		columns.clear();
		Iterator it = table.getColumns().iterator();
		while (it.hasNext()) {
			Column c = (Column) it.next();
			QualifiedColumnImpl nc = new QualifiedColumnImpl(this, c);
			columns.add(nc);
		}
	}

}
