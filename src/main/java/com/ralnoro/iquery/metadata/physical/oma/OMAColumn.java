package com.ralnoro.iquery.metadata.physical.oma;

import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.MetadataUnresolvedException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessModelResource;
import com.ralnoro.iquery.metadata.business.BusinessModelResourceList;
import com.ralnoro.iquery.metadata.expr.ExpressionUtil;
import com.ralnoro.iquery.metadata.impl.DOMUtil;
import com.ralnoro.iquery.metadata.impl.Utils;
import com.ralnoro.iquery.metadata.physical.Column;
import com.ralnoro.iquery.metadata.physical.Table;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.services.session.SessionContextInterface;

import java.rmi.RemoteException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Represents a column or view column in a physical table in OMA.
 *
 */
public class OMAColumn extends OMAResourceImpl implements Column {

    /**
     * Null until built from a repository column; unresolved objects never set it, so each getter
     * checks isUnresolved first.
     */
    private com.ralnoro.metadata.remote.Column omrColumn;

    /**
     * constants xml represantation and attributes.
     */
    public static final String ELEMENT_WRITE = "ReposColumn";
    /**
     * Written with the external reference so type information survives when the column cannot be
     * resolved.
     */
    private static final String ATTR_COLUMN_TYPE = "columnType";
    private static final String ATTR_SAS_COLUMN_TYPE = "sasColumnType";

    // Set in read method, used when unresolved
    private int columnTypeWhenUnresolved;
    /**
     * Holds the "C" or "N" style SAS type read from XML; null if the attribute was absent.
     */
    private String sasColumnTypeWhenUnresolved;

    /**
     * Creates a blank OMAColumn object which is only valid after its read
     * method is called and completed.
     *
     */
    public OMAColumn() {
    }

    /**
     * Creates a new OMA Column object of the OMA Column type passed.
     *
     * @param omrCol
     */
    public OMAColumn(com.ralnoro.metadata.remote.Column omrCol,
            SessionContextInterface sessionContext) throws MetadataException {
        // Kept separately as the typed column so getters avoid casting the base object.
        super(omrCol, sessionContext);
        this.omrColumn = omrCol;
    }

    /*---------------*
     | Self-describing |
     *---------------*/
    /**
     * element name for xml
     */
    protected String getWriteElementName() {
        return ELEMENT_WRITE;
    }

    /* (non-Javadoc)
     * @see com.ralnoro.iquery.metadata.BusinessModelResource#getResources(java.lang.Class, int)
     */
    public List getResources(Class clazz, int flags) {
        // A column holds no nested resources, so the list is always empty.
        return new ArrayList();
    }

    /**
     * Nothing to replace in a column, so this does nothing.
     */
    public void replaceResource(BusinessModelResource currentResource,
            BusinessModelResource replacementResource,
            BusinessModel currentBusinessModel) throws MetadataException {
    }

    /**
     * Gets the expression type associated with this resource.
     * <p>
     * The valid return types are constant ints defined as EXPR_TYPE_* and are
     * only values when the resource is numeric, boolean, or string. A value of
     * EXPR_TYPE_UNKNOWN will be returned for those resources of other data
     * types or if all attempts to determine type fail.
     *
     * @see ExpressionUtil#getExprType(int)
     * @return Value of EXPR_TYPE_* or EXPR_TYPE_UNKNOWN
     */
    public int getExpressionType() {
        // 0: unknown, 2: numeric, 3: string
        int exprType = 0;
        try {
            // Works when unresolved too, because the stored column type is used then.
            int jdbcDataType = getDbmsType();
            // Types.NULL means no JDBC type was recorded, so the SAS type decides: "C" gives 3
            // (string), "N" gives 2 (numeric), anything else stays 0.
            if (jdbcDataType == Types.NULL) {
                // no jbdc type, maybe sas type was set
                String sasType = getSasType();
                if (sasType != null) {
                    if (sasType.equals("C")) {
                        exprType = 3;
                    } else if (sasType.equals("N")) {
                        exprType = 2;
                    }
                }
            } else {
                exprType = ExpressionUtil.getExprType(jdbcDataType);
            }
        } catch (MetadataException e) {
            // Failures are logged only when debugging and otherwise give unknown (0).
            if (debug) {
                debug(e.getMessage());
            }
            // just return unknown
        }
        return exprType;
    }

