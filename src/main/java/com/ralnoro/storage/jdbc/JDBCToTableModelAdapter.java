package com.ralnoro.storage.jdbc;

import com.ralnoro.table.FormattedInterface;
import com.ralnoro.table.StaticColumnInfoInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.table.TrueRowCountCalculatedInterface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.event.EventListenerList;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/**
 * A <code>TableModel</code> over the rows of a JDBC <code>ResultSet</code>.
 * <p>
 * Rows are read in pages: the first access reads <code>readAheadAmount</code>
 * rows, and asking for the last row read so far reads the next page and fires
 * an INSERT event for the new rows. With <code>trueRowCountCalculated</code>
 * the whole result set is read at once, so the row count is exact.
 * <p>
 * Each column has the column info NAME (the column name of the result set
 * metadata), LABEL (its label) and IDENTIFIER (the table-qualified column
 * name); <code>columnInfoUsed</code> picks the one shown as column name.
 * Formatted values follow the column type and the format locale.
 */
public class JDBCToTableModelAdapter extends JDBCAdapter
    implements TableModel, StaticColumnInfoInterface, FormattedInterface, TrueRowCountCalculatedInterface {

    /**
     * The resource bundle reference key for exception messages.
     */
    public static final String RB_KEY = "JDBCToTableModelAdapter.";

    /** Column info: the column name of the result set metadata. */
    public static final String NAME = "NAME";

    /** Column info: the column label of the result set metadata. */
    public static final String LABEL = "LABEL";

    /** Column info: the column name qualified by its table name. */
    public static final String IDENTIFIER = "IDENTIFIER";

    /**
     * These are the only accepted column info names, kept in this canonical case.
     */
    private static final String[] COLUMN_INFO_NAMES = {NAME, LABEL, IDENTIFIER};

    /**
     * Constructs a table model over the specified result set. No row is read
     * before the model is first used.
     *
     * @param resultSet - the result set whose rows are published.
     */
    public JDBCToTableModelAdapter(ResultSet resultSet) {
        super(resultSet);
    }

    /**
     * Reads rows until the row with the specified index is cached or the
     * result set ends.
     *
     * @return the number of rows added to the cache.
     */
    protected int readRows(int lastRow) {
        // The loop stops once the row with index lastRow is cached. For example, lastRow 999 on an
        // empty cache reads rows 0..999. Integer.MAX_VALUE reads to the end.
        int before = rows.size();
        try {
            while (!allRowsRead && rows.size() <= lastRow) {
                if (nextRow()) {
                    rows.addElement(readRow());
                }
                else {
                    // Once set, no further next() is called on the exhausted result set.
                    allRowsRead = true;
                }
            }
        }
        catch (SQLException e) {
            throw sqlFailure(e);
        }
        return rows.size() - before;
    }

    /**
     * Reads the first page of rows on first use.
     */
    protected void start() {
        if (!started) {
            started = true;
            // The first page holds readAheadAmount rows, so its last index is readAheadAmount - 1.
            // For example, 1000 reads rows 0..999.
            readRows(trueRowCountCalculated || readAheadAmount <= 0 ? Integer.MAX_VALUE : readAheadAmount - 1);
        }
    }

    /**
     * Reads rows up to the specified index and tells the listeners about the
     * rows added.
     */
    protected void readAhead(int lastRow) {
        start();
        // The first new row is captured before reading, so the INSERT event covers only the rows
        // just added.
        int first = rows.size();
        if (readRows(lastRow) > 0) {
            fireTableChanged(new TableModelEvent(this, first, rows.size() - 1,
                TableModelEvent.ALL_COLUMNS, TableModelEvent.INSERT));
        }
    }

    /**
     * Gets the number of rows read so far; this is the exact count once the
     * whole result set has been read.
     */
    public int getRowCount() {
        start();
        return rows.size();
    }

    /**
     * Tells whether the row count is exact, that is, the whole result set has
     * been read.
     */
    public boolean isAccurateRowCountAvailable() {
        start();
        return allRowsRead;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Gets the column info selected by <code>columnInfoUsed</code> for the
     * specified 0-based column.
     */
    public String getColumnName(int column) {
        try {
            Object info = getColumnInfo(column + 1, columnInfoUsed);
            return info == null ? null : info.toString();
        }
        catch (TableException e) {
            // TableModel callers cannot take the checked TableException.
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public Class getColumnClass(int column) {
        return formattedDataUsed ? String.class : getUnformattedColumnClass(column);
    }

    /**
     * Gets the class of the values of the specified column when they are not
     * formatted: Double for numeric columns while numbers are returned as
     * doubles, otherwise the class the driver reports.
     */
    public Class getUnformattedColumnClass(int column) {
        try {
            // This matches toDisplayValue, which hands numeric values out as Double while the flag
            // is set.
            if (retrieveNumericTypesAsDouble && isNumericColumn(column + 1)) {
                return Double.class;
            }
            return Class.forName(metaData.getColumnClassName(column + 1));
        }
        catch (SQLException e) {
            throw sqlFailure(e);
        }
        catch (ClassNotFoundException e) {
            // An unknown driver class name falls back to Object.
            return Object.class;
        }
    }

    /**
     * Gets the value of a cell; a formatted string while formatted data is
     * used. Asking for the last row read so far reads the next page.
     */
    public Object getValueAt(int row, int column) {
        return formattedDataUsed ? getFormattedValueAt(row, column) : getUnformattedValueAt(row, column);
    }

    public Object getUnformattedValueAt(int row, int column) {
        start();
        // Touching the last cached row (or any row past it) triggers the next page. For example,
        // with 1000 cached and page 1000, asking for row 999 reads up to index 1999. A row far
        // past the cache reads up to that row.
        if (row >= rows.size() - 1 && !allRowsRead) {
            readAhead(readAheadAmount <= 0 ? Integer.MAX_VALUE : Math.max(row, rows.size() - 1 + readAheadAmount));
        }
        // A row still beyond the cache after reading gives null instead of throwing.
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        return toDisplayValue(((Object[]) rows.elementAt(row))[column]);
    }

    /**
     * Gets the value of a cell formatted for the format locale: numbers with
     * the scale of their column, dates and times in the medium style. A null
     * value gives an empty string.
     */
    public String getFormattedValueAt(int row, int column) {
        Object value = getUnformattedValueAt(row, column);
        if (value == null) {
            return "";
        }
        Format format = getColumnFormat(column);
        // Only Number and Date values are formatted. Other types, including values the display
        // transform changed, use toString().
        if (format != null && (value instanceof Number || value instanceof Date)) {
            return format.format(value);
        }
        return value.toString();
    }

    /**
     * Gets the pattern of the format used for the specified column, or null
     * for columns shown as they are.
     */
    public String getFormat(int column) {
        // Only DecimalFormat and SimpleDateFormat expose a pattern. Other columns give null.
        Format format = getColumnFormat(column);
        if (format instanceof DecimalFormat) {
            return ((DecimalFormat) format).toPattern();
        }
        if (format instanceof SimpleDateFormat) {
            return ((SimpleDateFormat) format).toPattern();
        }
        return null;
    }

    /**
     * Builds (once per locale) the format of a column from its SQL type.
     */
    protected Format getColumnFormat(int column) {
        if (formats == null) {
            // All column formats are built together on first use. Columns of other types keep a
            // null format and are shown with toString().
            formats = new Format[columnCount];
            try {
                for (int i = 0; i < columnCount; i++) {
                    int type = metaData.getColumnType(i + 1);
                    if (type == Types.DATE) {
                        formats[i] = DateFormat.getDateInstance(DateFormat.MEDIUM, formatLocale);
                    }
                    else if (type == Types.TIME) {
                        formats[i] = DateFormat.getTimeInstance(DateFormat.MEDIUM, formatLocale);
                    }
                    else if (type == Types.TIMESTAMP) {
                        formats[i] = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, formatLocale);
                    }
                    else if (isNumericColumn(i + 1)) {
                        NumberFormat nf = NumberFormat.getInstance(formatLocale);
                        if (type == Types.DECIMAL || type == Types.NUMERIC) {
                            // A negative scale is treated as 0. For example, DECIMAL with scale 2
                            // shows 3.5 as "3.50" in an English locale.
                            int scale = Math.max(metaData.getScale(i + 1), 0);
                            nf.setMinimumFractionDigits(scale);
                            nf.setMaximumFractionDigits(scale);
                        }
                        formats[i] = nf;
                    }
                }
            }
            catch (SQLException e) {
                // Dropped so the next call builds the formats again instead of using a partly
                // filled array.
                formats = null;
                throw sqlFailure(e);
            }
        }
        // The column is 0-based here.
        return formats[column];
    }

    /**
     * A cell is editable when the adapter is not read-only and the result set
     * is scrollable and updatable.
     */
    public boolean isCellEditable(int row, int column) {
        try {
            // A forward-only result set cannot move back with absolute(), so it is never editable.
            return !readOnly && resultSet.getConcurrency() == ResultSet.CONCUR_UPDATABLE
                && resultSet.getType() != ResultSet.TYPE_FORWARD_ONLY;
        }
        catch (SQLException e) {
            // If the cursor state cannot be read, the cell counts as not editable, and setValueAt
            // does nothing.
            return false;
        }
    }

    /**
     * Writes a value to the database row behind the cell. Nothing happens
     * when the cell is not editable. The row is read again when
     * <code>resultSetRequeryUsed</code> is set; the connection is committed
     * when <code>autoCommit</code> is set and the connection does not commit
     * by itself.
     */
    public void setValueAt(Object value, int row, int column) {
        if (!isCellEditable(row, column)) {
            return;
        }
        // all rows are read first, so moving the cursor cannot disturb paging
        readAhead(Integer.MAX_VALUE);
        try {
            // The cursor is 1-based, and the cache is 0-based.
            resultSet.absolute(row + 1);
            resultSet.updateObject(column + 1, value);
            // The update is written before any commit, so the commit covers it.
            resultSet.updateRow();
            Connection connection = resultSet.getStatement().getConnection();
            // An explicit commit is needed only when the connection does not commit on its own.
            if (autoCommit && !connection.getAutoCommit()) {
                connection.commit();
            }
            if (resultSetRequeryUsed) {
                // refreshRow picks up values the database changed, and readRow then replaces the
                // whole cached row.
                resultSet.refreshRow();
                rows.setElementAt(readRow(), row);
            }
            else {
                ((Object[]) rows.elementAt(row))[column] = value;
            }
        }
        catch (SQLException e) {
            throw sqlFailure(e);
        }
        // The cell event fires only after the write succeeded. A failure throws before any
        // listener is told.
        fireTableChanged(new TableModelEvent(this, row, row, column));
    }

    public String[] getColumnInfoNames() throws TableException {
        // A copy is returned so callers cannot alter the shared array.
        return (String[]) COLUMN_INFO_NAMES.clone();
    }

    /**
     * Gets a column info of a column.
     *
     * @param column - the 1-based column index.
     * @param columnInfoName - NAME, LABEL or IDENTIFIER.
     * @throws TableException - if the column or the column info name is unknown.
     */
    public Object getColumnInfo(int column, String columnInfoName) throws TableException {
        // This method takes 1-based columns, while getColumnName takes 0-based ones.
        if (column < 1 || column > columnCount) {
            throw new TableException(RB.getStringResource(RB_KEY, "invalidColumn.ex.txt") + " " + column);
        }
        try {
            if (NAME.equalsIgnoreCase(columnInfoName)) {
                return metaData.getColumnName(column);
            }
            if (LABEL.equalsIgnoreCase(columnInfoName)) {
                return metaData.getColumnLabel(column);
            }
            if (IDENTIFIER.equalsIgnoreCase(columnInfoName)) {
                String table = metaData.getTableName(column);
                String name = metaData.getColumnName(column);
                // For example, table "ORDERS" and column "ID" give "ORDERS.ID". With a null or
                // empty table name the result is just "ID".
                return (table == null || table.length() == 0) ? name : table + "." + name;
            }
        }
        catch (SQLException e) {
            throw new TableException(e.getMessage());
        }
        // This is reached for any name that matches none of the three, including null.
        throw new TableException(RB.getStringResource(RB_KEY, "invalidColumnInfo.ex.txt") + " " + columnInfoName);
    }

    /**
     * Gets the column info shown as column name.
     */
    public String getColumnInfoUsed() {
        return columnInfoUsed;
    }

    /**
     * Sets the column info shown as column name and fires a header event.
     *
     * @param info - NAME, LABEL or IDENTIFIER.
     * @throws IllegalArgumentException - if the info name is unknown.
     */
    public void setColumnInfoUsed(String info) {
        for (int i = 0; i < COLUMN_INFO_NAMES.length; i++) {
            if (COLUMN_INFO_NAMES[i].equalsIgnoreCase(info)) {
                // The canonical constant is stored, so "label" is kept as LABEL. A null info
                // matches nothing and throws.
                columnInfoUsed = COLUMN_INFO_NAMES[i];
                fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
                return;
            }
        }
        throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "invalidColumnInfo.ex.txt") + " " + info);
    }

    public boolean isTrueRowCountCalculated() {
        return trueRowCountCalculated;
    }

    /**
     * Sets whether the whole result set is read so the row count is exact.
     * Turning it on after the first page was read reads the rest at once.
     */
    public void setTrueRowCountCalculated(boolean trueRowCountCalculated) {
        this.trueRowCountCalculated = trueRowCountCalculated;
        // Before the first read no reading is needed here, since start() already reads everything
        // while the flag is set.
        if (trueRowCountCalculated && started) {
            readAhead(Integer.MAX_VALUE);
        }
    }

    /**
     * Gets the number of rows read in one page.
     */
    public int getReadAheadAmount() {
        return readAheadAmount;
    }

    /**
     * Sets the number of rows read in one page; 0 or less reads all rows.
     */
    public void setReadAheadAmount(int readAheadAmount) {
        // The new amount affects only pages read later. No event fires.
        this.readAheadAmount = readAheadAmount;
    }

    public boolean isFormattedDataUsed() {
        return formattedDataUsed;
    }

    /**
     * Sets whether cells are returned as formatted strings.
     */
    public void setFormattedDataUsed(boolean formattedDataUsed) {
        if (this.formattedDataUsed != formattedDataUsed) {
            this.formattedDataUsed = formattedDataUsed;
            fireModelEvent();
        }
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    /**
     * Sets the locale of the formatted values; null means the default locale.
     */
    public void setFormatLocale(Locale locale) {
        // Formats are dropped so they are rebuilt for the new locale.
        formatLocale = (locale == null) ? Locale.getDefault() : locale;
        formats = null;
        // Unformatted values do not depend on the locale, so an event is needed only while
        // formatted data is used.
        if (formattedDataUsed) {
            fireModelEvent();
        }
    }

    public void addTableModelListener(TableModelListener l) {
        listenerList.add(TableModelListener.class, l);
    }

    public void removeTableModelListener(TableModelListener l) {
        listenerList.remove(TableModelListener.class, l);
    }

    /**
     * Fires an event to all registered TableModelListeners.
     */
    protected void fireTableChanged(TableModelEvent e) {
        Object[] listeners = listenerList.getListeners(TableModelListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((TableModelListener) listeners[i]).tableChanged(e);
        }
    }

    /**
     * Tells the listeners that all cell values may have changed.
     */
    protected void fireModelEvent() {
        fireTableChanged(new TableModelEvent(this));
    }

    /** The rows read so far, one Object[] per row. */
    protected Vector rows = new Vector();

    /** True once the result set has no more rows. */
    protected boolean allRowsRead;

    /** True once the first page has been read. */
    protected boolean started;

    /**
     * The default page size is 1000 rows.
     */
    protected int readAheadAmount = 1000;

    protected boolean trueRowCountCalculated;

    /**
     * By default the column label is shown as the column name.
     */
    protected String columnInfoUsed = LABEL;

    protected boolean formattedDataUsed;

    protected Locale formatLocale = Locale.getDefault();

    /** The formats of the columns for the format locale; null until needed. */
    protected Format[] formats;

    protected EventListenerList listenerList = new EventListenerList();
}
