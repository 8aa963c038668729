package com.ralnoro.storage.jdbc;

import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Types;

/**
 * Base class of the adapters that publish the rows of a JDBC
 * <code>ResultSet</code> through a Swing model.
 * <p>
 * The adapter holds the display settings shared by all models: read-only state,
 * auto-commit, trimming of trailing spaces, numeric values as doubles, the
 * display transform and the printing of SQL warnings. Values are cached as the
 * driver returns them; the settings are applied each time a value is handed out,
 * so changing a setting takes effect at once.
 */
public abstract class JDBCAdapter {

    /**
     * The resource bundle reference key for exception messages.
     */
    public static final String RB_KEY = "JDBCAdapter.";

    /**
     * Constructs an adapter over the specified result set.
     *
     * @param resultSet - the result set whose rows are published.
     * @throws IllegalArgumentException - if the result set is null or its
     * metadata cannot be read.
     */
    public JDBCAdapter(ResultSet resultSet) {
        // Checked before anything is stored, so no adapter ever holds a null result set.
        if (resultSet == null) {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "resultSetNull.ex.txt"));
        }
        this.resultSet = resultSet;
        try {
            // The metadata and column count are read once here. Every later column loop relies on
            // them, so they stay fixed for the life of the adapter.
            metaData = resultSet.getMetaData();
            columnCount = metaData.getColumnCount();
        }
        catch (SQLException e) {
            // A constructor cannot hand back the SQLException as it is, so it leaves as an
            // unchecked exception with the cause kept.
            throw sqlFailure(e);
        }
    }

    /**
     * Fires the event telling the listeners of the model that all of its
     * values may have changed.
     */
    protected abstract void fireModelEvent();

    /**
     * Reads the values of the current row of the result set.
     *
     * @return one value per column, as returned by the driver.
     */
    protected Object[] readRow() throws SQLException {
        Object[] row = new Object[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // JDBC columns are 1-based, while the row array is 0-based.
            row[i] = resultSet.getObject(i + 1);
        }
        return row;
    }

    /**
     * Moves to the next row of the result set and checks for warnings.
     *
     * @return false when there are no more rows.
     */
    protected boolean nextRow() throws SQLException {
        boolean more = resultSet.next();
        // Warnings are checked after every move, even the last one that returns false, so warnings
        // raised at the end of the rows are not lost.
        SQLWarning warning = resultSet.getWarnings();
        if (warning != null) {
            if (printWarnings) {
                for (; warning != null; warning = warning.getNextWarning()) {
                    System.err.println(warning.getMessage());
                }
            }
            // Cleared even when not printed, so the same warning is not met again on the next row.
            resultSet.clearWarnings();
        }
        return more;
    }

    /**
     * Applies the display settings of this adapter to a value read from the
     * result set: numbers become doubles, trailing spaces are trimmed and the
     * display transform is applied, each only when enabled.
     *
     * @param value - the value as returned by the driver.
     * @return the value to show.
     */
    protected Object toDisplayValue(Object value) {
        // Integer, Long, BigDecimal and Float values become Double, and a Double is kept as it is.
        // Other types pass through unchanged.
        if (retrieveNumericTypesAsDouble && value instanceof Number && !(value instanceof Double)) {
            value = Double.valueOf(((Number) value).doubleValue());
        }
        // Only trailing ' ' characters are cut, not tabs or leading spaces. For example "ab  "
        // becomes "ab", and "   " becomes "".
        if (trimUsed && value instanceof String) {
            String s = (String) value;
            int end = s.length();
            while (end > 0 && s.charAt(end - 1) == ' ') {
                end--;
            }
            value = s.substring(0, end);
        }
        // The transform runs last, so it sees the converted and trimmed value. It is also called
        // for null values.
        if (displayTransform != null) {
            try {
                value = displayTransform.transform(value);
            }
            catch (TransformException e) {
                // Model getters cannot throw checked exceptions, so the failure is rethrown
                // unchecked with its cause.
                IllegalStateException ise = new IllegalStateException(e.getMessage());
                ise.initCause(e);
                throw ise;
            }
        }
        return value;
    }

    /**
     * Tells whether the SQL type of a column (1-based) is numeric.
     */
    protected boolean isNumericColumn(int column) throws SQLException {
        // The column is 1-based. CHAR, DATE, BIT and all other types count as non-numeric.
        switch (metaData.getColumnType(column)) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT:
            case Types.REAL: case Types.FLOAT: case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Wraps a SQL failure in an unchecked exception that keeps it as cause.
     */
    protected static IllegalStateException sqlFailure(SQLException e) {
        // The message is the bundle text followed by the driver's message.
        IllegalStateException ise = new IllegalStateException(
            RB.getStringResource(RB_KEY, "sqlFailure.ex.txt") + " " + e.getMessage());
        ise.initCause(e);
        return ise;
    }

    /**
     * Gets the read-only state of this adapter. The default is true.
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * Sets the read-only state of this adapter. Values can only be written back
     * when this is false and the result set is updatable.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Gets whether a written value is committed at once.
     */
    public boolean isAutoCommit() {
        return autoCommit;
    }

    /**
     * Sets whether a written value is committed at once. When false, written
     * values stay in the connection's transaction until the application
     * commits it.
     */
    public void setAutoCommit(boolean autoCommit) {
        this.autoCommit = autoCommit;
    }

    /**
     * Gets whether trailing spaces are trimmed from string values.
     */
    public boolean isTrimUsed() {
        return trimUsed;
    }

    /**
     * Sets whether trailing spaces are trimmed from string values.
     */
    public void setTrimUsed(boolean trimUsed) {
        // An event fires only on a real change, because cached values are reconverted on every
        // read.
        if (this.trimUsed != trimUsed) {
            this.trimUsed = trimUsed;
            fireModelEvent();
        }
    }

    /**
     * Gets whether numeric values are returned as doubles.
     */
    public boolean isRetrieveNumericTypesAsDouble() {
        return retrieveNumericTypesAsDouble;
    }

    /**
     * Sets whether numeric values are returned as doubles.
     */
    public void setRetrieveNumericTypesAsDouble(boolean flag) {
        if (retrieveNumericTypesAsDouble != flag) {
            retrieveNumericTypesAsDouble = flag;
            fireModelEvent();
        }
    }

    /**
     * Sets whether SQL warnings are printed to the console as they are met.
     */
    public void setPrintWarnings(boolean printWarnings) {
        // No event fires, since this only affects rows read later.
        this.printWarnings = printWarnings;
    }

    /**
     * Gets the display transform applied to every value handed out.
     */
    public TransformInterface getDisplayTransform() {
        return displayTransform;
    }

    /**
     * Sets the display transform applied to every value handed out, for
     * example to show SQL NULL values in a special way. Null means none.
     */
    public void setDisplayTransform(TransformInterface displayTransform) {
        // Transforms are compared by identity, so setting a new but equal transform still fires an
        // event.
        if (this.displayTransform != displayTransform) {
            this.displayTransform = displayTransform;
            fireModelEvent();
        }
    }

    /**
     * Gets whether a written row is read again from the database.
     */
    public boolean isResultSetRequeryUsed() {
        return resultSetRequeryUsed;
    }

    /**
     * Sets whether a written row is read again from the database, so that
     * values changed by the database (defaults, triggers) are shown.
     */
    public void setResultSetRequeryUsed(boolean requery) {
        resultSetRequeryUsed = requery;
    }

    /**
     * The result set published by this adapter.
     */
    protected ResultSet resultSet;

    /**
     * The metadata of the result set.
     */
    protected ResultSetMetaData metaData;

    /**
     * The number of columns of the result set.
     */
    protected int columnCount;

    /**
     * Writing is off until it is turned on on purpose.
     */
    protected boolean readOnly = true;

    protected boolean autoCommit = true;

    protected boolean trimUsed;

    protected boolean retrieveNumericTypesAsDouble;

    protected boolean printWarnings;

    protected TransformInterface displayTransform;

    /**
     * By default a written row is read again.
     */
    protected boolean resultSetRequeryUsed = true;
}