    /**
     * returns string equivalent of type
     * @param jdbcDataType
     * @return String
     */
    public static String dataTypeToString(int jdbcDataType) {
        // Codes not listed, and OTHER itself, map to "OTHER".
        String retStr = "OTHER";

        if (jdbcDataType == java.sql.Types.ARRAY) {
            retStr = "ARRAY";
        } else if (jdbcDataType == java.sql.Types.BIGINT) {
            retStr = "BIGINT";
        } else if (jdbcDataType == java.sql.Types.BINARY) {
            retStr = "BINARY";
        } else if (jdbcDataType == java.sql.Types.BIT) {
            retStr = "BIT";
        } else if (jdbcDataType == java.sql.Types.BLOB) {
            retStr = "BLOB";
        } else if (jdbcDataType == java.sql.Types.CHAR) {
            retStr = "CHAR";
        } else if (jdbcDataType == java.sql.Types.CLOB) {
            retStr = "CLOB";
        } else if (jdbcDataType == java.sql.Types.DATE) {
            retStr = "DATE";
        } else if (jdbcDataType == java.sql.Types.DECIMAL) {
            retStr = "DECIMAL";
        } else if (jdbcDataType == java.sql.Types.DISTINCT) {
            retStr = "DISTINCT";
        } else if (jdbcDataType == java.sql.Types.DOUBLE) {
            retStr = "DOUBLE";
        } else if (jdbcDataType == java.sql.Types.FLOAT) {
            retStr = "FLOAT";
        } else if (jdbcDataType == java.sql.Types.INTEGER) {
            retStr = "INTEGER";
        } else if (jdbcDataType == java.sql.Types.JAVA_OBJECT) {
            retStr = "JAVA_OBJECT";
        } else if (jdbcDataType == java.sql.Types.LONGVARBINARY) {
            retStr = "LONGVARBINARY";
        } else if (jdbcDataType == java.sql.Types.LONGVARCHAR) {
            retStr = "LONGVARCHAR";
        } else if (jdbcDataType == java.sql.Types.NULL) {
            retStr = "NULL";
        } else if (jdbcDataType == java.sql.Types.NUMERIC) {
            retStr = "NUMERIC";
        } else if (jdbcDataType == java.sql.Types.OTHER) {
            retStr = "OTHER";
        } else if (jdbcDataType == java.sql.Types.REAL) {
            retStr = "REAL";
        } else if (jdbcDataType == java.sql.Types.REF) {
            retStr = "REF";
        } else if (jdbcDataType == java.sql.Types.SMALLINT) {
            retStr = "SMALLINT";
        } else if (jdbcDataType == java.sql.Types.STRUCT) {
            retStr = "STRUCT";
        } else if (jdbcDataType == java.sql.Types.TIME) {
            retStr = "TIME";
        } else if (jdbcDataType == java.sql.Types.TIMESTAMP) {
            retStr = "TIMESTAMP";
        } else if (jdbcDataType == java.sql.Types.TINYINT) {
            retStr = "TINYINT";
        } else if (jdbcDataType == java.sql.Types.VARBINARY) {
            retStr = "VARBINARY";
        } else if (jdbcDataType == java.sql.Types.VARCHAR) {
            retStr = "VARCHAR";
        }

        return retStr;
    }

    /**
     * Returns the jdbctype code when given the string equivalent
     *
     * @param jdbcTypeString
     *            a String containing the java.sql.Type equivalent
     * @return java.sql.Types value
     */
    public static int dataTypeFromString(String jdbcTypeString) {
        // Unknown names give Types.OTHER; a null argument throws NullPointerException.
        int retType = Types.OTHER;

        if (jdbcTypeString.equals("ARRAY")) {

            retType = Types.ARRAY;
        } else if (jdbcTypeString.equals("BIGINT")) {

            retType = Types.BIGINT;
        } else if (jdbcTypeString.equals("BINARY")) {

            retType = Types.BINARY;
        } else if (jdbcTypeString.equals("BIT")) {

            retType = Types.BIT;
        } else if (jdbcTypeString.equals("BLOB")) {

            retType = Types.BLOB;
        } else if (jdbcTypeString.equals("CHAR")) {

            retType = Types.CHAR;
        } else if (jdbcTypeString.equals("CLOB")) {

            retType = Types.CLOB;
        } else if (jdbcTypeString.equals("DATE")) {

            retType = Types.DATE;
        } else if (jdbcTypeString.equals("DECIMAL")) {

            retType = Types.DECIMAL;
        } else if (jdbcTypeString.equals("DISTINCT")) {

            retType = Types.DISTINCT;
        } else if (jdbcTypeString.equals("DOUBLE")) {

            retType = Types.DOUBLE;
        } else if (jdbcTypeString.equals("FLOAT")) {

            retType = Types.FLOAT;
        } else if (jdbcTypeString.equals("INTEGER")) {

            retType = Types.INTEGER;
        } else if (jdbcTypeString.equals("JAVA_OBJECT")) {

            retType = Types.JAVA_OBJECT;
        } else if (jdbcTypeString.equals("LONGVARBINARY")) {

            retType = Types.LONGVARBINARY;
        } else if (jdbcTypeString.equals("LONGVARCHAR")) {

            retType = Types.LONGVARCHAR;
        } else if (jdbcTypeString.equals("NULL")) {

            retType = Types.NULL;
        } else if (jdbcTypeString.equals("NUMERIC")) {

            retType = Types.NUMERIC;
        } else if (jdbcTypeString.equals("OTHER")) {

            retType = Types.OTHER;
        } else if (jdbcTypeString.equals("REAL")) {

            retType = Types.REAL;
        } else if (jdbcTypeString.equals("REF")) {

            retType = Types.REF;
        } else if (jdbcTypeString.equals("SMALLINT")) {

            retType = Types.SMALLINT;
        } else if (jdbcTypeString.equals("STRUCT")) {

            retType = Types.STRUCT;
        } else if (jdbcTypeString.equals("TIME")) {

            retType = Types.TIME;
        } else if (jdbcTypeString.equals("TIMESTAMP")) {

            retType = Types.TIMESTAMP;
        } else if (jdbcTypeString.equals("TINYINT")) {

            retType = Types.TINYINT;
        } else if (jdbcTypeString.equals("VARBINARY")) {

            retType = Types.VARBINARY;
        } else if (jdbcTypeString.equals("VARCHAR")) {

            retType = Types.VARCHAR;
        }

        return retType;
    }

