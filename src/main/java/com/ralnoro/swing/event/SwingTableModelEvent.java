package com.ralnoro.swing.event;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * A <code>TableModelEvent</code> for changes of the table's columns that the
 * standard event types cannot describe, such as a changed column label (the
 * event carries the old and new label) or a moved column (the event carries
 * the column's new position).
 */
public class SwingTableModelEvent extends TableModelEvent {

    /**
     * Creates an event about a column that moved to a new position.
     *
     * @param source - the table model.
     * @param firstRow - the first row concerned.
     * @param lastRow - the last row concerned.
     * @param column - the column's old position.
     * @param type - the event type.
     * @param newColumn - the column's new position.
     */
    public SwingTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type, int newColumn) {
        // TableModelEvent keeps the source, rows, column and type; only the new position is added
        // here.
        super(source, firstRow, lastRow, column, type);
        this.newColumn = newColumn;
    }

    /**
     * Creates an event about a column whose value (for example its label)
     * changed.
     *
     * @param source - the table model.
     * @param firstRow - the first row concerned.
     * @param lastRow - the last row concerned.
     * @param column - the column.
     * @param type - the event type.
     * @param oldValue - the value before the change.
     * @param newValue - the value after the change.
     */
    public SwingTableModelEvent(TableModel source, int firstRow, int lastRow, int column, int type, Object oldValue, Object newValue) {
        super(source, firstRow, lastRow, column, type);
        this.oldValue = oldValue;
        this.newValue = newValue;
        // A value change does not move the column, so the new position equals the old one and
        // getNewColumn gives a column for either kind of event.
        this.newColumn = column;
    }

    private int newColumn;

    /**
     * oldValue and newValue stay null for an event about a moved column.
     */
    private Object oldValue;

    private Object newValue;

    /**
     * @return the column's new position.
     */
    public int getNewColumn() {
        return newColumn;
    }

    /**
     * @return the value before the change.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * @return the value after the change.
     */
    public Object getNewValue() {
        return newValue;
    }
}
