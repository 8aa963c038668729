package com.ralnoro.storage.jdbc;

import com.ralnoro.text.Message;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * A <code>ListModel</code> with one element per row of a JDBC
 * <code>ResultSet</code>.
 * <p>
 * The element of a row is its text through the template (a
 * {@link Message} pattern in which <code>{0}</code> is the first column,
 * <code>{1}</code> the second, and so on). Without a template the element
 * is the value of the first column. The rows are read on first use.
 */
public class JDBCToListModelAdapter extends JDBCAdapter implements ListModel {

    /**
     * Constructs a list model over the specified result set.
     *
     * @param resultSet - the result set whose rows are published.
     */
    public JDBCToListModelAdapter(ResultSet resultSet) {
        super(resultSet);
    }

    /**
     * Reads all rows of the result set on first use.
     */
    protected void start() {
        // A null rows vector means "not read yet". Unlike the table model, every row is read at
        // once, with no paging.
        if (rows == null) {
            rows = new Vector();
            try {
                while (nextRow()) {
                    rows.addElement(readRow());
                }
            }
            catch (SQLException e) {
                throw sqlFailure(e);
            }
        }
    }

    public int getSize() {
        start();
        return rows.size();
    }

    /**
     * Gets the element of a row: its template text, or the value of its first
     * column when no template is set.
     */
    public Object getElementAt(int index) {
        start();
        // An index outside 0..getSize()-1 makes the Vector throw.
        Object[] row = (Object[]) rows.elementAt(index);
        Object[] values = new Object[row.length];
        for (int i = 0; i < row.length; i++) {
            // Values are converted on every call, so changed display settings show up at once.
            values[i] = toDisplayValue(row[i]);
        }
        if (template == null) {
            // A result set with no columns gives null elements.
            return values.length > 0 ? values[0] : null;
        }
        return template.toString(values);
    }

    /**
     * Gets the template of the elements; null when none is set.
     */
    public String getTemplateText() {
        return templateText;
    }

    /**
     * Sets the template of the elements and tells the listeners that all
     * elements changed.
     *
     * @param templateText - a {@link Message} pattern, or null to show the
     * first column.
     */
    public void setTemplateText(String templateText) {
        this.templateText = templateText;
        // The pattern is compiled once here rather than on every getElementAt.
        template = (templateText == null) ? null : new Message(templateText);
        fireModelEvent();
    }

    public void addListDataListener(ListDataListener l) {
        listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listenerList.remove(ListDataListener.class, l);
    }

    /**
     * Tells the listeners that all elements changed.
     */
    protected void fireModelEvent() {
        // getSize() reads the whole result set if it has not been read yet. With no rows the last
        // index is -1.
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1);
        Object[] listeners = listenerList.getListeners(ListDataListener.class);
        for (int i = 0; i < listeners.length; i++) {
            ((ListDataListener) listeners[i]).contentsChanged(e);
        }
    }

    /** The rows of the result set, one Object[] per row; null until read. */
    protected Vector rows;

    protected String templateText;

    /** The template compiled from templateText. */
    protected Message template;

    protected EventListenerList listenerList = new EventListenerList();
}