    /*---------------*
     | Get/Set Methods |
     *---------------*/

    /**
     * returns the table this column belongs to
     * @return Table
     */
    public Table getOwningTable() throws MetadataException {
        if (debug) {
            debug(">> getOwningTable");
        }
        OMATable table = null;
        try {
            // Unresolved columns throw rather than return null, unlike the type getters.
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }
            // The table comes from the repository object map, so the cast requires an OMATable to
            // be registered for it.
            table = (OMATable) getReposObject(omrColumn.getTable());
        } catch (MdException e) {
            error(e);
        } catch (RemoteException e) {
            error(e);
        }
        if (debug) {
            debug("<< getOwningTable returning: " + Utils.toString(table));
        }
        return table;
    }

    /**
     * returns the Column name for the physical backend/database
     * @return String
     */
    public String getDbmsName() throws MetadataException {
        String retString = null;
        try {
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }
            retString = omrColumn.getColumnName();
        } catch (RemoteException e) {
            error(e);
        }
        return retString;
    }

    /**
     * returns Column type for physical backend
     * @return int
     */
    public int getDbmsType() throws MetadataException {
        // Starts from the value read from XML, so unresolved columns still report a type for
        // getExpressionType.
        int retColType = columnTypeWhenUnresolved;
        try {
            if (!isUnresolved()) {
                retColType = omrColumn.getColumnType();
            }
        } catch (RemoteException e) {
            error(e);
        }
        return retColType;
    }

    /**
     * returns Column length
     * @return int
     */
    public int getDbmsLength() throws MetadataException {
        int retColLength = 0;
        try {
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }
            retColLength = omrColumn.getColumnLength();
        } catch (RemoteException e) {
            error(e);
        }
        return retColLength;

    }

    /**
     * returns the Column name for the physical SASBackend/database
     * @return String
     */
    public String getSasName() throws MetadataException {
        String retString = null;
        try {
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }

            retString = omrColumn.getSASColumnName();
        } catch (RemoteException e) {
            error(e);
        }
        return retString;
    }

    /**
     * returns Column type for physical SASBackend
     * @return String type currently one of {C,N}
     */
    public String getSasType() throws MetadataException {
        // Same fallback as getDbmsType: unresolved columns return the SAS type read from XML.
        String retString = sasColumnTypeWhenUnresolved;
        try {
            if (!isUnresolved()) {
                retString = omrColumn.getSASColumnType();
            }
        } catch (RemoteException e) {
            error(e);
        }
        return retString;
    }

    /**
     * returns SAS Column length
     * @return int
     */
    public int getSasLength() throws MetadataException {
        int retColLength = 0;
        try {
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }
            retColLength = omrColumn.getSASColumnLength();
        } catch (RemoteException e) {
            error(e);
        }
        return retColLength;
    }

    /**
     * returns Column SAS format name
     * @return String
     */
    public String getSasFormat() throws MetadataException {
        String retSasName = null;
        try {
            if (isUnresolved()) {
                throw new MetadataUnresolvedException(this, getLabel());
            }
            retSasName = omrColumn.getSASFormat();
        } catch (RemoteException e) {
            error(e);
        }
        return retSasName;
    }

    /**
     * Writes an external reference to the object as an XML element.
     *
     * @param parentElem
     *            An empty XML document to which the object can add itself
     * @return The new element that represents the object.
     */
    public Element writeExternalReference(Element parentElem,
            BusinessModelResourceList modelResList) throws MetadataException {
        Element el = super.writeExternalReference(parentElem, modelResList);

        // Type attributes are written after the base attributes and read back by
        // readUnresolvedInfo below.
        DOMUtil.setIntAttr(el, ATTR_COLUMN_TYPE, getDbmsType());
        DOMUtil.setAttr(el, ATTR_SAS_COLUMN_TYPE, getSasType());

        return el;
    }

    /**
     * Read the attribs of unresolved object
     */
    protected void readUnresolvedInfo(Element xmlModelResEl)
            throws MetadataException {
        super.readUnresolvedInfo(xmlModelResEl);
        // Calls the base first so isUnresolved and the label are set along with the type fields.
        columnTypeWhenUnresolved = DOMUtil.getIntAttr(xmlModelResEl,
                ATTR_COLUMN_TYPE);
        sasColumnTypeWhenUnresolved = DOMUtil.getAttr(xmlModelResEl,
                ATTR_SAS_COLUMN_TYPE);
    }

}
